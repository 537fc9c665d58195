/*
 * Binds each InBean to an item_in row through BaseQuickAdapter, setting the icon resource, the
 * name string resource and a second line of text.
 */
package com.mirelio.mppt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.InBean;

public class InAdapter extends BaseQuickAdapter<InBean, BaseViewHolder> {
    public InAdapter() {
        super(R.layout.item_in);
    }

    @Override
    protected void convert(BaseViewHolder helper, InBean item) {
        ImageView icon = helper.getView(R.id.icon);
        icon.setImageResource(item.icon);
        helper.setText(R.id.name, mContext.getString(item.name));
        // A non-null secondname text wins; otherwise secondRes is looked up, so it must then hold
        // a valid string resource id.
        helper.setText(R.id.secondname, item.secondname != null ? item.secondname : mContext.getString(item.secondRes));
    }
}
