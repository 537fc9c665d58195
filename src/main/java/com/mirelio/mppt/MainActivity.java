/*
 * Hosts the main screen of a Bluetooth device client: three pager pages (home, history, settings),
 * a left drawer for options and a right drawer that searches, connects and sends frames. Fragments
 * ask for sends through sendMsg, which goes to the right drawer only while it is connected.
 * Replies come back through Response, which routes each reply to fragment setters by matching the
 * exact frame string that was sent. After the first canSendMsg, a BleTimer fires periodic
 * callbacks; these post to handler, which re-sends fixed polling frames. onCreate must build the
 * fragment list before it registers listeners, because getFragmentList is what assigns the
 * fragment fields.
 */
package com.mirelio.mppt;

import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.mirelio.mppt.activity.BActivity;
import com.mirelio.mppt.adapter.VpAdapter;
import com.mirelio.mppt.fragment.BFragment;
import com.mirelio.mppt.fragment.HistoryFragment;
import com.mirelio.mppt.fragment.HomeFragment;
import com.mirelio.mppt.fragment.SettingFragment;
import com.mirelio.mppt.util.BleTimer;
import com.mirelio.mppt.util.PwdInstance;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.LeftLayout;
import com.mirelio.mppt.view.LoopPicture;
import com.mirelio.mppt.view.RightLayout;
import com.mirelio.mppt.view.StatusBarUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * Implements every drawer, fragment and timer callback itself, so this class is the single point
 * where UI events, device replies and timer ticks meet.
 */
public class MainActivity extends BActivity implements View.OnClickListener, DrawerLayout.DrawerListener, LeftLayout.OnChanged, RadioGroup.OnCheckedChangeListener, RightLayout.OnMsgResopnse, BFragment.OnSendMsg, BleTimer.OnTimeReceive {
    private DrawerLayout drawerLayout;
    private LeftLayout drawerleft;
    private RightLayout drawerright;
    private BleTimer mBleTimer;
    private Context mContext;
    private HistoryFragment mHistoryFragment;
    private HomeFragment mHomeFragment;
    private ImageView mImageLeft;
    private LoopPicture mImageRight;
    private SettingFragment mSettingFragment;
    private TextView mTextConnectTime;
    private TextView mTextTitle;
    private ImageView mViewDisconnect;
    private ViewPager mViewPager;
    private String newPwd;
    private RadioButton radioButton1;
    private RadioButton radioButton2;
    private RadioButton radioButton3;
    private RadioGroup radioGroup;
    /**
     * The handler is created while the activity is constructed, so it uses that thread's looper,
     * and timer ticks posted here send their frames on that thread. The message codes come from
     * OnFive (0), OnThree (1) and OnFiveMinute (2).
     */
    private Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            int i = msg.what;
            // Codes other than 0, 1 and 2 are ignored; code 2 sends one frame, code 1 sends
            // another, and code 0 falls through to the larger poll below.
            if (i != 0) {
                if (i != 1) {
                    if (i != 2) {
                        return;
                    }
                    MainActivity.this.drawerright.sendMsg("01 03 00 0A 00 10 64 04");
                    return;
                }
                MainActivity.this.drawerright.sendMsg("01 03 01 21 00 01 D5 FC");
                return;
            }
            // The settings read is added to the poll only while the settings fragment reports
            // isGetSetting.
            if (MainActivity.this.mSettingFragment.isGetSetting()) {
                MainActivity.this.drawerright.sendMsg("01 03 02 01 00 11 E4 7E 15 C0");
            }
            MainActivity.this.drawerright.sendMsg("01 03 01 01 00 13 54 3B");
            // This checksum is computed at run time, and Response rebuilds the same string to
            // recognise the reply, so both places must build it the same way.
            MainActivity.this.drawerright.sendMsg("01 03 04 00 00 05 " + Utils.getCRC("01 03 04 00 00 05"));
            // The stored password is only re-read when PwdInstance says the device has one.
            if (PwdInstance.getInstance().isHavePwd()) {
                MainActivity.this.drawerright.sendMsg("01 03 03 10 00 08 45 8D");
            }
            MainActivity.this.drawerright.sendMsg("01 03 01 22 00 01 25 FC");
        }
    };

    /**
     * Stops the polling timer while a connection is being made, so no poll frames go out
     * mid-connect; canSendMsg restarts it later.
     */
    @Override
    public void onStartConnect() {
        showDialog();
        cancle();
    }

    @Override
    public void onDrawerSlide(View drawerView, float slideOffset) {
    }

    @Override
    public void onDrawerStateChanged(int newState) {
    }

    /**
     * Any device search that the right drawer is running ends when a drawer closes.
     */
    @Override
    public void onDrawerClosed(View drawerView) {
        this.drawerright.stopSearch();
    }

    @Override
    public void onDrawerOpened(View drawerView) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The language is applied before setContentView, so the inflated views pick up the chosen
        // locale's strings.
        super.onCreate(savedInstanceState);
        Utils.onLanguageChange(this);
        setContentView(R.layout.activity_main);
        this.mContext = this;
        StatusBarUtil.setTranslucentForImageView(this, 0, findViewById(R.id.view));
        this.mViewPager = findViewById(R.id.vp_2);
        // getFragmentList runs inside this call and assigns mHomeFragment, mHistoryFragment and
        // mSettingFragment, so the listener calls below depend on this line coming first.
        this.mViewPager.setAdapter(new VpAdapter(getSupportFragmentManager(), getFragmentList()));
        // A limit of 3 keeps every one of the three pages alive, so fragments that are not on
        // screen still have views when replies for them arrive.
        this.mViewPager.setOffscreenPageLimit(3);
        this.mHomeFragment.setOnSendMsgListener(this);
        this.mHistoryFragment.setOnSendMsgListener(this);
        this.mSettingFragment.setOnSendMsgListener(this);
        this.radioButton1 = findViewById(R.id.radio1);
        this.radioButton2 = findViewById(R.id.radio2);
        this.radioButton3 = findViewById(R.id.radio3);
        // This is checked before the group listener is set further down, so selecting the first
        // tab does not run onCheckedChanged during setup.
        this.radioButton1.setChecked(true);
        this.mImageLeft = findViewById(R.id.menu);
        this.mImageLeft.setOnClickListener(this);
        this.mImageRight = findViewById(R.id.blue);
        this.mImageRight.setOnClickListener(this);
        this.mViewDisconnect = findViewById(R.id.blueclose);
        this.mViewDisconnect.setOnClickListener(this);
        this.drawerLayout = findViewById(R.id.drawerLayout);
        this.drawerLayout.addDrawerListener(this);
        this.drawerleft = findViewById(R.id.drawerleft);
        this.drawerright = findViewById(R.id.drawerright);
        this.drawerleft.setOnChangedListener(this);
        this.mTextTitle = findViewById(R.id.title);
        this.radioGroup = findViewById(R.id.radiogroup);
        this.radioGroup.setOnCheckedChangeListener(this);
        this.drawerright.setOnMsgResponseListener(this);
        this.mTextConnectTime = findViewById(R.id.connecttime);
        initButton();
        // Fills the battery-type labels in Utils before any fragment can read them.
        getBattartys();
        PwdInstance.getInstance().setContext(this);
        // PwdInstance is a singleton that can outlive this activity, so its password state is
        // cleared for each new screen.
        PwdInstance.getInstance().reset();
    }

    /**
     * The order of the list fixes the page indices 0, 1 and 2 that setTextTitle, canMsg and
     * onCheckedChanged rely on.
     */
    public List<Fragment> getFragmentList() {
        List<Fragment> list = new ArrayList<>();
        this.mHomeFragment = restored(new HomeFragment());
        list.add(this.mHomeFragment);
        this.mHistoryFragment = restored(new HistoryFragment());
        list.add(this.mHistoryFragment);
        this.mSettingFragment = restored(new SettingFragment());
        list.add(this.mSettingFragment);
        return list;
    }

    /** After a recreation the fragment manager has restored the pager's fragments: those are the ones shown. */
    @SuppressWarnings("unchecked")
    private <F extends Fragment> F restored(F fragment) {
        // Matches on exact class and returns the first fragment found, so each class is expected
        // at most once in the manager; the unchecked cast holds because the classes are equal.
        for (Fragment old : getSupportFragmentManager().getFragments()) {
            if (old.getClass() == fragment.getClass()) {
                return (F) old;
            }
        }
        return fragment;
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Closes the device connection and clears the shared password state, so a later activity
        // starts without them.
        this.drawerright.close();
        PwdInstance.getInstance().reset();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            case R.id.blue:
                // Only requests permissions here; the search itself starts in
                // onRequestPermissionsResult once request code 1001 is granted.
                permission();
                return;
            case R.id.blueclose:
                this.drawerright.disconnect(this.mViewDisconnect);
                return;
            case R.id.menu:
                this.drawerLayout.closeDrawer(Gravity.RIGHT);
                this.drawerLayout.openDrawer(Gravity.LEFT);
                return;
            default:
                return;
        }
    }

    private void permission() {
        List<String> permissions = new ArrayList<>();
        // From API 31 the Bluetooth scan, advertise and connect runtime permissions are requested;
        // on older versions the location permissions are requested instead.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
            permissions.add("android.permission.BLUETOOTH_SCAN");
            permissions.add("android.permission.BLUETOOTH_ADVERTISE");
            permissions.add("android.permission.BLUETOOTH_CONNECT");
        } else {
            permissions.add("android.permission.ACCESS_COARSE_LOCATION");
            permissions.add("android.permission.ACCESS_FINE_LOCATION");
        }
        ActivityCompat.requestPermissions(this, permissions.toArray(new String[0]), 1001);
    }

    /**
     * Asks the PackageManager about this app's own package rather than going through the
     * activity's permission check.
     */
    private boolean isHaveAndroid11PermissionBackgroundPermission() {
        return getPackageManager().checkPermission("android.permission.ACCESS_BACKGROUND_LOCATION", getPackageName()) == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * With background location already granted it opens the right drawer and searches at once;
     * otherwise, on API 29 and above, it requests that permission with code 200, whose grant
     * performs the same search. Below API 29 without the permission it does nothing.
     */
    private void android11() {
        if (!isHaveAndroid11PermissionBackgroundPermission()) {
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q && checkSelfPermission("android.permission.ACCESS_BACKGROUND_LOCATION") != PackageManager.PERMISSION_GRANTED) {
                requestPermissions(new String[]{"android.permission.ACCESS_BACKGROUND_LOCATION"}, 200);
                return;
            }
            return;
        }
        this.drawerLayout.closeDrawer(Gravity.LEFT);
        this.drawerLayout.openDrawer(Gravity.RIGHT);
        this.drawerright.searchDevice();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        // an interrupted request delivers empty results
        if (grantResults.length == 0) {
            return;
        }
        // Each request code is checked against the first grant result only; 1001 comes from
        // permission, 200 from android11.
        if (requestCode == 1001 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.drawerLayout.closeDrawer(Gravity.LEFT);
            this.drawerLayout.openDrawer(Gravity.RIGHT);
            this.drawerright.searchDevice();
        }
        if (requestCode == 100 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            android11();
        }
        if (requestCode == 200 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
            this.drawerLayout.openDrawer(Gravity.RIGHT);
            this.drawerright.searchDevice();
        }
    }

    @Override
    public void DClose() {
        this.drawerLayout.closeDrawer(Gravity.LEFT);
    }

    /**
     * Called after a language change: reloads the battery labels, the current page title and the
     * tab labels, then asks each fragment and the right drawer to refresh its own text.
     */
    @Override
    public void LaunChange() {
        getBattartys();
        this.drawerLayout.closeDrawer(Gravity.LEFT);
        int pos = this.mViewPager.getCurrentItem();
        setTextTitle(pos);
        initButton();
        this.mHomeFragment.resh();
        this.mSettingFragment.resh();
        this.mHistoryFragment.resh();
        this.drawerright.resh();
    }

    private void initButton() {
        // Each tab label is two string resources joined by a newline, so it shows on two lines.
        this.radioButton1.setText(getResources().getString(R.string.title_home_1) + "\n" + getResources().getString(R.string.title_home_2));
        this.radioButton2.setText(getResources().getString(R.string.title_his_1) + "\n" + getResources().getString(R.string.title_his_2));
        this.radioButton3.setText(getResources().getString(R.string.title_set_1) + "\n" + getResources().getString(R.string.title_set_2));
    }

    private void getBattartys() {
        // Reads the first five entries of the battarys array in a fixed order; the array needs at
        // least five entries or this throws.
        String[] battarys = getResources().getStringArray(R.array.battarys);
        Utils.LI = battarys[0];
        Utils.FLD = battarys[1];
        Utils.SEL = battarys[2];
        Utils.GEL = battarys[3];
        Utils.USE = battarys[4];
    }

    @Override
    public void clearData() {
        // Device commands from the fragments are guarded the same way: with no connection a toast
        // is shown and nothing is sent.
        if (!this.drawerright.isConnected()) {
            T.showShort(this, getResources().getString(R.string.Blue_NO_CONNECT));
        } else {
            this.drawerright.clearData();
        }
    }

    @Override
    public void reset() {
        if (!this.drawerright.isConnected()) {
            T.showShort(this, getResources().getString(R.string.Blue_NO_CONNECT));
        } else {
            this.drawerright.reset();
        }
    }

    @Override
    public void upName(String name) {
        if (!this.drawerright.isConnected()) {
            T.showShort(this, getResources().getString(R.string.Blue_NO_CONNECT));
            return;
        }
        // The dialog shown here is closed in upNameState once the right drawer reports the result.
        showDialog();
        this.drawerright.upBleName(name);
    }

    @Override
    public void upPwd(String pwd) {
        if (!this.drawerright.isConnected()) {
            T.showShort(this, getResources().getString(R.string.Blue_NO_CONNECT));
            return;
        }
        showDialog();
        // Each character becomes hex byte pairs; the length check below counts hex digits after
        // removing the spaces.
        String newpwd = Utils.convertStringToHex(pwd);
        // pad with spaces (0x20) up to 16 bytes
        int hex = 32 - newpwd.replace(" ", "").length();
        if (hex > 0) {
            StringBuffer sb = new StringBuffer();
            // Worked example: a three-character password leaves 6 hex digits, so hex is 26 and 13
            // "20 " pairs are added, giving 16 bytes. A password already at 16 bytes or more gets
            // no padding.
            for (int i = 0; i < hex / 2; i++) {
                sb.append("20");
                sb.append(" ");
            }
            newpwd = newpwd + sb.toString();
        }
        String header = "01 10 03 10 00 08 10 " + newpwd;
        // The new password is only stored in PwdInstance once Response sees the write reply; until
        // then it waits in this field.
        this.newPwd = pwd;
        this.drawerright.sendMsg(header + Utils.getCRC(header));
    }

    /**
     * Maps page index 0, 1 or 2 to its title resource, matching the fragment order from
     * getFragmentList.
     */
    private void setTextTitle(int pos) {
        int res = 0;
        switch (pos) {
            case 0:
                res = R.string.main_1;
                break;
            case 1:
                res = R.string.main_2;
                break;
            case 2:
                res = R.string.main_3;
                break;
        }
        this.mTextTitle.setText(getResources().getString(res));
    }

    @Override
    public void onCheckedChanged(RadioGroup group, int checkedId) {
        // Both drawers close whenever a tab is chosen.
        this.drawerLayout.closeDrawer(Gravity.LEFT);
        this.drawerLayout.closeDrawer(Gravity.RIGHT);
        if (checkedId == R.id.radio1) {
            setTextTitle(0);
            this.mViewPager.setCurrentItem(0);
            // A page whose fragment still has its send flag set (canSendMsg sets it for all three)
            // gets its data requested now through canMsg, which clears the flag.
            if (this.mHomeFragment.isSendmsg()) {
                canMsg();
            }
        }
        if (checkedId == R.id.radio2) {
            setTextTitle(1);
            this.mViewPager.setCurrentItem(1);
            if (this.mHistoryFragment.isSendmsg()) {
                canMsg();
            }
        }
        if (checkedId == R.id.radio3) {
            setTextTitle(2);
            this.mViewPager.setCurrentItem(2);
            // The settings fragment is locked each time its tab is opened.
            this.mSettingFragment.lock();
            if (this.mSettingFragment.isSendmsg()) {
                canMsg();
            }
        }
    }

    /**
     * hex is compared with the exact frame strings this activity sends, so any change to a sent
     * frame must be mirrored here; buffer holds the reply's bytes as hex strings. Several checks
     * are independent ifs, so one reply may reach more than one branch.
     */
    @Override
    public void Response(String hex, String[] buffer) {
        // Both frames show a success toast; only the first also clears the history chart.
        if (hex.equals("01 79 FF FF FF FF 9D 94") || hex.equals("01 78 FF FF FF FF A0 54")) {
            T.showShort(this, getResources().getString(R.string.sucess));
            if (hex.equals("01 79 FF FF FF FF 9D 94")) {
                if (this.mHistoryFragment != null) {
                    this.mHistoryFragment.clearChartData();
                }
            }
        }
        if (hex.equals("01 03 00 0A 00 10 64 04")) {
            // Entries 2 to 9 are joined and turned back into text, and double spaces are removed
            // to form the device name.
            String name = buffer[2] + buffer[3] + buffer[4] + buffer[5] + buffer[6] + buffer[7] + buffer[8] + buffer[9];
            String blueName = Utils.convertHexToString(name).replace("  ", "");
            this.drawerleft.setBlueCode(blueName, Utils.div(Utils.getTen(buffer[buffer.length - 1]), 100.0d, 2));
            this.mSettingFragment.setMaxV(buffer);
            // The last entry decides the password state: a value of 1 marks a password, reads the
            // stored one and adds the password item to the left drawer; anything else clears the
            // password and removes the item.
            if (Utils.getTen(buffer[buffer.length - 1]) == 1) {
                PwdInstance.getInstance().setHavePwd(true);
                this.drawerright.sendMsg("01 03 03 10 00 08 45 8D");
                this.drawerleft.addPwd();
            } else {
                PwdInstance.getInstance().setHavePwd(false);
                this.drawerleft.removePwd();
                PwdInstance.getInstance().setPwd("");
            }
        }
        if (hex.equals("01 03 01 01 00 13 54 3B")) {
            // Entry 14 and the joined pairs 17+18 and 15+16 go to the history fragment before the
            // whole buffer goes to the home page.
            this.mHistoryFragment.setDays(buffer[14], buffer[17] + buffer[18], buffer[15] + buffer[16]);
            this.mHomeFragment.setData(buffer);
        }
        // Every reply starting with this prefix goes to the history fragment; only the exact frame
        // built with the computed checksum also updates today's data on the home page.
        if (hex.startsWith("01 03 04")) {
            String cmd = "01 03 04 00 00 05 ";
            String crc = Utils.getCRC("01 03 04 00 00 05");
            if (hex.equals(cmd + crc)) {
                this.mHomeFragment.setTodayData(buffer);
            }
            this.mHistoryFragment.setData(hex, buffer);
        }
        if (hex.equals("01 03 02 01 00 11 E4 7E 15 C0")) {
            this.mSettingFragment.setData(buffer);
            this.mHomeFragment.setBattery(buffer[2]);
            this.mHomeFragment.setLoadModel(buffer[14]);
        }
        if (hex.equals("01 03 00 0B 00 01 F5 C8")) {
            this.mSettingFragment.setMaxVol(buffer);
        }
        // A reply starting with this prefix tells the settings fragment that its write succeeded.
        if (hex.startsWith("01 10 02 02 00 10 20")) {
            this.mSettingFragment.sucess();
        }
        if (hex.equals("01 03 01 21 00 01 D5 FC")) {
            this.mHomeFragment.setShort(buffer);
        }
        if (hex.equals("01 06 01 21 01 FF 99 EC")) {
            this.mHomeFragment.ForceSucess();
        }
        if (hex.equals("01 06 01 21 FF 01 58 0C") || hex.equals("01 06 01 21 FF 00 99 CC")) {
            this.mHomeFragment.setModelSucess();
        }
        if (hex.equals("01 06 01 20 00 00 89 FC") || hex.equals("01 06 01 20 00 01 48 3C")) {
            this.mHomeFragment.setDCSucess();
        }
        if (hex.equals("01 03 01 22 00 01 25 FC")) {
            this.mHomeFragment.setLingdu(buffer);
        }
        // The two write replies here set the home page's state directly to the closed or open
        // constant rather than passing the buffer.
        if (hex.equals("01 06 01 22 FF 55 A9 F3")) {
            this.mHomeFragment.setLingdu(Utils.LING_DU_STATUS_CLOSE);
        }
        if (hex.equals("01 06 01 22 FF AA E9 B3")) {
            this.mHomeFragment.setLingdu(Utils.LING_DU_STATUS_OPEN);
        }
        if (hex.equals("01 03 03 10 00 08 45 8D")) {
            // All reply entries are joined and turned back into text; trim removes the space
            // padding that upPwd adds.
            StringBuffer sb = new StringBuffer();
            for (String str : buffer) {
                sb.append(str);
            }
            PwdInstance.getInstance().setPwd(Utils.convertHexToString(sb.toString()).trim());
        }
        // The write reply commits the password kept by upPwd and closes the dialog that upPwd
        // opened.
        if (hex.startsWith("01 10 03 10 00 08 10 ")) {
            closeDialog();
            PwdInstance.getInstance().setPwd(this.newPwd);
            T.showShort(this.mContext, getResources().getString(R.string.sucess));
        }
    }

    /**
     * Ends the waiting dialog and lets each fragment that exists react to the missing reply.
     */
    @Override
    public void TimeOut() {
        closeDialog();
        if (this.mHistoryFragment != null) {
            this.mHistoryFragment.timeOut();
        }
        if (this.mHomeFragment != null) {
            this.mHomeFragment.timeOut();
        }
        if (this.mSettingFragment != null) {
            this.mSettingFragment.timeOut();
        }
    }

    /**
     * A successful connection closes the search drawer, shows the device name, enables all three
     * fragments and shows the disconnect button.
     */
    @Override
    public void OnConnect(String blueName) {
        closeDialog();
        this.drawerLayout.closeDrawer(Gravity.RIGHT);
        this.drawerleft.setBlueName(blueName);
        this.mHomeFragment.setConnect(true);
        this.mHistoryFragment.setConnect(true);
        this.mSettingFragment.setConnect(true);
        this.mViewDisconnect.setVisibility(View.VISIBLE);
    }

    @Override
    public void canSendMsg() {
        // Starts a timer only when none exists or the last one has stopped, so repeated calls do
        // not create parallel timers.
        if (this.mBleTimer == null || !this.mBleTimer.isStart()) {
            startTimer();
        }
        // All three fragments are flagged as needing data; canMsg clears the flag only for the
        // visible page, and the others are served when their tab is chosen.
        this.mHomeFragment.setSendmsg(true);
        this.mHistoryFragment.setSendmsg(true);
        this.mSettingFragment.setSendmsg(true);
        canMsg();
    }

    private void canMsg() {
        if (!this.drawerright.isConnected()) {
            return;
        }
        // This frame is sent first whatever the page, because its reply drives the name and
        // password state in Response.
        this.drawerright.sendMsg("01 03 00 0A 00 10 64 04");
        // The reads sent depend on the visible page: home polls its frames, history reads one
        // frame and then asks its fragment for more, settings reads its two frames.
        switch (this.mViewPager.getCurrentItem()) {
            case 0:
                this.mHomeFragment.setSendmsg(false);
                this.drawerright.sendMsg("01 03 01 21 00 01 D5 FC");
                this.drawerright.sendMsg("01 03 01 01 00 13 54 3B");
                this.drawerright.sendMsg("01 03 04 00 00 05 " + Utils.getCRC("01 03 04 00 00 05"));
                this.drawerright.sendMsg("01 03 02 01 00 11 E4 7E 15 C0");
                this.drawerright.sendMsg("01 03 01 22 00 01 25 FC");
                break;
            case 1:
                this.mHistoryFragment.setSendmsg(false);
                this.drawerright.sendMsg("01 03 01 01 00 13 54 3B");
                this.mHistoryFragment.setMsg();
                break;
            case 2:
                this.mSettingFragment.setSendmsg(false);
                this.drawerright.sendMsg("01 03 02 01 00 11 E4 7E 15 C0");
                this.drawerright.sendMsg("01 03 00 0B 00 01 F5 C8");
                break;
        }
    }

    @Override
    public void isConnect(boolean isConnect) {
        this.mHomeFragment.setConnect(isConnect);
        this.mHistoryFragment.setConnect(isConnect);
        this.mSettingFragment.setConnect(isConnect);
        this.mViewDisconnect.setVisibility(isConnect ? View.VISIBLE : View.GONE);
        // A disconnect also stops the polling timer.
        if (!isConnect) {
            cancle();
        }
    }

    @Override
    public void upNameState(boolean isSucess, String name) {
        closeDialog();
        if (isSucess) {
            T.showShort(this.mContext, getResources().getString(R.string.sucess));
            this.drawerleft.setBlueName(name);
        }
    }

    @Override
    public void DRightClose() {
        this.drawerLayout.closeDrawer(Gravity.RIGHT);
    }

    @Override
    public void connectException() {
        closeDialog();
        this.mHomeFragment.setConnect(false);
        this.mHistoryFragment.setConnect(false);
        this.mSettingFragment.setConnect(false);
        // On a connection error the fragments are told there is no connection, the disconnect
        // button is hidden and the error is shown.
        this.mViewDisconnect.setVisibility(View.GONE);
        T.showShort(this.mContext, getResources().getString(R.string.connect_exception));
    }

    /**
     * startConnect, connectTime and endConnect drive the seconds counter and the animated icon
     * shown while connecting.
     */
    @Override
    public void startConnect() {
        this.mTextConnectTime.setVisibility(View.VISIBLE);
        this.mImageRight.startTimer();
    }

    @Override
    public void connectTime(int time) {
        this.mTextConnectTime.setText(time + "s");
    }

    @Override
    public void endConnect() {
        this.mTextConnectTime.setVisibility(View.GONE);
        this.mImageRight.stopTimer();
    }

    /**
     * Only stops the timer; the stopped instance stays in mBleTimer, and canSendMsg replaces it
     * once isStart reports false.
     */
    public void cancle() {
        if (this.mBleTimer != null) {
            this.mBleTimer.stop();
        }
    }

    @Override
    public void sendMsg(String msg) {
        // With no connection each fragment's dialog is closed instead, so a fragment waiting for a
        // reply is not left with its dialog open.
        if (!this.drawerright.isConnected()) {
            this.mHomeFragment.closeDialog();
            this.mHistoryFragment.closeDialog();
            this.mSettingFragment.closeDialog();
            return;
        }
        this.drawerright.sendMsg(msg);
    }

    private void startTimer() {
        // A new timer is created on each start and wired to this activity before it runs.
        this.mBleTimer = new BleTimer();
        this.mBleTimer.setOnTimeReceiveListener(this);
        this.mBleTimer.start();
    }

    /**
     * The three timer callbacks only post a message code, so the frames are sent from handler on
     * its own thread rather than from the timer's callback.
     */
    @Override
    public void OnThree() {
        this.handler.sendEmptyMessage(1);
    }

    @Override
    public void OnFive() {
        this.handler.sendEmptyMessage(0);
    }

    @Override
    public void OnFiveMinute() {
        this.handler.sendEmptyMessage(2);
    }

    /**
     * Adds no handling of its own and only passes the result to the superclass.
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }
}
