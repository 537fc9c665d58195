/*
 * Drives a home screen that shows a charge ring with centre text and a list of five cards, filled
 * from String arrays that the host passes in. onViewCreated builds the adapter with placeholder
 * values. The setters then parse fields with getTen and Utils.div, update the beans and the
 * adapter's toggle flags, and refresh the list. The click handler asks for confirmation, shows the
 * loading dialog and sends a fixed command through mOnSendMsg. The success callbacks then close
 * the dialog and flip the matching flag. The setters and callbacks need onViewCreated to have run,
 * because mHomeAdapter is null before it.
 */
package com.mirelio.mppt.fragment;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.HomeAdapter;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.model.HomeBean;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.CircleProgressView;
import com.mirelio.mppt.view.LocalEm;

import java.util.ArrayList;
import java.util.List;

public class HomeFragment extends BFragment implements BaseQuickAdapter.OnItemChildClickListener {
    private TextView mTextProgress;
    private TextView mTextBattery;
    private TextView mTextPrecent;
    private TextView mTextTitle1;
    private TextView mTextTitle2;
    RecyclerView recyclerView;
    HomeAdapter mHomeAdapter;
    private CircleProgressView mCircleProgressBar;
    /**
     * Set by setBattery. resh and setData compare it with Utils.LI to choose between a voltage
     * readout and a plain number shown with the percent label.
     */
    private String mBatteryMode;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_home, container, false);
    }

    /**
     * Seeds the adapter with five rows in a fixed order, types 1 to 5 at positions 0 to 4, each
     * with zero placeholders until setData or setTodayData fills it. setData depends on the DC
     * load row (type 3) sitting at index 2.
     */
    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mCircleProgressBar = getView().findViewById(R.id.circleProgressBar);
        mTextProgress = getView().findViewById(R.id.textprogress);
        mCircleProgressBar.setProgress(0);

        mTextBattery = view.findViewById(R.id.battery);
        mTextPrecent = view.findViewById(R.id.precent);
        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));

        mTextTitle1 = view.findViewById(R.id.title_1);
        mTextTitle2 = view.findViewById(R.id.title_2);
        initTitle();

        List<HomeBean> list = new ArrayList<>();
        HomeBean beanData3 = new HomeBean(1, R.string.home_ba, R.string.home_val, R.string.home_statuc);
        beanData3.value2 = "0.0V";
        beanData3.values = R.string.VALUES;
        list.add(beanData3);
        HomeBean beanData = new HomeBean(2, R.mipmap.icon_battery_big, R.string.home_batt, R.string.charge, R.string.Current, R.string.home_val, R.string.Power);
        beanData.value4 = "0.0A";
        beanData.value5 = "0.0V";
        beanData.value6 = "0.0W";
        list.add(beanData);

        HomeBean beanData1 = new HomeBean(3, R.mipmap.icon_work_type, R.string.DC_Load, R.string.Protection, R.string.Current, R.string.home_val, R.string.Power);
        beanData1.value3 = "0.0A";
        beanData1.value4 = "0.0V";
        beanData1.value5 = "0.0W";
        list.add(beanData1);

        HomeBean beanData2 = new HomeBean(4, R.string.Controller);
        List<Integer> listData = new ArrayList<>();
        listData.add(R.string.System_Normal);
        beanData2.list = listData;
        list.add(beanData2);

        HomeBean beanData4 = new HomeBean(5, R.mipmap.icon_form, R.string.tdaya, R.string.Highest_Voltage, R.string.Lowest_Voltage, R.string.Charge_Amount, R.string.Discharge_Amount, R.string.Max_Charge_Power);
        beanData4.value1 = "0V";
        beanData4.value2 = "0V";
        beanData4.value3 = "0Wh";
        beanData4.value4 = "0Wh";
        beanData4.value5 = "0W";
        list.add(beanData4);

        mHomeAdapter = new HomeAdapter(list);
        recyclerView.setAdapter(mHomeAdapter);
        mHomeAdapter.setOnItemChildClickListener(this);
    }


    /**
     * Re-reads the battery label from the current mode and resizes the titles. It then redraws the
     * list without changing any data, so it suits a change of language.
     */
    public void resh() {
        if (Utils.LI.equals(mBatteryMode)) {
            mTextBattery.setText(getContext().getString(R.string.home_battery2));
        } else {
            mTextBattery.setText(getContext().getResources().getString(R.string.home_battery));
        }
        initTitle();
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * For the three LocalEm languages checked here, the first title is small (sp_16) and the
     * second large (sp_34); every other language swaps the two sizes. Each dimension is cast to
     * whole pixels before pxToSp converts it.
     */
    private void initTitle() {
        String lan = Utils.getLaun(getContext());
        if (lan.equals(LocalEm.CHINESE.locale.getLanguage()) || lan.equals(LocalEm.EN.locale.getLanguage()) || lan.equals(LocalEm.JP.locale.getLanguage())) {
            mTextTitle1.setTextSize( Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_16)));
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_34)));
        } else {
            mTextTitle1.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_34)));
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), (int) getResources().getDimension(R.dimen.sp_16)));
        }
        mTextTitle1.setText(getResources().getString(R.string.title_home_1));
        mTextTitle2.setText(getResources().getString(R.string.title_home_2));
    }

    /**
     * Expects at least five fields and updates only the type 5 row. s[3] and s[4] go through
     * Utils.div with 10 and 1 and become voltages. s[0] and s[1] become Wh values and s[2] a W
     * value, each unscaled.
     */
    public void setTodayData(String[] s) {
        List<HomeBean> list = mHomeAdapter.getData();
        for (HomeBean bean : list) {
            if (bean.type == 5) {
                bean.value1 = Utils.div(Utils.getTen(s[3]), 10, 1) + "V";
                bean.value2 = Utils.div(Utils.getTen(s[4]), 10, 1) + "V";
                bean.value3 = Utils.getTen(s[0]) + "Wh";
                bean.value4 = Utils.getTen(s[1]) + "Wh";
                bean.value5 = Utils.getTen(s[2]) + "W";
            }
        }
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * s[0] must have at least four characters, read as two pairs. getTen of the first pair equal
     * to 1 sets the adapter switch; getTen of the second pair equal to 0 sets switch model.
     */
    public void setShort(String[] s) {
        String mhm = s[0].substring(0, 2);
        mHomeAdapter.setSwitch(1 == getTen(mhm));
        mhm = s[0].substring(2, 4);
        mHomeAdapter.setSwitchModel(getTen(mhm) == 0);
        mHomeAdapter.notifyDataSetChanged();
    }

    public void setBattery(String mode) {
        mBatteryMode = Utils.getBatteryMode(getTen(mode));
        mHomeAdapter.setBatteryMode(mBatteryMode);
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Written only by setLoadModel and read by setData: true adds the DC load row if it is
     * missing, false removes it if present.
     */
    private boolean isLoadMode255 = false;

    /**
     * A load model of 255 removes the DC load row here and clears the flag, so setData keeps it
     * hidden. Any other value sets the flag, and the next setData puts the row back.
     */
    public void setLoadModel(String model) {
        int mi = getTen(model);
        mHomeAdapter.setModel(mi);
        if (mi == 255) {
            isLoadMode255 = false;
            List<HomeBean> list = mHomeAdapter.getData();
            for (HomeBean bean : list) {
                if (bean.type == 3) {
                    // Breaking right after the removal stops the for-each loop from going on over
                    // the list it just changed.
                    list.remove(bean);
                    break;
                }
            }
        } else {
            isLoadMode255 = true;
        }
        mHomeAdapter.notifyDataSetChanged();
    }


    /**
     * b needs at least 14 fields, b[4] at least four characters and b[12] at least two. b[12]
     * holds the DC switch in its first two characters and the charge status in the rest.
     */
    public void setData(String[] b) {
        mHomeAdapter.setSwitchDc(getTen(b[12].substring(0, 2)) != 0);
        int value = Utils.getTen(b[0]);
        // Lithium mode shows the b[1] voltage as the centre text and hides the percent label.
        // Other modes show the b[0] number with the label. The ring takes b[0] in both cases.
        if (Utils.LI.equals(mBatteryMode)) {
            mTextProgress.setText(Utils.div(Utils.getTen(b[1]), 10, 1) + "V");
            mTextBattery.setText(getResources().getString(R.string.home_battery2));
            mTextPrecent.setVisibility(View.GONE);
        } else {
            mTextProgress.setText(value + "");
            mTextBattery.setText(getResources().getString(R.string.home_battery));
            mTextPrecent.setVisibility(View.VISIBLE);
        }
        mCircleProgressBar.setProgress(value);
        int status = Utils.getTen(b[12].substring(2));
        List<HomeBean> list = mHomeAdapter.getData();
        boolean isLoad = false;
        for (HomeBean bean : list) {
            if (bean.type == 3) {
                isLoad = true;
                break;
            }
        }

        // The row is put back at, or taken from, index 2, the slot it has in the initial order.
        // The removal assumes the type 3 row is still at that index.
        if (isLoadMode255 && !isLoad) {//显示dc
            HomeBean beanData = new HomeBean(3, R.mipmap.icon_work_type, R.string.DC_Load, R.string.Protection, R.string.Current, R.string.home_val, R.string.Power);
            beanData.value3 = "0.0A";
            beanData.value4 = "0.0V";
            beanData.value5 = "0.0W";
            list.add(2, beanData);
        } else if (!isLoadMode255 && isLoad) {//隐藏dc
            list.remove(2);
        }

        for (HomeBean bean : list) {
            switch (bean.type) {
                case 1:
                    bean.value2 = Utils.div(Utils.getTen(b[8]), 10, 1) + "V";
                    // Status codes 0 to 6 each pick a status string; any other code leaves the
                    // previous text on the card.
                    switch (status) {
                        case 0:
                            bean.values = R.string.no_work;
                            break;
                        case 1:
                            bean.values = R.string.start_charge;
                            break;
                        case 2:
                            bean.values = R.string.MPPT;
                            break;
                        case 3:
                            bean.values = R.string.EQUALIZE;
                            break;
                        case 4:
                            bean.values = R.string.BOOST;
                            break;
                        case 5:
                            bean.values = R.string.FLOAT;
                            break;
                        case 6:
                            bean.values = R.string.Curren;
                            break;

                    }

                    break;
                case 2:
                    // Current goes through Utils.div with 100 and 2 and voltage with 10 and 1,
                    // while power is shown unscaled. The temperature comes from characters 2 to 4
                    // of b[4], and the controller row reads characters 0 to 2.
                    bean.value4 = Utils.div(Utils.getTen(b[2]), 100, 2) + "A";
                    bean.value5 = Utils.div(Utils.getTen(b[1]), 10, 1) + "V";
                    bean.value6 = Utils.getTen(b[3]) + "W";
                    bean.temperature = Utils.getTen(b[4].substring(2, 4));
                    break;

                case 3:
                    bean.value3 = Utils.div(Utils.getTen(b[6]), 100, 1) + "A";
                    bean.value4 = Utils.div(Utils.getTen(b[5]), 10, 1) + "V";
                    bean.value5 = Utils.getTen(b[7]) + "W";
                    break;
                case 4:
                    bean.temperature = Utils.getTen(b[4].substring(0, 2));
                    // b[13] is a hex fault word with one fault per bit. It is expanded to binary
                    // and then read from the least significant bit up to choose the messages.
                    String s1 = b[13];
                    // Expand each hex digit of the fault word into four binary digits
                    StringBuffer stringBuffer = new StringBuffer();
                    // Each digit is parsed as hex, written as binary, read back as a decimal int
                    // and zero-padded to four characters. For example "A" gives 10, then "1010",
                    // then "1010", and "1" gives "0001". "0102" expands to "0000000100000010".
                    for (int i = 0; i < s1.length(); i++) {
                        int i1 = Integer.parseInt(s1.substring(i, i + 1), 16);
                        int i2 = Integer.parseInt(Integer.toBinaryString(i1));
                        stringBuffer.append(String.format("%04d", i2));
                    }
                    List<Integer> listData = new ArrayList<>();
                    // Reading from the end makes i the bit index, so "0102" sets bits 1 and 8 and
                    // adds Battery_voltage and then PV_Short. Set bits that have no case, such as
                    // 10, 11 and 15, add nothing.
                    for (int i = 0; i < stringBuffer.length(); i++) {
                        char c = stringBuffer.charAt(stringBuffer.length() - i - 1);
                        if (c != '0') {
                            // Once two messages are held, the next set bit, mapped or not, ends
                            // the scan, so the card shows at most two faults, those with the
                            // lowest set bits.
                            if (listData.size() >= 2) {
                                break;
                            }
                            switch (i) {
                                case 8:
                                    listData.add(R.string.PV_Short);
                                    break;
                                case 9:
                                    listData.add(R.string.PV_Over);
                                    break;
                                case 12:
                                    listData.add(R.string.PV_Reverse_Connection);
                                    break;
                                case 14:
                                    listData.add(R.string.lingdu);
                                    break;
                                case 7:
                                    listData.add(R.string.PV_Over_load);
                                    break;
                                case 1:
                                    listData.add(R.string.Battery_voltage);
                                    break;
                                case 2:
                                    listData.add(R.string.Battery_WARN);
                                    break;
                                case 0:
                                    listData.add(R.string.Battery_discharge);
                                    break;
                                case 13:
                                    listData.add(R.string.Battery_Reverse_Connection);
                                    break;
                                case 3:
                                    listData.add(R.string.DC_Load_Short);
                                    break;
                                case 4:
                                    listData.add(R.string.DC_Load_Over);
                                    break;
                                case 5:
                                    listData.add(R.string.Controller_Over);
                                    break;
                                case 6:
                                    listData.add(R.string.Ambient_Over_temperature);
                                    break;

                            }
                        }
                    }


                    // An all-zero word, or set bits with no message, shows System_Normal instead
                    // of an empty list.
                    if (listData.size() == 0) {
                        listData.add(R.string.System_Normal);
                    }

                    bean.list = listData;
                    break;
            }
        }
        // The list is the adapter's own data changed in place, so it is handed back to refresh the
        // rows after any insert or removal above.
        mHomeAdapter.replaceData(list);

    }

    /**
     * Ignored while disconnected. Every path that sends shows the loading dialog first; the
     * matching success callback or timeOut closes it.
     */
    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        if (!isConnect()) {
            return;
        }
        switch (view.getId()) {
            case R.id.swith:
                // The type 2 switch only turns on: if it is already on, the tap does nothing.
                // ForceSucess sets it on once the device confirms.
                if (mHomeAdapter.getData().get(position).getItemType() == 2) {
                    if (mHomeAdapter.isSwitch()) {
                        return;
                    }
                    TipsDialog tipsDialog = new TipsDialog(getContext());

                    tipsDialog.show();
                    tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            showDialog();
                            mOnSendMsg.sendMsg("01 06 01 21 01 FF 99 EC");
                        }
                    });
                    tipsDialog.setTips(R.string.sure_jun);
                }
                // Sends one of two commands chosen from the current switch model flag;
                // setModelSucess flips that flag when the command succeeds.
                if (mHomeAdapter.getData().get(position).getItemType() == 3) {
                    TipsDialog tipsDialog = new TipsDialog(getContext());

                    tipsDialog.show();
                    tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            showDialog();
                            mOnSendMsg.sendMsg(mHomeAdapter.isSwitchModel() ? "01 06 01 21 FF 01 58 0C" : "01 06 01 21 FF 00 99 CC");
                        }
                    });
                    tipsDialog.setTips(R.string.Protection2);
                }
                break;
            // The command and the prompt both follow the current DC state, asking to close when it
            // is on and to open when it is off. setDCSucess flips the flag.
            case R.id.dcloadswith:
                TipsDialog tipsDialog = new TipsDialog(getContext());

                tipsDialog.show();
                tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
                    @Override
                    public void commit() {
                        showDialog();
                        mOnSendMsg.sendMsg(mHomeAdapter.isSwitchDc() ? "01 06 01 20 00 00 89 FC" : "01 06 01 20 00 01 48 3C");
                    }
                });
                tipsDialog.setTips(mHomeAdapter.isSwitchDc() ? R.string.sure_close : R.string.sure_open);
                break;
            // Unlike the other controls, this one sends at once with no confirmation prompt. The
            // command depends on whether the adapter's value equals LING_DU_STATUS_CLOSE.
            case R.id.lingdu:
                if (Utils.LING_DU_STATUS_CLOSE.equals(mHomeAdapter.getLingdu())) {
                    showDialog();
                    mOnSendMsg.sendMsg("01 06 01 22 FF AA E9 B3");
                } else {
                    showDialog();
                    mOnSendMsg.sendMsg("01 06 01 22 FF 55 A9 F3");
                }

                break;
        }
    }


    /**
     * Flips the flag locally instead of reading the state back, so the screen matches the device
     * only if the command did what was asked.
     */
    public void ForceSucess() {
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        mHomeAdapter.setSwitch(true);
        mHomeAdapter.notifyDataSetChanged();
    }

    public void setModelSucess() {
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        mHomeAdapter.setSwitchModel(!mHomeAdapter.isSwitchModel());
        mHomeAdapter.notifyDataSetChanged();
    }

    public void setDCSucess() {
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        mHomeAdapter.setSwitchDc(!mHomeAdapter.isSwitchDc());
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * The array form takes a polled value from b[0] without touching the dialog. The String form
     * is the reply to a sent command, so it also closes the dialog and reports success.
     */
    public void setLingdu(String[] b) {
        mHomeAdapter.setLingdu(b[0]);
        mHomeAdapter.notifyDataSetChanged();
    }

    public void setLingdu(String cmd) {
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        mHomeAdapter.setLingdu(cmd);
        mHomeAdapter.notifyDataSetChanged();
    }

    /**
     * Only closes the loading dialog and leaves all toggle flags as they were, so the screen keeps
     * its state from before the command.
     */
    public void timeOut() {
        closeDialog();
    }
}
