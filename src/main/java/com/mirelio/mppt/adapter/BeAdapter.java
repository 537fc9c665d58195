/*
 * Binds Bluetooth search results into a list row. Each row shows the device name, a connected or
 * disconnected icon, and one of four signal-strength icons. The connected icon appears only when
 * the result's address equals the MAC set through setMac. The icon view is registered for child
 * clicks, so the owner of the adapter handles connect taps.
 */
package com.mirelio.mppt.adapter;

import android.widget.ImageView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.inuker.bluetooth.library.search.SearchResult;
import com.mirelio.mppt.R;

public class BeAdapter extends BaseQuickAdapter<SearchResult, BaseViewHolder> {
    public BeAdapter() {
        super(R.layout.item_bolth);
    }

    @Override
    protected void convert(final BaseViewHolder holder, SearchResult searchResult) {
        mContext.getResources();
        holder.setText(R.id.text, searchResult.getName());
        holder.addOnClickListener(R.id.paid);
        ImageView paid = holder.getView(R.id.paid);
        // With no MAC set, equals(null) is false and every row shows disconnected.
        if (searchResult.getAddress().equals(mac)) {
            paid.setImageResource(R.mipmap.icon_blue_connect);
        } else {
            paid.setImageResource(R.mipmap.icon_blue_disconnect);
        }
        int sing = searchResult.rssi;
        // RSSI is negative, so adding 100 shifts it upward. For example, -75 becomes 25, which
        // falls under 30 and selects sing_1. Anything at or above -60 reaches 40 and gets sing_3.
        sing = 100 + sing;
        ImageView text_imgage = holder.getView(R.id.text_iomage);
        if (sing < 20) {
            text_imgage.setImageResource(R.mipmap.sing_0);
        } else if (sing < 30) {
            text_imgage.setImageResource(R.mipmap.sing_1);
        } else if (sing < 40) {
            text_imgage.setImageResource(R.mipmap.sing_2);
        } else {
            text_imgage.setImageResource(R.mipmap.sing_3);
        }

    }

    /**
     * Computes 10^((|rssi| - 59) / 20). For example, rssi -79 gives (79 - 59) / 20 = 1 and returns
     * 10.
     */
    private double get(int rssi) {
        float i = (float) ((Math.abs(rssi) - 59) / (10 * 2.0));
        return Math.pow(10, i);
    }

    private String mac;

    public void setMac(String mac) {
        this.mac = mac;
    }

    public String getMac() {
        return mac;
    }
}
