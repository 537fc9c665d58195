/*
 * Binds settings rows. Each row shows a label from a string resource and a value text formatted
 * according to the value's class and the item's type code. A warn marker shows when the item is
 * flagged. The value text is registered as a child click for the owner to handle. setDim supplies
 * the unit suffix used by types 10 and 11.
 */
package com.mirelio.mppt.adapter;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.SettingModel;

public class SettingAdapter extends BaseQuickAdapter<SettingModel, BaseViewHolder> {
    public SettingAdapter() {
        super(R.layout.item_setting);
    }

    @Override
    protected void convert(BaseViewHolder helper, SettingModel item) {
        helper.setText(R.id.text5, mContext.getResources().getString(item.key));
        Object value = item.value;
        if (value instanceof String) {
            // For example, "14.4V" loses the V, is cut at the dot to "14", and becomes "14V".
            if (item.type == 3) {
                String s = String.valueOf(item.value);
                s = s.replace("V", "");
                int i = s.indexOf(".");
                if (i != -1) {
                    helper.setText(R.id.tv_3,s.substring(0, i) + "V");
                } else {
                    helper.setText(R.id.tv_3, s + "V");
                }
            }else{
                helper.setText(R.id.tv_3, String.valueOf(item.value));
            }
        } else if (value instanceof Integer) {
            // Integer values are formatted only for types 13, 1, 10 and 11. Other types leave tv_3
            // unchanged.
            if (item.type == 13){
                helper.setText(R.id.tv_3,item.value+mContext.getResources().getString(R.string.Days));
            }
            if (item.type == 1){
                // The range is 2 to 14 inclusive. For example, 5 shows "Light_hours1  5
                // Light_hours2". Values outside it are treated as string resource ids.
                if ((Integer) item.value>1&&(Integer) item.value<=14){
                    helper.setText(R.id.tv_3,mContext.getResources().getString(R.string.Light_hours1)+"  "+item.value+"  "+mContext.getResources().getString(R.string.Light_hours2));
                }else{
                    helper.setText(R.id.tv_3, mContext.getResources().getString((Integer)(item.value)));
                }
            }
            if (item.type== 10||item.type==11){
                    helper.setText(R.id.tv_3, item.value+DIM);
            }


        }
        // With this library's setGone, true shows the warn marker.
        helper.setGone(R.id.warn,item.isWarn);
        helper.addOnClickListener(R.id.tv_3);
    }
    private String DIM;
    private String mac;

    public void setDim(String DIM) {
        this.DIM = DIM;
    }
}
