/*
 * Base fragment that gives subclasses one loading dialog, created on first use, plus connection
 * and send flags and an OnSendMsg hook that passes outgoing command strings to the host.
 * Subclasses call showDialog before sending and closeDialog when a reply or a timeout arrives.
 */
package com.mirelio.mppt.fragment;

import androidx.fragment.app.Fragment;

import com.mirelio.mppt.loadingdialog.MProgressDialog;
import com.mirelio.mppt.util.Utils;

public class BFragment extends Fragment {
    /**
     * Set through setOnSendMsgListener; subclasses call sendMsg on it directly, so it has to be
     * set before the first command is sent.
     */
    public OnSendMsg mOnSendMsg;
    private boolean isConnect = false;
    public MProgressDialog mLoadingDialog;
    private boolean isSendmsg = true;

    public void setOnSendMsgListener(OnSendMsg listener) {
        mOnSendMsg = listener;
    }

    public interface OnSendMsg {
        public void sendMsg(String msg);
    }

    private boolean isCancelable = false;

    public final void showDialog() {
        showDialog(false);
    }


    /**
     * Creates the dialog on first use and reuses it after that; the flag decides whether a touch
     * outside the dialog dismisses it. If construction throws, the field stays null, so the next
     * call tries again.
     */
    public final void showDialog(boolean b) {
        isCancelable = b;
        if (mLoadingDialog == null) {
            try {
                mLoadingDialog = new MProgressDialog(getContext());
                mLoadingDialog.setCanceledOnTouchOutside(isCancelable);
                mLoadingDialog.showNoText();
            } catch (Exception e) {

            }
        } else {
            mLoadingDialog.setCanceledOnTouchOutside(isCancelable);
            mLoadingDialog.showNoText();
        }
    }


    public final void closeDialog() {
        try {
            if (mLoadingDialog != null) {
                mLoadingDialog.dismiss();
            }
            isCancelable = false;
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public boolean isConnect() {
        return isConnect;
    }

    public void setConnect(boolean connect) {
        isConnect = connect;
    }

    public int getTen(String m) {
        return Utils.getTen(m);
    }

    public boolean isSendmsg() {
        return isSendmsg;
    }

    public void setSendmsg(boolean sendmsg) {
        isSendmsg = sendmsg;
    }
}
