/*
 * Shows a solar charge controller's settings as a list, lets the user edit them once unlocked, and
 * sends them back as one hex command string. setData turns each received settings array into
 * display strings on shared SettingModel rows. intData then passes a subset of those same row
 * objects to the adapter, chosen by battery mode, so dialog edits made through the adapter change
 * the rows that tijiao later reads. tijiao walks the full row list in its fixed order, appends
 * each field, adds a checksum, validates voltage ordering and sends the command. stopTime clears
 * isGetSetting while the user edits, and startTime sets it again after sixty one-second timer
 * ticks.
 */
package com.mirelio.mppt.fragment;

import android.content.res.Resources;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.SettingAdapter;
import com.mirelio.mppt.dialog.BatteryDialog;
import com.mirelio.mppt.dialog.InputPwdDialog;
import com.mirelio.mppt.dialog.LoadDialog;
import com.mirelio.mppt.dialog.SetTempDialog;
import com.mirelio.mppt.dialog.SetTimeDialog;
import com.mirelio.mppt.dialog.SetVolageDialog;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.dialog.VolDialog;
import com.mirelio.mppt.model.SettingModel;
import com.mirelio.mppt.util.PwdInstance;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.LocalEm;

import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

/**
 * The hosting BFragment supplies mOnSendMsg, isConnect, showDialog, closeDialog and getTen. The
 * public methods setData, setMaxVol, sucess and timeOut are fed by whatever receives controller
 * replies.
 */
public class SettingFragment extends BFragment implements View.OnClickListener, BaseQuickAdapter.OnItemChildClickListener {

    private ImageView mImageLock;
    /**
     * Lock state. Every editing path (battery type, system voltage, list rows, submit button)
     * returns early while this is false.
     */
    private boolean isOpen = false;
    /**
     * text1 to text8 hold localized labels that resh rewrites after a language change. The commit
     * view is shown only while unlocked.
     */
    private TextView mTextView1, mTextView2, mTextView3, mTextView4, mTextView8, mTextComit, mTextTitle1, mTextTitle2;
    private RecyclerView recyclerView;

    private SettingAdapter mSettingAdapter;


    /**
     * Master row list in submit order. The adapter shows a filtered copy of it that holds the same
     * row objects.
     */
    private List<SettingModel> list;

    private TextView mT1, mT2;
    private LoadDialog mLoadDialog;

    private Timer mTimer;

    /**
     * Minute suffix for the equalize and boost time rows. initTitle picks it by language, and
     * tijiao strips it again before parsing.
     */
    private String D_MIN = "mins";
    /**
     * Last array passed to setData. The battery-type dialog replays it to reset the rows to the
     * device's values before rescaling.
     */
    private String[] mData;


    private int mBattaryType;
    private double mVoltageMultiple = 1;//电池类型转换倍数
    private int mVoltageRatio = 1;//电池系统电压倍数

    /**
     * Load mode code. 255 means the controller has no DC load control, and then the type 1 row is
     * removed and its dialog is refused.
     */
    private int LoadMode;
    /**
     * Voltage bounds handed to VolDialog. They default to 48 and 12 until setMaxVol replaces them.
     */
    private int MaxMode = 48;
    private int MinMode = 12;
    /**
     * Raw temperature-compensation field. It is echoed into the submit command as two bytes after
     * the load mode.
     */
    private String mTemperature;
    /**
     * Raw alarm-voltage field from dat[8]. It is written back unchanged after the over-voltage
     * value on submit.
     */
    private String mAlarmVoltage;


    /**
     * Stays false from stopTime until the timer started by startTime reaches sixty ticks.
     * isGetSetting() exposes it.
     */
    private boolean isGetSetting = true;


    /**
     * Count of one-second timer ticks since the last startTime.
     */
    private int minute = 0;

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        return inflater.inflate(R.layout.fragment_setting, container, false);

    }

    private String mBatteryMode;

    @Override
    public void onViewCreated(@NonNull View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);

        mImageLock = view.findViewById(R.id.lockimage);
        mTextView1 = view.findViewById(R.id.text1);
        mTextView2 = view.findViewById(R.id.text2);
        mTextView3 = view.findViewById(R.id.text3);
        mTextView4 = view.findViewById(R.id.text4);
        mTextView8 = view.findViewById(R.id.text8);
        mTextComit = view.findViewById(R.id.commit);
        mTextTitle1 = view.findViewById(R.id.title_1);
        mTextTitle2 = view.findViewById(R.id.title_2);
        mTextComit.setOnClickListener(this);

        view.findViewById(R.id.layoutvol).setOnClickListener(this);
        view.findViewById(R.id.layoutbattary).setOnClickListener(this);
        mT1 = view.findViewById(R.id.tv_1);
        mT2 = view.findViewById(R.id.tv_2);

        view.findViewById(R.id.locklayout).setOnClickListener(this);

        recyclerView = view.findViewById(R.id.recyclerview);
        recyclerView.setHasFixedSize(true);
        recyclerView.setNestedScrollingEnabled(false);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        mSettingAdapter = new SettingAdapter();
        recyclerView.setAdapter(mSettingAdapter);
        mSettingAdapter.setOnItemChildClickListener(this);


        // Defaults before the first reading: USE battery mode, AUTO system voltage and load mode
        // 1. LoadMode must be set before initList, because the first row's value comes from
        // getModel().
        mBatteryMode = Utils.USE;
        mBattaryType = Utils.getBatteryMode(mBatteryMode);
        LoadMode = 1;

        mT2.setText(mBatteryMode);
        mT1.setText("AUTO");

        // initTitle calls mSettingAdapter.setDim, so the adapter must already exist. initList must
        // run before intData, which filters the list it builds.
        initTitle();
        initList();
        intData();
    }

    /**
     * Reapplies localized texts after the app language changes. It returns early when the fragment
     * is detached, because getResources would need a context.
     */
    public void resh() {
        if (getContext() == null) {
            return;
        }
        Resources resources = getResources();
        mTextView1.setText(resources.getString(R.string.Regular_Settings));
        mTextView2.setText(resources.getString(R.string.System_Voltage));
        mTextView3.setText(resources.getString(R.string.Battery_Type));
        mTextView4.setText(resources.getString(R.string.Advanced_Settings));
        mTextView8.setText(resources.getString(R.string.Locked));
        mTextComit.setText(resources.getString(R.string.Submit));
        initTitle();
        // Rebuilds the battery mode name from the stored numeric type so the label follows the new
        // locale.
        mBatteryMode = Utils.getBatteryMode(mBattaryType);
        mT2.setText(mBatteryMode);
        mSettingAdapter.notifyDataSetChanged();
    }

    /**
     * 不同的语言设置不同的样式
     */
    private void initTitle() {
        mTextTitle1.setVisibility(View.VISIBLE);
        mTextTitle1.setVisibility(View.VISIBLE);
        // Title layout depends on the language. Chinese, English and German get a small first line
        // and a large second line. Japanese merges both into the second title and hides the first.
        // Other languages get a large first line.
        String laun = Utils.getLaun(getContext());
        //中文、英文、德文
        if (laun.equals(LocalEm.CHINESE.locale.getLanguage()) || laun.equals(LocalEm.EN.locale.getLanguage()) || laun.equals(LocalEm.GERMAN.locale.getLanguage())) {
            mTextTitle1.setTextSize(Utils.pxToSp(getContext(), ((int) getResources().getDimension(R.dimen.sp_16))));
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), ((int) getResources().getDimension(R.dimen.sp_34))));
            mTextTitle1.setText(getResources().getString(R.string.title_set_1));
            mTextTitle2.setText(getResources().getString(R.string.title_set_2));
        } else if (laun.equals(LocalEm.JP.locale.getLanguage())) {
            //日文
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), ((int) getResources().getDimension(R.dimen.sp_34))));
            mTextTitle1.setVisibility(View.GONE);
            mTextTitle2.setText(getResources().getString(R.string.title_set_1) + getResources().getString(R.string.title_set_2));
        } else {
            //其它
            mTextTitle1.setTextSize(Utils.pxToSp(getContext(), ((int) getResources().getDimension(R.dimen.sp_34))));
            mTextTitle2.setTextSize(Utils.pxToSp(getContext(), ((int) getResources().getDimension(R.dimen.sp_16))));
            mTextTitle1.setText(getResources().getString(R.string.title_set_1));
            mTextTitle2.setText(getResources().getString(R.string.title_set_2));
        }


        // Chinese, English and Japanese use "mins" and every other language uses "Min.". The
        // adapter receives the same suffix through setDim.
        if (LocalEm.CHINESE.locale.getLanguage().equals(laun) ||
                LocalEm.EN.locale.getLanguage().equals(laun) || LocalEm.JP.locale.getLanguage().equals(laun)) {
            D_MIN = "mins";
        } else {
            D_MIN = "Min.";
        }

        mSettingAdapter.setDim(D_MIN);

    }


    /**
     * 获取max值
     */
    public void setMaxV(String[] dat) {
        String bat = dat[1];
    }

    /**
     * 提交成功
     */
    public void sucess() {
        // Closes the progress dialog opened by tijiao, then sends a fixed query so fresh values
        // come back through setData.
        closeDialog();
        T.showShort(getContext(), getResources().getString(R.string.sucess));
        //提交成功后再加一条命令去轮询
        mOnSendMsg.sendMsg("01 03 02 01 00 11 E4 7E 15 C0");
    }

    /**
     * 蓄电池
     */
    public void setMaxVol(String[] dat) {
        // Splits the first four characters of dat[0] into two fields: characters 0 to 1 for the
        // maximum and 2 to 3 for the minimum. A shorter string makes substring throw.
        String max = dat[0].substring(0, 2);
        String min = dat[0].substring(2, 4);
        MaxMode = getTen(max);
        MinMode = getTen(min);

    }


    /**
     * 获取到的设置值
     */
    public void setData(String dat[]) {
        // Expects at least 17 fields, indexes 0 to 16. Index 1 is the system voltage, 2 the
        // battery type, 3 to 9 the charge voltages in tenths, 12 the light time, 13 the light
        // voltage, 14 the load mode, 15 the temperature and 16 the equalize interval.
        mData = dat;
        int ten = getTen(dat[1]);
        // 255 stands for automatic system voltage, and the ratio falls back to 1. Otherwise the
        // ratio is the voltage divided by 12, so 24 gives 2 and 48 gives 4.
        if (255 == ten) {
            mT1.setText("AUTO");
            mVoltageRatio = 1;
        } else {
            mT1.setText(ten + "V");
            mVoltageRatio = (int) Utils.div(ten, 12d, 1);
        }

        // mBatteryMode must be set before intData runs at the end, because it picks which rows are
        // visible.
        mBatteryMode = Utils.getBatteryMode(getTen(dat[2]));
        mT2.setText(mBatteryMode);
        mBattaryType = getTen(dat[2]);
        mAlarmVoltage = dat[8];
        mTemperature = dat[15];
        LoadMode = getTen(dat[14]);
        //获取到的数据显示到列表上
        SettingModel model = list.get(0);
        // Only index 0 is checked, which relies on initList putting the load-mode row first. The
        // row is dropped when the controller reports 255 and re-added at the head when a real mode
        // returns.
        if (model.type == 1) {
            if (LoadMode == 255) {
                list.remove(model);
            }
        } else {
            if (LoadMode != 255) {
                SettingModel sd = new SettingModel(1, R.mipmap.icon_work_type, R.string.dc_mode, "-");
                list.add(0, sd);
            }
        }

        // Clears warnings left from earlier edits, since these values come straight from the
        // device.
        for (SettingModel model1 : list) {
            model1.isWarn = false;
            switch (model1.type) {
                //负载模式
                case 1:
                    LoadMode = getTen(dat[14]);
                    model1.value = getModel();
                    break;
                //光控时间
                case 2:
                    model1.value = getTen(dat[12]) + "s";
                    break;
                //光源开启电压
                case 3:
                    // Light voltage is stored in whole volts, so it is only multiplied by the
                    // ratio. A raw 6 at ratio 2 shows as 12V.
                    model1.value = Utils.mul(Utils.getTen(dat[13]), mVoltageRatio) + "V";
                    break;
                //均衡充电电压
                case 4:
                    // Charge voltages arrive in tenths and are scaled by the system ratio. A raw
                    // 144 at ratio 2 becomes 14.4 times 2, shown as 28.8V.
                    model1.value = Utils.mul(Utils.div(Utils.getTen(dat[3]), 10d, 1), mVoltageRatio) + "V";
                    break;
                //提升充电电压
                case 5:
                    model1.value = Utils.mul(Utils.div(Utils.getTen(dat[4]), 10d, 1), mVoltageRatio) + "V";
                    break;
                //浮充电压
                case 6:
                    model1.value = Utils.mul(Utils.div(Utils.getTen(dat[5]), 10d, 1), mVoltageRatio) + "V";
                    break;
                //提升恢复电压
                case 7:
                    model1.value = Utils.mul(Utils.div(Utils.getTen(dat[6]), 10d, 1), mVoltageRatio) + "V";
                    break;
                //过压
                case 8:
                    model1.value = Utils.mul(Utils.div(Utils.getTen(dat[7]), 10d, 1), mVoltageRatio) + "V";
                    break;
                //过放电压
                case 9:
                    model1.value = Utils.mul(Utils.div(Utils.getTen(dat[9]), 10d, 1), mVoltageRatio) + "V";
                    break;
                //均衡时间
                case 10:
                    // Time and interval rows keep the bare number with no unit string. tijiao's
                    // case 13 casts this value to int, and the time rows are read again through
                    // String.valueOf.
                    model1.value = Utils.getTen(dat[10]);
                    break;
                //提升时间
                case 11:
                    model1.value = Utils.getTen(dat[11]);
                    break;
                //温度补偿
                case 12:
                    // The leading minus and unit are display text only. Editing this row stores
                    // the raw number in mTemperature, and mTemperature is what gets submitted.
                    model1.value = "-"+Utils.getTen(dat[15]) + "Mv/2V/℃";
                    break;
                //均衡充电间隔
                case 13:
                    model1.value = Utils.getTen(dat[16]);
                    break;
            }
        }
        // Re-filters the rows because the battery mode may have changed.
        intData();
    }

    /**
     * 获取负载模式
     */
    private int getModel() {
        // Turns the load mode into either a string resource id or a plain number. 0, 1, 15, 16 and
        // 17 map to resource ids, 2 to 14 are returned unchanged, and any other value, 255
        // included, maps to No_DC_Load_Control.
        int model = LoadMode;
        if (model == 0) {
            model = R.string.Dusk_to_Dawn;
        } else if (1 == model) {
            model = R.string.Light_hour;
        } else if (model > 1 && model <= 14) {
            //2~14 保持原值
        } else if (model == 15) {
            model = R.string.Manual;
        } else if (model == 16) {
            model = R.string.Debugging;
        } else if (model == 17) {
            model = R.string.Always_On;
        } else {
            model = R.string.No_DC_Load_Control;
        }
        return model;
    }


    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.locklayout://锁定/解锁

                // Unlocking may ask for a password first. Locking only asks for confirmation in a
                // TipsDialog.
                if (!isOpen) {
                    //开锁
                    kaisuo();
                } else {
                    TipsDialog dialog = new TipsDialog(getContext());
                    dialog.show();
                    dialog.setOnCommitListener(new TipsDialog.Commit() {
                        @Override
                        public void commit() {
                            isOpen = false;
                            mTextView8.setText(getResources().getString(R.string.Locked));
                            mTextComit.setVisibility(View.GONE);
                            mImageLock.setImageResource(R.mipmap.icon_lock);

                        }
                    });
                    dialog.setTips(R.string.close_set);
                }

                break;
            case R.id.layoutbattary://蓄电池类型

                // Ignored while locked.
                if (!isOpen) {
                    return;
                }
                showBatModeDialog();
                break;
            case R.id.layoutvol://设置电压界面

                if (!isOpen) {
                    return;
                }

                // Three guards apply: locked, a battery mode that Utils.isVoltageClick rejects, or
                // an empty mode. Each leaves the dialog closed and the timer untouched.
                if (!Utils.isVoltageClick(mBatteryMode)) {
                    return;
                }


                if (TextUtils.isEmpty(mBatteryMode)) {
                    return;
                }
                // Polling pauses while the dialog is open. Dismiss restarts the timer only when a
                // connection is still present.
                stopTime();
                VolDialog volDialog = new VolDialog(getContext(), mBatteryMode, mT1.getText().toString(), MinMode, MaxMode);
                volDialog.show();
                volDialog.setOnItemListener(new VolDialog.OnItem() {
                    @Override
                    public void Item(int ratio, String value) {

                        // The dialog returns the chosen system voltage as a whole number (ratio)
                        // and as display text. setBattery rescales every voltage row to it.
                        setBattery(ratio, value);
                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });

                break;
            case R.id.commit://提交
                // Submitting needs a live connection. Otherwise the click does nothing.
                if (!isConnect()) {
                    return;
                }
                tijiao();
                break;
        }
    }

    /**
     * 发起开锁
     */
    private void kaisuo() {
        // The password prompt appears only when a password exists and has not yet been entered in
        // this session. Once its commit callback marks entry, later unlocks skip the prompt.
        if (PwdInstance.getInstance().isHavePwd()) {
            if (PwdInstance.getInstance().isInputPwd()) {
                openlock();
            } else {
                InputPwdDialog dialog = new InputPwdDialog(getContext());
                dialog.show();
                dialog.setOnCommitListener(new InputPwdDialog.Commit() {
                    @Override
                    public void commit(String pwd) {
                        PwdInstance.getInstance().setInputPwd(true);
                        openlock();
                    }
                });
            }
        } else {
            openlock();
        }

    }

    /**
     * Both password paths end here. The controls unlock only after the user confirms the
     * TipsDialog.
     */
    private void openlock() {
        //弹出提示框确认开锁
        TipsDialog tipsDialog = new TipsDialog(getContext());
        tipsDialog.show();
        tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
            @Override
            public void commit() {
                isOpen = true;
                mTextView8.setText(getResources().getString(R.string.Unlocked));
                mTextComit.setVisibility(View.VISIBLE);
                mImageLock.setImageResource(R.mipmap.icon_lock_black);
            }
        });
        tipsDialog.setTips(R.string.open_set);
    }

    /**
     * 提交参数
     */
    private void tijiao() {

        // The header is fixed, and every field is then appended as a space-separated pair of hex
        // bytes. Field order follows the list order from initList, so reordering rows there
        // changes the byte layout sent.
        StringBuilder msg = new StringBuilder();
        msg.append("01 10 02 02 00 10 20");

        String view = mT1.getText().toString();
        //系统电压

        if ("AUTO".equals(view)) {
            // AUTO system voltage is encoded as FF. Otherwise the number before "V" is converted,
            // so "24V" contributes 24 in hex.
            msg.append(" 00 FF");

        } else {
            msg.append(" 00 " + Utils.tenToHex(Integer.parseInt(view.replace("V", ""))));
        }
        msg.append(" 00 ");
        // Battery type comes from the mode name through Utils.getBatteryMode, not from
        // mBattaryType.
        msg.append(Utils.tenToHex(Utils.getBatteryMode(mBatteryMode)));

        double value1 = 0;
        double value2 = 0;
        double value3 = 0;
        double value4 = 0;
        double value5 = 0;
        double value6 = 0;


        // Iterates the full list, not the filtered adapter data, so rows hidden for the current
        // battery mode are still written. For lithium, those hidden rows carry the values synced
        // by the voltage dialog.
        for (SettingModel model : list) {
            switch (model.type) {
                //均衡充电电压
                case 4:
                    value1 = getSumbitValue(String.valueOf(model.value), msg);
                    break;
                //提升充电电压
                case 5:
                    value2 = getSumbitValue(String.valueOf(model.value), msg);
                    break;
                //浮充电压
                case 6:
                    value3 = getSumbitValue(String.valueOf(model.value), msg);
                    break;
                //提升恢复电压
                case 7:
                    value4 = getSumbitValue(String.valueOf(model.value), msg);
                    break;
                //过压
                case 8:
                    value5 = getSumbitValue(String.valueOf(model.value), msg);
                    msg.append(" ");
                    msg.append(mAlarmVoltage);
                    // Inserting a space two characters from the end splits a four-digit field into
                    // two bytes, so 01A0 becomes 01 A0.
                    msg.insert(msg.length() - 2, " ");
                    break;
                //过放电压
                case 9:
                    value6 = getSumbitValue(String.valueOf(model.value), msg);
                    break;
                //均衡充电时间、提升充电时间
                case 10:
                case 11:
                    // The stored text loses its unit suffix before parsing. The integer 0 that
                    // initList gives these rows parses as 0.
                    double value8 = Float.parseFloat(String.valueOf(model.value).replace(D_MIN, ""));
                    msg.append(Utils.getThreeHex(Utils.tenToHex(((int) value8))));
                    break;
                //光控时间
                case 2:
                    double value7 = Float.parseFloat(String.valueOf(model.value).replace("s", ""));
                    msg.append(Utils.getThreeHex(Utils.tenToHex(((int) value7))));
                    break;
                //光源开启电压
                case 3:
                    // Divides the shown light voltage by the system ratio, with no tenths scaling.
                    // A shown 24V at ratio 2 is written as 12.
                    int value9 = (int) Utils.div(Double.parseDouble(String.valueOf(model.value).replace("V", "")), mVoltageRatio, 1);
                    msg.append(" 00 ");
                    msg.append(Utils.tenToHex(value9));

                    // The load mode is written after the light voltage, with 255 as 00 FF. The
                    // temperature field and its two-byte split follow.
                    if (LoadMode == 255) {
                        msg.append(" 00 FF");
                    } else {
                        msg.append(" 00 ");
                        msg.append(Utils.tenToHex(LoadMode));
                    }

                    msg.append(" " + mTemperature);

                    msg.insert(msg.length() - 2, " ");
                    break;
                //均衡充电间隔，最后一项，追加校验码
                case 13:
                    // The interval row is the last in initList, so the CRC over everything built
                    // so far closes the message. This case casts the value to int, which requires
                    // an Integer to be stored there.
                    msg.append(Utils.getThreeHex(Utils.tenToHex(((int) model.value))));
                    msg.append(" " + Utils.getCRC(msg.toString()));
                    break;
            }
        }

        //电压大小关系校验
        if (mBatteryMode.equals(Utils.LI) || mBatteryMode.equals(Utils.USE)) {
            // Ordering checks run only for LI and USE modes, and only after the whole message is
            // built. The first pair out of order shows an error toast and returns without sending.
            if (value1 < value2) {
                //均衡充电电压
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }


            if (value2 < value3) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                //提升充电电压值
                return;
            }

            // Float must be strictly above boost recovery, and over voltage strictly above
            // over-discharge. The other pairs only fail when the first value is lower.
            if (value3 <= value4) {
                //浮充电压须大于提升恢复电压值
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }

            //提升恢复电压值不能小于过压值
            if (value4 < value5) {
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }

            if (value5 <= value6) {
                //过放电压值
                T.showShort(getContext(), getResources().getString(R.string.error));
                return;
            }
        }


        // Polling is suspended while the progress dialog waits for sucess or timeOut. The settings
        // relock after sending and the sixty-tick timer restarts.
        stopTime();
        showDialog();
        // Hex digits produced in lower case are normalized to upper case for the whole command.
        mOnSendMsg.sendMsg(msg.toString().toUpperCase());
        lock();
        startTime();
    }

    /**
     * 加载模型
     */
    private void initList() {
        list = new ArrayList<>();
        // Row order here is the submit order in tijiao. The load-mode row must come first for
        // setData's index 0 check, and the interval row must come last because tijiao appends the
        // CRC there.
        list.add(new SettingModel(1, R.mipmap.icon_work_type, R.string.dc_mode, getModel()));//DC负载模式
        list.add(new SettingModel(4, R.mipmap.icon_dianya, R.string.Equalize_Charge_Voltage, "0V"));//均衡充电电压
        list.add(new SettingModel(5, R.mipmap.icon_dianya, R.string.Boost_Charge_Voltage, "0V"));//提升充电电压
        list.add(new SettingModel(6, R.mipmap.icon_dianya, R.string.Float_Charge_Voltage, "0V"));//浮充电压
        list.add(new SettingModel(7, R.mipmap.icon_dianya, R.string.Boost_Charge_Recovery_Voltage, "0V"));//提升恢复电压
        list.add(new SettingModel(8, R.mipmap.icon_dianya, R.string.Over_Voltage, "0V"));//过压
        list.add(new SettingModel(9, R.mipmap.icon_dianya, R.string.Over_D_Voltage, "0V"));//过放电压
        list.add(new SettingModel(10, R.mipmap.icon_time, R.string.Equalize_Charge_Time, 0));//均衡充电时间
        list.add(new SettingModel(11, R.mipmap.icon_time, R.string.Boost_Charge_Time, 0));//提升充电时间
        list.add(new SettingModel(2, R.mipmap.icon_time, R.string.Light_Time, "0s"));//光控时间
        list.add(new SettingModel(3, R.mipmap.icon_dianya, R.string.Light_Voltage, "0V"));//光源开启电压
        list.add(new SettingModel(12, R.mipmap.icon_temperature_2, R.string.Temperature_Compensation, "-0Mv/2V/℃"));// 温度补偿
        // The time and interval rows start as the integer 0 rather than text.
        list.add(new SettingModel(13, R.mipmap.icon_time, R.string.Equalize_Charge_Interval, 0));//均衡充电间隔

    }


    /**
     * 设置列表
     */
    private void intData() {
        // Rows are added by reference, so edits made through the adapter change the objects in
        // list as well.
        List<SettingModel> newList = new ArrayList<>();

        // Lithium shows the load, light time, light voltage, boost, over voltage and
        // over-discharge rows. USE shows every row, and every other mode shows only the load and
        // light rows.
        if (Utils.LI.equals(mBatteryMode)) {
            for (SettingModel model : list) {
                switch (model.type) {
                    //负载模式
                    case 1:
                    //光控时间
                    case 2:
                    //光源开启电压
                    case 3:
                    //提升充电电压
                    case 5:
                    //过压
                    case 8:
                    //过放电压
                    case 9:
                        newList.add(model);
                        break;
                }
            }

        } else if (Utils.USE.equals(mBatteryMode)) {
            newList.addAll(list);
        } else {
            for (SettingModel model : list) {
                if (model.type == 1 || model.type == 2 || model.type == 3) {
                    newList.add(model);
                }
            }
        }


        // Hands the filtered rows to the adapter, which then shows only them.
        mSettingAdapter.replaceData(newList);
    }


    /**
     * 是否可以获取设置信息
     */
    public boolean isGetSetting() {
        // False from stopTime until sixty ticks of the timer started by startTime.
        return isGetSetting;
    }

    /**
     * Starts a fresh one-second timer with no initial delay. The first tick runs at once, so
     * minute reaches 60 about 59 seconds later, then isGetSetting becomes true and the timer
     * cancels itself.
     */
    private void startTime() {
        minute = 0;
        mTimer = new Timer();
        TimerTask timerTask = new TimerTask() {
            @Override
            public void run() {
                minute++;
                if (minute == 60) {
                    isGetSetting = true;
                    if (mTimer != null) {
                        mTimer.cancel();
                        mTimer = null;
                    }
                }
            }
        };

        mTimer.schedule(timerTask, 0, 1000);
    }

    /**
     * Used before any edit dialog opens. Clearing the flag and cancelling the timer keeps
     * isGetSetting false until startTime runs again.
     */
    private void stopTime() {
        isGetSetting = false;
        if (mTimer != null) {
            mTimer.cancel();
            mTimer = null;
        }
    }

    /**
     * 蓄电池类型
     */
    private void showBatModeDialog() {

        stopTime();
        BatteryDialog batteryDialog = new BatteryDialog(getContext(), mT2.getText().toString());
        batteryDialog.show();
        batteryDialog.setOnItemListener(new BatteryDialog.OnItem() {
            @Override
            public void Item(String mode) {
                //用已获取的设置值刷新列表
                if (mData != null) {
                    // Reapplies the last device reading so rows and system voltage start from the
                    // controller's values. setData runs intData with the old mode, which is why
                    // intData runs again below.
                    setData(mData);
                }
                mBattaryType = Utils.getBatteryMode(mode);
                mBatteryMode = mode;
                mT2.setText(mBatteryMode);

                //刷新列表
                intData();

                // Picks the system voltage for the new mode. USE and the FLD, SEL and GEL modes
                // switch to AUTO, LI forces 12V, and any other mode keeps the current text.
                String s = null;
                if (Utils.USE.equals(mBatteryMode)) {
                    s = "AUTO";

                } else if (Utils.LI.equals(mBatteryMode)) {
                    s = "12V";
                } else if (Utils.FLD.equals(mBatteryMode) || Utils.SEL.equals(mBatteryMode) || Utils.GEL.equals(mBatteryMode)) {
                    s = "AUTO";
                } else {
                    s = mT1.getText().toString();
                }

                int batteryVoltage = 12;
                if ("AUTO".equals(s)) {
                    s = "AUTO";
                } else {
                    // Only the first two characters are parsed, so "12V" gives 12 and "24V" gives
                    // 24. AUTO keeps the default of 12, which makes the ratio 1.
                    batteryVoltage = Integer.parseInt(s.substring(0, 2));
                }
                setBattery(batteryVoltage, s);
            }

            @Override
            public void Dismiss() {
                if (!isConnect()) {
                    return;
                }
                startTime();
            }
        });
    }


    /**
     * Rescales voltage rows from the currently shown system voltage to a new one. Each value is
     * divided by the old multiple and multiplied by the new ratio.
     */
    private void setBattery(int batteryVoltage, String value) {

        String voltage = mT1.getText().toString();
        // The old system voltage is read before mT1 is overwritten. AUTO counts as 12V.
        double voltage1 = "AUTO".equals(voltage) ? 12d : Double.parseDouble(voltage.replace("V", ""));
        // Integer division gives 24 to 2 and 48 to 4.
        mVoltageRatio = batteryVoltage / 12;
        mVoltageMultiple = Utils.div(voltage1, 12d, 1);
        mT1.setText(value);
        for (SettingModel model : list) {
            switch (model.type) {
                //均衡充电电压
                case 4:
                    //提升充电电压
                case 5:
                    //浮充电压
                case 6:
                    //提升恢复电压
                case 7:
                    //过压
                case 8:
                    //过放电压
                case 9:
                    //load on voltage
                case 3:
                    // Worked case: "28.8V" shown at 24V, switched to 12V, gives 28.8 / 2 = 14.4,
                    // times 1, so 14.4V. The cast needs these rows to hold text ending in V.
                    model.value = Utils.mul(Utils.div(Double.parseDouble(((String) model.value).replace("V", "")), mVoltageMultiple, 1), mVoltageRatio) + "V";
                    break;
            }
        }
        mSettingAdapter.notifyDataSetChanged();
    }

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        // Locked rows ignore taps. Otherwise polling stops until the opened dialog is dismissed.
        if (!isOpen) {
            return;
        }
        //停止定时发送查询状态命令
        stopTime();
        // The position indexes the adapter's filtered data. The row returned is the same object
        // held in list.
        SettingModel model = mSettingAdapter.getData().get(position);
        switch (model.type) {
            case 1:
                // With no load control (255), the row does not react to taps.
                if (LoadMode == 255) {
                    return;
                }
                stopTime();
                mLoadDialog = new LoadDialog(getContext());
                mLoadDialog.show();
                mLoadDialog.setOnLoadComitListener(new LoadDialog.OnLoadComit() {
                    @Override
                    public void Load(int item) {
                        if (!isConnect()) {
                            return;
                        }
                        // The chosen mode is stored for submit and mapped through getModel for
                        // display. It is ignored when the connection has dropped.
                        LoadMode = item;
                        model.value = getModel();
                        mSettingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                // Preselects the current mode in the dialog.
                mLoadDialog.setItem(LoadMode);
                break;
            //光控时间
            case 2:
                //均衡时间
            case 10:
                //提升时间
            case 11:
                //均衡充电间隔
            case 13:
                SetTimeDialog setTimeDialog = new SetTimeDialog(getContext(), D_MIN, new SetTimeDialog.OnComit() {
                    @Override
                    public void Comit(int value) {
                        if (!isConnect()) {
                            return;
                        }
                        // The light time is stored as seconds text and the interval as a bare int,
                        // which tijiao casts. The equalize and boost times carry the current
                        // minute suffix.
                        if (model.type == 2) {
                            model.value = value + "s";
                        } else if (model.type == 13) {
                            //均衡充电间隔 不带分钟
                            model.value = value;
                        } else {
                            model.value = value + D_MIN;
                        }
                        mSettingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                setTimeDialog.show();
                setTimeDialog.setMsg(model.type, model.key, model.value);
                break;
            //均衡充电电压
            case 4:
                //提升充电电压
            case 5:
                //浮充电压
            case 6:
                //提升恢复电压
            case 7:
                //过压
            case 8:
                //过放电压
            case 9:
                //load on voltage
            case 3:
                // Voltage rows take the text the dialog returns, with its unit, then recheck
                // ordering against the other voltage rows.
                SetVolageDialog setVolageDialog = new SetVolageDialog(getContext(), new SetVolageDialog.OnComit() {
                    @Override
                    public void Comit(String value) {
                        if (!isConnect()) {
                            return;
                        }
                        model.value = value;
                        //判断电池模式是否为锂电池 如果是锂电池的话 把值同步
                        if (Utils.LI.equals(mBatteryMode)) {
                            // For lithium, a new boost voltage is copied to the equalize and float
                            // rows, and a new over voltage to the boost recovery row. Those hidden
                            // rows then pass tijiao's ordering checks.
                            if (model.type == 5) {
                                for (SettingModel model1 : list) {
                                    if (model1.type == 4 || model1.type == 6) {
                                        model1.value = value;
                                    }
                                }

                            } else if (model.type == 8) {
                                for (SettingModel model1 : list) {
                                    if (model1.type == 7) {
                                        model1.value = value;
                                    }
                                }

                            }
                        }

                        double value1 = 0;
                        double value2 = 0;
                        double value3 = 0;
                        double value4 = 0;
                        double value5 = 0;
                        double value6 = 0;

                        // Parses all six charge voltages from the master list, including rows the
                        // current mode hides.
                        for (SettingModel model1 : list) {
                            switch (model1.type) {
                                //均衡充电电压
                                case 4:
                                    value1 = getSumbitValue(String.valueOf(model1.value));
                                    break;
                                //提升充电电压
                                case 5:
                                    value2 = getSumbitValue(String.valueOf(model1.value));
                                    break;
                                //浮充电压
                                case 6:
                                    value3 = getSumbitValue(String.valueOf(model1.value));
                                    break;
                                //提升恢复电压
                                case 7:
                                    value4 = getSumbitValue(String.valueOf(model1.value));
                                    break;
                                //过压
                                case 8:
                                    value5 = getSumbitValue(String.valueOf(model1.value));
                                    break;
                                //过放电压
                                case 9:
                                    value6 = getSumbitValue(String.valueOf(model1.value));
                                    break;
                            }
                        }

                        //判断值是否正确
                        if (Utils.LI.equals(mBatteryMode)) {
                            // Lithium flags only two rows. Over voltage warns when recovery
                            // exceeds boost, and over-discharge warns when it reaches over
                            // voltage.
                            for (SettingModel model1 : list) {
                                switch (model1.type) {
                                    //过压
                                    case 8:
                                        model1.isWarn = (value4 > value2);
                                        break;
                                    //过放电压
                                    case 9:
                                        model1.isWarn = (value5 <= value6);
                                        break;
                                }


                            }

                        } else {
                            // Other modes flag the same ordering rules that tijiao enforces, each
                            // on the lower row of its pair.
                            for (SettingModel model1 : list) {
                                switch (model1.type) {
                                    //提升充电电压
                                    case 5:
                                        model1.isWarn = (value1 < value2);
                                        break;
                                    //浮充电压
                                    case 6:
                                        model1.isWarn = (value2 < value3);
                                        break;
                                    //提升恢复电压
                                    case 7:
                                        model1.isWarn = (value3 <= value4);
                                        break;
                                    //过压
                                    case 8:
                                        model1.isWarn = (value4 < value5);
                                        break;
                                    //过放电压
                                    case 9:
                                        model1.isWarn = (value5 <= value6);
                                        break;
                                }
                            }
                        }


                        mSettingAdapter.notifyDataSetChanged();

                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });
                setVolageDialog.show();
                // The dialog receives the system ratio along with the current text value.
                setVolageDialog.setMsg(model.type, model.key, mVoltageRatio, (String) model.value);

                break;

            //温度补偿
            case 12:
                SetTempDialog setTempDialog = new SetTempDialog(getContext(), new SetTempDialog.OnComit() {
                    @Override
                    public void Comit(int value) {
                        if (!isConnect()) {
                            return;
                        }
                        // The padding makes a single-digit value a four-digit field, so 5 becomes
                        // 0005 and tijiao sends it as 00 05.
                        mTemperature = "000" + value;
                        model.value = "-" + value + "Mv/2V/℃";

                        mSettingAdapter.notifyDataSetChanged();
                    }

                    @Override
                    public void Dismiss() {
                        if (!isConnect()) {
                            return;
                        }
                        startTime();
                    }
                });

                setTempDialog.show();
                setTempDialog.setMsg(model.key, model.value);
                break;
        }

    }

    /**
     * 超时
     */
    public void timeOut() {
        // Closes the progress dialog opened by tijiao when no reply arrives.
        closeDialog();
    }


    /**
     * 按电压倍数换算后写入命令，返回原电压值
     */
    private double getSumbitValue(String value, StringBuilder msg) {
        // Used while building the command. The shown voltage is divided by the system ratio,
        // scaled to tenths and appended as a two-byte field, and the undivided value is returned
        // for the ordering checks.
        double value1 = Double.parseDouble(String.valueOf(value).replace("V", ""));

        // Worked case: "28.8V" at ratio 2 becomes 14.4, times 10 gives 144, appended as its hex
        // form.
        int converted = (int) ((Utils.div(value1, mVoltageRatio, 1)) * 10);

        msg.append(" 00 ");
        msg.append(Utils.tenToHex(converted));
        return value1;
    }

    /**
     * 解析电压值
     */
    private double getSumbitValue(String value) {
        // Parses a voltage row's text into volts for comparisons only. The quotient computed below
        // is discarded, so the returned value is the shown, unscaled voltage.
        double value1 = Double.parseDouble(String.valueOf(value).replace("V", ""));

        Utils.div(value1, mVoltageRatio, 1);


        return value1;
    }

    /**
     * Returns the screen to its locked state, as after a confirmed lock. tijiao calls it after
     * each send.
     */
    public void lock() {
        isOpen = false;
        mTextView8.setText(getContext().getResources().getString(R.string.Locked));
        mTextComit.setVisibility(View.GONE);
        mImageLock.setImageResource(R.mipmap.icon_lock);
    }
}
