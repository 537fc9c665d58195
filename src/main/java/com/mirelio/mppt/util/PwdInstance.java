/*
 * Process-wide holder for the connected controller's password state, created on the first
 * getInstance call and shared by every caller. InputPwdDialog compares the typed text against
 * getPwd. reset sets both flags back to false and the password back to its starting value.
 */
package com.mirelio.mppt.util;

import android.content.Context;

/**
 * the connected controller's password
 */
public class PwdInstance {
    private static PwdInstance instance;
    private Context mContext;
    private boolean isHavePwd;
    private String pwd = "";
    private boolean isInputPwd;

    public static PwdInstance getInstance() {
        if (instance == null) {
            instance = new PwdInstance();
        }
        return instance;
    }

    public void setContext(Context context) {
        mContext = context;
    }

    public void reset() {
        isHavePwd = false;
        pwd = "";
        isInputPwd = false;
    }

    public boolean isHavePwd() {
        return isHavePwd;
    }

    public void setHavePwd(boolean havePwd) {
        isHavePwd = havePwd;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public boolean isInputPwd() {
        return isInputPwd;
    }

    public void setInputPwd(boolean inputPwd) {
        isInputPwd = inputPwd;
    }
}
