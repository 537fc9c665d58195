/*
 * Provides the Bluetooth LE panel that lists nearby devices, connects to one and relays its
 * traffic. Pulling the list to refresh runs a scan whose results fill the adapter. Tapping an
 * entry's child view connects through ClientManager. A successful connection locates the 0000ffe0
 * service, builds a BluCommt on its 0000ffe1 characteristic and forwards replies to the
 * OnMsgResopnse listener. An unexpected drop starts a three-minute timer, ticking each second,
 * that retries the connection at each whole minute. The listener must be set before any user
 * interaction, because clicks, connection results and the timer call it without a null check.
 */
package com.mirelio.mppt.view;

import static com.inuker.bluetooth.library.Constants.REQUEST_SUCCESS;
import static com.inuker.bluetooth.library.Constants.STATUS_CONNECTED;

import android.content.Context;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ajguan.library.EasyRefreshLayout;
import com.ajguan.library.LoadModel;
import com.chad.library.adapter.base.BaseQuickAdapter;
import com.inuker.bluetooth.library.connect.listener.BleConnectStatusListener;
import com.inuker.bluetooth.library.connect.listener.BluetoothStateListener;
import com.inuker.bluetooth.library.connect.options.BleConnectOptions;
import com.inuker.bluetooth.library.connect.response.BleConnectResponse;
import com.inuker.bluetooth.library.connect.response.BleMtuResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.model.BleGattCharacter;
import com.inuker.bluetooth.library.model.BleGattProfile;
import com.inuker.bluetooth.library.model.BleGattService;
import com.inuker.bluetooth.library.search.SearchRequest;
import com.inuker.bluetooth.library.search.SearchResult;
import com.inuker.bluetooth.library.search.response.SearchResponse;
import com.inuker.bluetooth.library.utils.BluetoothLog;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.BeAdapter;
import com.mirelio.mppt.bluetooth.ClientManager;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.util.PwdInstance;
import com.mirelio.mppt.util.T;
import com.mirelio.mppt.util.Utils;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

/**
 * 右侧连接界面
 */
public class RightLayout extends LinearLayout implements EasyRefreshLayout.EasyEvent , BaseQuickAdapter.OnItemChildClickListener {

    private EasyRefreshLayout easyRefreshLayout;
    private BeAdapter mAdapter;
    /**
     * Scan results in discovery order; cleared at each scan start and when Bluetooth turns off,
     * and handed whole to the adapter on each change.
     */
    private List<SearchResult> mDevices;

    /**
     * Filled only after a successful connection: the 0000ffe0 service, its 0000ffe1 characteristic
     * used by BluCommt, and its 0000ffe2 characteristic used for renaming; each stays null if the
     * device lacks it.
     */
    private UUID mService;
    private UUID mCharacter;
    private UUID mCharacter2;
    private TextView mText;
    private BluCommt mBluCommt;
    /**
     * True while an automatic reconnect cycle runs, so repeated disconnect callbacks start the
     * timer only once; cleared on a manual connect and on success.
     */
    private boolean isReconnect = false;
    private int MAX_CONNECT = 3;
    private int CONNECT_NUM = MAX_CONNECT;
    /**
     * Kept so searchDevice can unregister the previous listener before registering a new one,
     * leaving at most one registered.
     */
    private BluetoothStateListener mStateListener;

    public RightLayout(Context context) {
        super(context);
        init(context);
    }

    public RightLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }


    private void init(Context context) {

        mDevices = new ArrayList<>();
        LinearLayout linearLayout = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.rightlayout, null);
        // The inflated panel is fixed at 400 dp high, converted to pixels for the current screen
        // density.
        LayoutParams params = new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, Utils.dip2px(getContext(), 400));
        linearLayout.setLayoutParams(params);
        this.addView(linearLayout);
        easyRefreshLayout = linearLayout.findViewById(R.id.easylayout);
        //关闭加载更多
        easyRefreshLayout.setLoadMoreModel(LoadModel.NONE);
        easyRefreshLayout.addEasyEvent(this);
        mText = linearLayout.findViewById(R.id.message);
        // findViewById on this layout also searches the child just added, so the close button
        // inside it is found.
        findViewById(R.id.close).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnMsgResopnse.DRightClose();
            }
        });
        RecyclerView mDeviceRV = linearLayout.findViewById(R.id.inRecyclerView);
        mDeviceRV.setLayoutManager(new LinearLayoutManager(context));
        mDeviceRV.setAdapter(mAdapter = new BeAdapter());
        // Clicks on an item's child view, not the whole row, start a connection through
        // onItemChildClick.
        mAdapter.setOnItemChildClickListener(this);
    }


    /**
     * Ends the refresh spinner and returns early when the phone has no BLE or Bluetooth is off;
     * otherwise it starts a scan whose progress arrives in mSearchResponse.
     */
    public void searchDevice() {
        if (!ClientManager.getClient().isBleSupported()) {
            T.showShort(getContext(), getResources().getString(R.string.no_bluetooth));
            easyRefreshLayout.refreshComplete();
            return;
        } else if (!ClientManager.getClient().isBluetoothOpened()) {
            Toast.makeText(getContext(),getResources().getString(R.string.isbluetooth),Toast.LENGTH_SHORT).show();
            easyRefreshLayout.refreshComplete();
            return;
        }
        // Unregistering the old listener first keeps repeated refreshes from stacking listeners;
        // before the first registration mStateListener is still null.
        ClientManager.getClient().unregisterBluetoothStateListener(mStateListener);
        ClientManager.getClient().registerBluetoothStateListener(mStateListener = new BluetoothStateListener() {
            @Override
            public void onBluetoothStateChanged(boolean openOrClosed) {
                BluetoothLog.v(String.format("onBluetoothStateChanged %b", openOrClosed));
                // When Bluetooth turns off, the highlighted MAC and the device list are cleared.
                if (!openOrClosed) {
                    mAdapter.setMac("");
                    mDevices.clear();
                    mAdapter.replaceData(mDevices);
                }
            }
        });

        // A Bluetooth LE scan of 5000 ms repeated twice, so about ten seconds in total.
        SearchRequest request = new SearchRequest.Builder()
                .searchBluetoothLeDevice(5000, 2).build();
        ClientManager.getClient().search(request, mSearchResponse);
    }

    @Override
    public void onRefreshing() {
        searchDevice();
    }

    @Override
    public void onLoadMore() {

    }

    public void stopSearch() {
        easyRefreshLayout.refreshComplete();
        ClientManager.getClient().stopSearch();
    }

    public void resh() {
        mText.setText(getResources().getString(R.string.Bluetooth_ID_List));
    }

    /**
     * The status listener is removed before disconnecting, so this drop does not start the
     * reconnect timer. The timer is then stopped, which also reports endConnect.
     */
    public void close() {
        if (!TextUtils.isEmpty(mAdapter.getMac())) {
            ClientManager.getClient().unregisterConnectStatusListener(mAdapter.getMac(), mConnectStatusListener);
            ClientManager.getClient().disconnect(mAdapter.getMac());
        }
        if (mBluCommt != null) {
            mBluCommt.clear();
        }
        stopTime();
    }

    private final SearchResponse mSearchResponse = new SearchResponse() {
        @Override
        public void onSearchStarted() {
            BluetoothLog.w("MainActivity.onSearchStarted");
            // Each new scan starts from an empty list.
            mDevices.clear();
            mAdapter.replaceData(mDevices);
        }

        @Override
        public void onDeviceFounded(SearchResult device) {
            // Devices whose name is the literal text NULL are skipped.
            if ("NULL".equals(device.getName())) {
                return;
            }
            // contains relies on SearchResult equality, so a device reported again during the same
            // scan is added once.
            if (!mDevices.contains(device)) {
                mDevices.add(device);
                mAdapter.replaceData(mDevices);
            }
        }

        @Override
        public void onSearchStopped() {
            BluetoothLog.w("MainActivity.onSearchStopped");
            // Either end of the scan releases the pull-to-refresh spinner.
            easyRefreshLayout.refreshComplete();
        }

        @Override
        public void onSearchCanceled() {
            BluetoothLog.w("MainActivity.onSearchCanceled");
            easyRefreshLayout.refreshComplete();
        }
    };

    private String mMac;
    private boolean mConnected = false;
    private boolean isDisconnectToConnect = false;
    /**
     * Registered for a MAC only after a successful connect.
     */
    private final BleConnectStatusListener mConnectStatusListener = new BleConnectStatusListener() {

        @Override
        public void onConnectStatusChanged(String mac, int status) {
            BluetoothLog.v(String.format("DeviceDetailActivity onConnectStatusChanged %d in %s",
                    status, Thread.currentThread().getName()));
            // Every status change is reported to the listener. Only the first drop outside a
            // reconnect cycle clears the highlight, shows a toast and starts the retry timer;
            // later drops during the cycle change nothing else.
            mConnected = status == STATUS_CONNECTED;
            mOnMsgResopnse.isConnect(mConnected);
            Utils.SaveLog("蓝牙断开：mConnected="+mConnected+"--->isReconnect："+isReconnect);
            if (!mConnected) {
                if(!isReconnect){
                    isReconnect = true;
                    mAdapter.setMac("");
                    mAdapter.notifyDataSetChanged();
                    T.showShort(getContext(), getResources().getString(R.string.bluetooth_disconnect));
                    Log.v("xxx","蓝牙断开");
                    CONNECT_NUM = MAX_CONNECT;
                    startTime();
                }
            }
        }
    };

    private int position;
    private String mName;

    @Override
    public void onItemChildClick(BaseQuickAdapter adapter, View view, int position) {
        disconnect(null);
        this.position = position;
        SearchResult result = mAdapter.getData().get(position);
        mName = result.getName();
        // A manual connect ends any reconnect cycle.
        isReconnect = false;
        isDisconnectToConnect = false;
        stopTime();
        Utils.SaveLog("蓝牙连接");
        connectDeviceIfNeeded(result.getAddress());
    }

    /**
     * Reports the current state first, then connects only when no link is up; used both by taps
     * and by the reconnect timer.
     */
    private void connectDeviceIfNeeded(String mac) {
        mOnMsgResopnse.isConnect(mConnected);
        if (!mConnected) {
            connectDevice(mac);
        }
    }

    /**
     * 蓝牙断开连接
     */
    public void disconnect(View view) {
        // On confirmation the status listener is removed before disconnecting, so no reconnect
        // timer starts. The optional view is hidden afterwards.
        if (mConnected) {
            TipsDialog dialog = new TipsDialog(getContext());
            dialog.show();
            dialog.setOnCommitListener(new TipsDialog.Commit() {
                @Override
                public void commit() {
                    isDisconnectToConnect = false;
                    ClientManager.getClient().unregisterConnectStatusListener(mAdapter.getMac(), mConnectStatusListener);
                    ClientManager.getClient().disconnect(mAdapter.getMac());
                    mAdapter.setMac("");
                    mAdapter.notifyDataSetChanged();
                    mConnected = false;
                    if (mBluCommt != null) {
                        mBluCommt.clear();
                    }
                    mOnMsgResopnse.isConnect(false);
                    if (view != null) {
                        view.setVisibility(GONE);
                    }
                }
            });
            dialog.setTips(R.string.disconnect_bluttoh);
        }
    }

    private void connectDevice(String mac) {
        mOnMsgResopnse.onStartConnect();
        // One retry, with a 5000 ms timeout for both the connection and service discovery.
        BleConnectOptions options = new BleConnectOptions.Builder()
                .setConnectRetry(1)
                .setConnectTimeout(5000)
                .setServiceDiscoverRetry(1)
                .setServiceDiscoverTimeout(5000)
                .build();
        ClientManager.getClient().connect(mac, options, new BleConnectResponse() {
            @Override
            public void onResponse(int code, BleGattProfile data) {
                Utils.SaveLog("蓝牙连接状态："+code);
                // On success the MAC is recorded, the timer stopped and the status listener
                // registered before the services are inspected.
                if (code == REQUEST_SUCCESS) {
                    isReconnect = false;
                    mOnMsgResopnse.OnConnect(mName);
                    mMac = mac;
                    stopTime();
                    mAdapter.setMac(mac);
                    mAdapter.notifyDataSetChanged();
                    ClientManager.getClient().registerConnectStatusListener(mac, mConnectStatusListener);
                    // Cleared first so values from an earlier device cannot remain. Matching is by
                    // lowercase UUID prefix, e.g. 0000ffe1-0000-1000-8000-00805f9b34fb matches
                    // 0000ffe1.
                    mService = mCharacter = mCharacter2 = null;
                    for (BleGattService service : data.getServices()) {
                        boolean isDevice = service.getUUID().toString().toLowerCase().startsWith("0000ffe0");
                        if (!isDevice) {
                            continue;
                        }
                        mService = service.getUUID();
                        for (BleGattCharacter character : service.getCharacters()) {
                            if (character.getUuid().toString().toLowerCase().startsWith("0000ffe1")) {
                                mCharacter = character.getUuid();
                            }

                            if (character.getUuid().toString().toLowerCase().startsWith("0000ffe2")) {
                                mCharacter2 = character.getUuid();
                            }
                        }
                    }
                    // Only when both the service and the 0000ffe1 characteristic are present is
                    // the link marked connected and a BluCommt built. Otherwise the callback ends
                    // here with no further notification, and mConnected keeps its earlier value.
                    if (mService != null && mCharacter != null) {
                        mConnected = true;
                        mBluCommt = new BluCommt(getContext(), mMac, mService, mCharacter);
                        mBluCommt.Response();
                        mBluCommt.setOnMsgResponseListener(new BluCommt.OnMsgResponse() {
                            @Override
                            public void Response(String cmd, String[] data) {
                                mOnMsgResopnse.Response(cmd, data);
                            }

                            @Override
                            public void TimeOut() {
                                // On a reply timeout the BluCommt is cleared before the listener
                                // hears of it.
                                if (mBluCommt != null) {
                                    mBluCommt.clear();
                                }
                                mOnMsgResopnse.TimeOut();
                            }
                        });
                        // PwdInstance state is reset for the new session before the listener is
                        // told it may send.
                        PwdInstance.getInstance().reset();
                        mOnMsgResopnse.canSendMsg();
                        return;
                    }
                } else {
                    // On failure the highlight is removed and the listener gets connectException.
                    mAdapter.setMac("");
                    mAdapter.notifyDataSetChanged();
                    mOnMsgResopnse.connectException();
                }
            }
        });
    }


    public boolean isConnected() {
        return mConnected;
    }

    private OnMsgResopnse mOnMsgResopnse;

    public void setOnMsgResponseListener(OnMsgResopnse response) {
        this.mOnMsgResopnse = response;
    }

    /**
     * 清除数据
     */
    public void clearData() {
        // Sends a fixed command frame through BluCommt. mBluCommt is only set after a successful
        // connect, so a connection is needed first.
        mBluCommt.sendMsg("01 79 FF FF FF FF 9D 94");
    }


    /**
     * 复位
     */
    public void reset() {
        // Same rule as clearData: needs a BluCommt from a successful connect.
        mBluCommt.sendMsg("01 78 FF FF FF FF A0 54");
    }

    public void sendMsg(String text) {
        // An MTU of 90 is requested, but its result is ignored and the message is sent straight
        // away without waiting for the answer.
        ClientManager.getClient().requestMtu(mAdapter.getMac(), 90, new BleMtuResponse() {
            @Override
            public void onResponse(int code, Integer data) {

            }
        });
        mBluCommt.sendMsg(text);
    }

    /**
     * 修改蓝牙名 AT+NAME=
     */
    public void upBleName(final String name) {
        // Writes AT+NAME= followed by the UTF-8 bytes of the name to the 0000ffe2 characteristic,
        // then reports the outcome together with the name. mCharacter2 is null when the device
        // lacks that characteristic.
        ClientManager.getClient().write(mMac, mService, mCharacter2, ("AT+NAME=" + name).getBytes(StandardCharsets.UTF_8), new BleWriteResponse() {
            @Override
            public void onResponse(int code) {
                if (code == REQUEST_SUCCESS) {
                    mOnMsgResopnse.upNameState(true, name);
                } else {
                    mOnMsgResopnse.upNameState(false, name);
                }
            }
        });
    }


    /**
     * Callbacks to the hosting screen. The last three follow the reconnect timer: startConnect
     * when it begins, endConnect on every stopTime, and connectTime with the remaining seconds on
     * each tick.
     */
    public interface OnMsgResopnse {
        public void Response(String cmd, String[] data);

        public void canSendMsg();

        public void DRightClose();

        public void onStartConnect();

        public void OnConnect(String blueTooth);

        public void isConnect(boolean isConnect);

        public void connectException();

        public void upNameState(boolean isOK, String name);

        public void TimeOut();

        /**
         * 开始重连
         */
        public void startConnect();

        /**
         * 结束重连
         */
        public void endConnect();

        /**
         * 重连时间
         */
        public void connectTime(int minute);
    }

    private CountDownTimer countDownTimer;

    private Timer timer;
    private TimerTask timerTask;
    /**
     * Seconds left in the reconnect window, reset to 180 by startTime.
     */
    private int minute = 60 * 3;
    /**
     * Created on the thread that builds the view, so ticks posted from the Timer thread are
     * handled there.
     */
    private Handler mHandle = new Handler() {
        public void handleMessage(Message msg) {
            mOnMsgResopnse.connectTime(minute);
            // A reconnect is tried whenever the count is a whole minute. Ticks start at 179, so
            // attempts fall at 120, 60 and 0, about one, two and three minutes after the drop; at
            // 0 the timer is also stopped.
            if(minute % 60 ==0){
                Utils.SaveLog("60s  重连蓝牙");
                isDisconnectToConnect = true;
                connectDeviceIfNeeded(mMac);
            }
            if (minute <= 0) {
                stopTime();
            }
        }
    };

    /**
     * stopTime runs first to cancel any previous timer, which also sends endConnect before
     * startConnect.
     */
    private void startTime() {
        minute = 60 * 3;
        stopTime();
        mOnMsgResopnse.startConnect();
        timer = new Timer();
        // Runs on the Timer's own thread, so it only counts down and hands display and reconnect
        // work to mHandle.
        timerTask = new TimerTask() {
            @Override
            public void run() {
                minute--;
                mHandle.sendEmptyMessage(0);
            }
        };
        // First tick at once, then one every second.
        timer.schedule(timerTask, 0, 1 * 1000);
    }

    /**
     * Cancels the timer and task if present and reports endConnect every time, even when no timer
     * was running, such as on each successful connect.
     */
    private void stopTime() {
        Log.v("xxx","停止重连计时");
        mOnMsgResopnse.endConnect();
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
        if (timerTask != null) {
            timerTask.cancel();
            timerTask = null;
        }
    }
}
