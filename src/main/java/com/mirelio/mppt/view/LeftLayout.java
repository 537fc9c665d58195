/*
 * Side settings panel. It inflates leftlayout, lists InBean rows in a RecyclerView and maps each
 * tap, by the row's type, to a dialog. Confirmed dialogs are forwarded to the host through an
 * OnChanged listener. Types 4, 5, 7 and 8 are gated by PwdInstance: if a password exists and has
 * not been entered, an InputPwdDialog runs first and marks it entered on commit. Rows 7 and 8
 * appear only after addPwd and disappear after removePwd. setBlueName and setBlueCode fill the
 * second text of rows 1–3. setOnChangedListener must be called before the user can close the panel
 * or confirm a dialog, because those paths call mOnChanged directly.
 */
package com.mirelio.mppt.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.mirelio.mppt.R;
import com.mirelio.mppt.adapter.InAdapter;
import com.mirelio.mppt.dialog.BleNameDialog;
import com.mirelio.mppt.dialog.InputPwdDialog;
import com.mirelio.mppt.dialog.LanguageDialog;
import com.mirelio.mppt.dialog.PwdDialog;
import com.mirelio.mppt.dialog.TipsDialog;
import com.mirelio.mppt.model.InBean;
import com.mirelio.mppt.util.PwdInstance;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class LeftLayout extends LinearLayout implements BaseQuickAdapter.OnItemClickListener {
    private InAdapter mAdapter;
    private TextView mText;

    public LeftLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public LeftLayout(Context context) {
        super(context);
        init(context);

    }

    private void init(Context context) {
        // Inflating with a null parent means the XML root's layout_ attributes are not applied;
        // addView uses default layout params.
        LinearLayout Lin = (LinearLayout) LayoutInflater.from(context).inflate(R.layout.leftlayout, null);
        addView(Lin);
        // Kept so its string can be reloaded after a language change.
        mText = Lin.findViewById(R.id.message);

        //关闭
        View view = Lin.findViewById(R.id.close);
        view.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                mOnChanged.DClose();
            }
        });

        //列表
        RecyclerView recycler = Lin.findViewById(R.id.inRecyclerView);
        recycler.setLayoutManager(new LinearLayoutManager(context));
        mAdapter = new InAdapter();
        recycler.setAdapter(mAdapter);
        mAdapter.setOnItemClickListener(this);
        // Fills rows 1–6; the password rows 7 and 8 are added separately by addPwd.
        initdata();
    }

    @Override
    public void onItemClick(BaseQuickAdapter adapter, View view, int position) {
        // The row's type, not its position, picks the action. Types 2 and 3 have no case, so
        // tapping them does nothing.
        int type = mAdapter.getData().get(position).type;
        switch (type) {
            case 1:
                //蓝牙名接口
                BleNameDialog bleNameDialog = new BleNameDialog(getContext());
                bleNameDialog.show();
                bleNameDialog.setOnCommitListener(new BleNameDialog.Commit() {
                    @Override
                    public void commit(String name) {
                        // Only forwards the new name. The row text changes when the host calls
                        // setBlueName.
                        mOnChanged.upName(name);
                    }
                });
                break;
            case 4:
                // Password gate: skip the prompt if there is no password or it was already
                // entered; otherwise prompt first. Cases 5, 7 and 8 repeat this pattern.
                if (PwdInstance.getInstance().isHavePwd()) {
                    //有密码
                    if (PwdInstance.getInstance().isInputPwd()) {
                        chuchang();
                    } else {
                        InputPwdDialog inputPwdDialog = new InputPwdDialog(getContext());
                        inputPwdDialog.show();
                        inputPwdDialog.setOnCommitListener(new InputPwdDialog.Commit() {
                            @Override
                            public void commit(String pwd) {
                                // Marks the password as entered, so later gated taps skip the
                                // prompt while PwdInstance keeps this flag.
                                PwdInstance.getInstance().setInputPwd(true);
                                chuchang();
                            }
                        });
                    }
                } else {
                    chuchang();
                }
                break;
            case 5:
                if (PwdInstance.getInstance().isHavePwd()) {
                    //有密码
                    if (PwdInstance.getInstance().isInputPwd()) {
                        clear();
                    } else {
                        InputPwdDialog inputPwdDialog = new InputPwdDialog(getContext());
                        inputPwdDialog.show();
                        inputPwdDialog.setOnCommitListener(new InputPwdDialog.Commit() {
                            @Override
                            public void commit(String pwd) {
                                PwdInstance.getInstance().setInputPwd(true);
                                clear();
                            }
                        });
                    }
                } else {
                    clear();
                }
                break;
            case 6:
                LanguageDialog languageDialog = new LanguageDialog(getContext());
                languageDialog.show();
                languageDialog.setOnLocalChangedListener(new LanguageDialog.OnLocalChange() {
                    @Override
                    public void change() {
                        // Reloads the title from resources in the new locale and rebinds every row
                        // before telling the host.
                        mText.setText(getContext().getResources().getString(R.string.main_in_1));
                        mAdapter.notifyDataSetChanged();
                        mOnChanged.LaunChange();
                    }
                });
                break;
            case 7:
                if (PwdInstance.getInstance().isHavePwd()) {
                    //有密码
                    if (PwdInstance.getInstance().isInputPwd()) {
                        updatepwd();
                    } else {
                        InputPwdDialog inputPwdDialog = new InputPwdDialog(getContext());
                        inputPwdDialog.show();
                        inputPwdDialog.setOnCommitListener(new InputPwdDialog.Commit() {
                            @Override
                            public void commit(String pwd) {
                                PwdInstance.getInstance().setInputPwd(true);
                                updatepwd();
                            }
                        });
                    }
                } else {
                    updatepwd();
                }
                break;
            case 8:
                if (PwdInstance.getInstance().isHavePwd()) {
                    //有密码
                    if (PwdInstance.getInstance().isInputPwd()) {
                        huifupwd();
                    } else {
                        InputPwdDialog inputPwdDialog = new InputPwdDialog(getContext());
                        inputPwdDialog.show();
                        inputPwdDialog.setOnCommitListener(new InputPwdDialog.Commit() {
                            @Override
                            public void commit(String pwd) {
                                PwdInstance.getInstance().setInputPwd(true);
                                huifupwd();
                            }
                        });
                    }
                } else {
                    huifupwd();
                }
                break;
        }
    }

    private void updatepwd() {
        PwdDialog pwdDialog = new PwdDialog(getContext());
        pwdDialog.show();
        pwdDialog.setOnCommitListener(new PwdDialog.Commit() {
            @Override
            public void commit(String pwd) {
                mOnChanged.upPwd(pwd);
            }
        });
    }

    private void huifupwd() {
        final TipsDialog tipsDialog = new TipsDialog(getContext());
        tipsDialog.show();
        tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
            @Override
            public void commit() {
                // Resetting the password sends the fixed value "0000" to the host through the same
                // upPwd path as a user-chosen password.
                mOnChanged.upPwd("0000");
            }
        });
        tipsDialog.setTips(R.string.resst_pwd);
    }

    //出厂设置
    private void chuchang() {
        final TipsDialog tipsDialog1 = new TipsDialog(getContext(), true);
        tipsDialog1.show();
        tipsDialog1.setOnCommitListener(new TipsDialog.Commit() {
            @Override
            public void commit() {
                mOnChanged.reset();
            }
        });
        tipsDialog1.setTips(R.string.commit_reset);
    }

    //清除数据
    private void clear() {
        final TipsDialog tipsDialog = new TipsDialog(getContext(), true);
        tipsDialog.show();
        tipsDialog.setOnCommitListener(new TipsDialog.Commit() {
            @Override
            public void commit() {
                mOnChanged.clearData();
            }
        });
        tipsDialog.setTips(R.string.commit_clear);
    }

    private void initdata() {
        List<InBean> list = new ArrayList<>();
        // Rows 1 and 2 start with the literal "LT" until the host fills them; row 3 uses a string
        // resource as its second text.
        list.add(new InBean(1, R.string.main_in_2, "LT", R.mipmap.icon_bluetooth_name));
        list.add(new InBean(2, R.string.main_in_3, "LT", R.mipmap.icon_bluetooth_type));
        list.add(new InBean(3, R.string.main_in_4, R.string.main_in_null, R.mipmap.icon_bluetooth_version));
        list.add(new InBean(4, R.string.main_in_5, "", R.mipmap.icon_refresh));
        list.add(new InBean(5, R.string.main_in_6, "", R.mipmap.icon_clear_history));
        list.add(new InBean(6, R.string.main_in_7, "", R.mipmap.icon_language));
        mAdapter.replaceData(list);
    }

    /**
     * Idempotent: if a type 7 row exists, nothing is added. Otherwise rows 7 and 8 are appended in
     * that order.
     */
    public void addPwd() {
        boolean isHaveUpdatePwd = false;
        for (int i = 0; i < mAdapter.getData().size(); i++) {
            InBean inBean = mAdapter.getData().get(i);
            if (inBean.type == 7) {
                isHaveUpdatePwd = true;
                break;
            }
        }
        if (!isHaveUpdatePwd) {
            InBean inBeanUPDATEPWD = new InBean(7, R.string.update_pwd, "", R.mipmap.icon_update_pwd);
            mAdapter.addData(inBeanUPDATEPWD);
            InBean inBeanRESETPWD = new InBean(8, R.string.resst_pwd, "", R.mipmap.icon_huifu);
            mAdapter.addData(inBeanRESETPWD);
        }
    }

    public void removePwd() {
        // getData returns the adapter's own list. Removing through the iterator deletes every type
        // 7 or 8 row during the loop without a ConcurrentModificationException.
        Iterator<InBean> it = mAdapter.getData().iterator();
        while (it.hasNext()) {
            InBean Bean = it.next();
            if (Bean.type == 7 || Bean.type == 8) {
                it.remove();
            }
        }
        // Removing through the iterator does not notify the adapter, so one full refresh follows
        // the loop.
        mAdapter.notifyDataSetChanged();
    }


    /**
     * Callbacks through which the panel asks the host to act on confirmed choices.
     */
    public interface OnChanged {
        void clearData();//清除数据

        void reset();//恢复出厂设置

        void upName(String name);//修改设备名

        void upPwd(String name);

        void LaunChange();

        void DClose();//关闭
    }

    private OnChanged mOnChanged;

    public void setOnChangedListener(OnChanged onChanged) {
        this.mOnChanged = onChanged;
    }

    public void setBlueName(String name) {
        // Updates every type 1 row and refreshes the list once for each match.
        for (InBean bean : mAdapter.getData()) {
            switch (bean.type) {
                case 1:
                    bean.secondname = name;
                    mAdapter.notifyDataSetChanged();
                    break;
            }
        }
    }

    /**
     * code goes to row 2, and blueCode goes to row 3 as decimal text; for example, 1.2 becomes
     * "1.2". The list is refreshed once after the loop.
     */
    public void setBlueCode(String code, double blueCode) {
        for (InBean bean : mAdapter.getData()) {
            switch (bean.type) {
                case 2:
                    bean.secondname = code;
                    break;
                case 3:
                    bean.secondname = blueCode + "";
                    break;

            }
        }
        mAdapter.notifyDataSetChanged();
    }


}
