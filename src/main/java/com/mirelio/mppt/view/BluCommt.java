/*
 * Sends queued hex command strings one at a time to a BLE characteristic and rebuilds each reply
 * from notification chunks. A reply is complete once the buffered text ends with the CRC of
 * everything before its last four characters. A complete reply cancels the 3.05 s timeout and goes
 * to the listener, split into four-character words except for two fixed commands. Then the
 * finished command is dropped from the queue and the next one is sent. A timeout instead empties
 * the queue and reports TimeOut. Response() registers the notification callback; until it is
 * called, no reply is processed.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.os.CountDownTimer;
import android.util.Log;

import com.inuker.bluetooth.library.connect.response.BleNotifyResponse;
import com.inuker.bluetooth.library.connect.response.BleWriteResponse;
import com.inuker.bluetooth.library.utils.ByteUtils;
import com.mirelio.mppt.bluetooth.ClientManager;
import com.mirelio.mppt.util.Utils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

public class BluCommt {
    private Context mContext;
    private String mMac;
    private UUID mService;
    private UUID mCharacter;
    private String mMsg;
    private OnMsgResponse mOnMsgResponse;
    /**
     * True means no command is in flight. Only then does sendMsg write at once; otherwise the
     * command waits in mList.
     */
    private boolean isResponse = true;
    /**
     * Holds the hex text of all chunks received for the current reply, across several
     * notifications.
     */
    private StringBuilder stringBuilder = new StringBuilder();
    private CountDownTimer countDownTimer;
    /**
     * FIFO queue whose head is the command currently awaiting its reply.
     */
    private List<String> mList = new ArrayList<>();
    private final BleNotifyResponse mNotifyRsp = new BleNotifyResponse() {
        @Override
        public void onNotify(UUID service, UUID character, byte[] value) {
            if (service.equals(mService) && character.equals(mCharacter)) {
                String data = ByteUtils.byteToString(value);
                stringBuilder.append(data);
                // The last four hex characters are taken as the CRC. The end of the buffer is
                // compared with the CRC of the rest, with spaces removed.
                String checkCRC = stringBuilder.substring(0, stringBuilder.length() - 4);
                String CRC = Utils.getCRC(checkCRC).replace(" ", "");
                if (stringBuilder.toString().endsWith(CRC)) {
                    //取消倒计时
                    stopTime();
                    //数据同步完成回调UI（数据处理）
                    if (mOnMsgResponse != null) {
                        // Replies to these two commands are not unpacked; the listener gets null
                        // data.
                        if (mMsg.equals("01 79 FF FF FF FF 9D 94") || mMsg.equals("01 78 FF FF FF FF A0 54")) {
                            Log.e("xxx", "msg=：" + mMsg + ",data=:" + data);
                            mOnMsgResponse.Response(mMsg, null);
                        } else {
                            // Characters 4–6 hold the payload byte count in hex. For "0A", Length
                            // is 10, so d = substring(6, 26): 20 hex characters, which unpack into
                            // five 4-character words.
                            String D = stringBuilder.substring(4, 6);
                            int Length = getTen(D);
                            //去掉头和尾
                            String d = stringBuilder.substring(6, Length * 2 + 7 - 1);
                            Log.e("xxx", "msg=：" + mMsg + ",data=:" + data + ",d:" + d);
                            //拆包处理
                            String[] Datas = new String[d.length() / 4];
                            for (int i = 0; i < d.length() / 4; i++) {
                                int index = i * 4;
                                String data1 = d.substring(index, index + 4);
                                Datas[i] = data1;
                            }
                            mOnMsgResponse.Response(mMsg, Datas);
                        }
                    }
                    //清空缓存并移除已完成的命令
                    stringBuilder.delete(0, stringBuilder.length());
                    // Removing the head marks the answered command done. send then restarts the
                    // timer for the next one; if nothing is left, the object goes idle.
                    if (!mList.isEmpty()) {
                        mList.remove(0);
                    }
                    //继续往下走
                    if (mList.size() > 0) {
                        send(mList.get(0));
                    } else {
                        isResponse = true;
                    }
                }
            }
        }

        @Override
        public void onResponse(int code) {

        }
    };

    /**
     * 写数据
     */
    public final BleWriteResponse mWriteRsp = new BleWriteResponse() {
        @Override
        public void onResponse(int code) {
        }
    };

    public BluCommt(Context mContext, String mMac, UUID mService, UUID mCharacter) {
        this.mContext = mContext;
        this.mMac = mMac;
        this.mService = mService;
        this.mCharacter = mCharacter;
    }

    /**
     * Duplicate commands are queued as separate entries. When idle, the command is written now;
     * otherwise it waits until the earlier replies complete.
     */
    public void sendMsg(String msg) {
        mList.add(msg);
        if (isResponse) {
            isResponse = false;
            send(msg);
        }
    }

    /**
     * 发送命令
     */
    private void send(String msg) {
        // Records the command in flight so each reply is reported together with the command that
        // caused it.
        mMsg = msg;
        //发送
        ClientManager.getClient().write(mMac, mService, mCharacter, ByteUtils.stringToBytes(msg), mWriteRsp);
        //建立倒计时
        startTime();
    }

    public void Response() {
        //接收数据
        ClientManager.getClient().notify(mMac, mService, mCharacter, mNotifyRsp);
    }

    /**
     * 建立倒计时
     */
    private void startTime() {
        // Runs for 3050 ms with unused one-second ticks. onFinish fires only if a matching reply
        // does not cancel the timer first.
        countDownTimer = new CountDownTimer(3050, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
            }

            @Override
            public void onFinish() {
                // On timeout, every queued command is discarded, the listener is told, and the
                // partial reply is cleared so the next command starts fresh.
                mList.clear();
                if (mOnMsgResponse != null) {
                    mOnMsgResponse.TimeOut();
                }
                stopTime();
                if (stringBuilder != null) {
                    stringBuilder.delete(0, stringBuilder.length());
                }
                isResponse = true;
            }
        }.start();
    }

    /**
     * 取消倒计时
     */
    private void stopTime() {
        if (countDownTimer != null) {
            countDownTimer.cancel();
            countDownTimer = null;
        }
    }

    /**
     * 数据同步完成回调UI（数据处理）
     */
    public interface OnMsgResponse {
        void Response(String cmd, String[] data);

        void TimeOut();
    }

    public void setOnMsgResponseListener(OnMsgResponse onMsgResponse) {
        this.mOnMsgResponse = onMsgResponse;
    }

    /**
     * 清除所有缓存
     */
    public void clear() {
        mList.clear();
        stopTime();
        isResponse = true;
    }

    /**
     * Parses a hex string, for example "1F" to 31. Non-hex input throws NumberFormatException.
     */
    public int getTen(String x) {
        int a = Integer.parseInt(x, 16);
        return a;
    }
}
