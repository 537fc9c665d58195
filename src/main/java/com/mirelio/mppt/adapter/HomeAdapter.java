/*
 * Dashboard adapter with five card types. Types 2 and 3 share one layout and toggle different
 * parts of it. Switch states, battery mode, model and lingdu are pushed in by the owner through
 * setters, and they are read only inside convert. A change therefore shows when a card is next
 * bound. Raw temperature bytes are decoded by getNewTemp and shown in both Celsius and Fahrenheit.
 * Switch and lingdu views are registered as child clicks, so the adapter's owner handles the
 * toggles.
 */
package com.mirelio.mppt.adapter;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.chad.library.adapter.base.BaseMultiItemQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.mirelio.mppt.R;
import com.mirelio.mppt.model.HomeBean;
import com.mirelio.mppt.util.Utils;

import java.math.BigDecimal;
import java.util.List;

public class HomeAdapter extends BaseMultiItemQuickAdapter<HomeBean, BaseViewHolder> {
    /**
     * Starts as FLD. The type 2 card shows junhenlayout for USE, SEL and FLD, and the type 4
     * lingdu row needs LI.
     */
    private String mBatteryMode = Utils.FLD;

    public HomeAdapter(List<HomeBean> data) {
        super(data);
        // The type numbers must match HomeBean.getItemType. Type 3 reuses the type 2 layout and
        // hides the temperature block.
        addItemType(1, R.layout.home_item_1);
        addItemType(2, R.layout.home_item_2);
        addItemType(3, R.layout.home_item_2);
        addItemType(4, R.layout.home_item_3);
        addItemType(5, R.layout.home_item_4);
    }

    public void setSwitch(boolean aSwitch) {
        mSwitch = aSwitch;
    }

    public boolean isSwitch() {
        return mSwitch;
    }

    /**
     * Drives the switch icon, ON/OFF text and text colour on the type 2 card.
     */
    private boolean mSwitch;


    public void setBatteryMode(String bettery) {
        mBatteryMode = bettery;
    }
/**
 * Read by the type 3 card. 15, the default, hides the DC load switch, and only 255 shows the main
 * switch and its label.
 */
private int model=15;
    public void setModel(int model) {
        this.model = model;
    }
    /**
     * On/off state shown by the main switch of the type 3 card.
     */
    private boolean mSwitchModel;

    public boolean isSwitchModel() {
        return mSwitchModel;
    }

    public void setSwitchModel(boolean mSwitch) {
        this.mSwitchModel = mSwitch;
    }

    /**
     * On/off state shown by the dcloadswith icon of the type 3 card.
     */
    private boolean mSwitchDc;

    public boolean isSwitchDc() {
        return mSwitchDc;
    }

    public void setSwitchDc(boolean mSwitch) {
        this.mSwitchDc = mSwitch;
    }
    /**
     * "0000" hides the lingdu row entirely. Otherwise it is compared with
     * Utils.LING_DU_STATUS_CLOSE to pick the icon.
     */
    public String lingdu = "0000";

    public void
    setLingdu(String lingdu) {
        this.lingdu = lingdu;
    }

    public String getLingdu() {
        return lingdu;
    }

    @Override
    protected void convert(BaseViewHolder holder, HomeBean item) {
        Utils.setBackGroundHomeItem(mContext,holder.itemView);
        Resources resources = mContext.getResources();
        switch (item.getItemType()) {
            case 1:
                // key fields hold string resource ids and are resolved here. value2 is already
                // display text, while values is itself a resource id.
                holder.setText(R.id.text1, resources.getString(item.key1));
                holder.setText(R.id.text2, resources.getString(item.key2));
                holder.setText(R.id.text3, resources.getString(item.key3));
                holder.setText(R.id.dianya, item.value2);
                holder.setText(R.id.state, resources.getString(item.values));

                break;
            case 2:
                // In this adapter library, setGone's flag is the visible state. junhenlayout is
                // therefore shown for these three modes and hidden for any other.
                if (Utils.USE.equals(mBatteryMode) || Utils.SEL.equals(mBatteryMode)||Utils.FLD.equals(mBatteryMode)) {
                    holder.setGone(R.id.junhenlayout, true);
                } else {
                    holder.setGone(R.id.junhenlayout, false);
                }
                // The shared layout also holds the DC load switch, which only type 3 uses.
                holder.setGone(R.id.dcloadswith,false);
                ImageView imageViews = holder.getView(R.id.swith);
                TextView swithtext = holder.getView(R.id.swithtext);
                imageViews.setImageResource(mSwitch ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                swithtext.setText(mSwitch ? "ON" : "OFF");
                swithtext.setTextColor(ContextCompat.getColor(mContext, mSwitch ? R.color.color_f06823 : R.color.color_bebfc0));
                holder.addOnClickListener(R.id.swith);
                ImageView image = holder.getView(R.id.image);
                image.setImageResource(item.drawable);
                holder.setText(R.id.text1, resources.getString(item.key1));
                holder.setText(R.id.text2, resources.getString(item.key2));
                holder.setText(R.id.text3, resources.getString(item.key3));
                holder.setText(R.id.text4, resources.getString(item.key4));
                holder.setText(R.id.text5, resources.getString(item.key5));
                holder.setText(R.id.temp, resources.getString(R.string.temp));
                holder.setText(R.id.poewe, item.value4);
                holder.setText(R.id.dianya, item.value5);
                holder.setText(R.id.gonglv, item.value6);
                TextView temper = holder.getView(R.id.temper);
                TextView temper2 = holder.getView(R.id.temper2);
                ImageView imagetemp = holder.getView(R.id.imagetemp);
                // Compared on the raw value, before decoding. For example, 40 shows the normal
                // icon and 70 the error icon. 255 or more hides both readings, but they are still
                // set below.
                if (item.temperature < 65) {
                    temper.setVisibility(View.VISIBLE);
                    temper2.setVisibility(View.VISIBLE);
                    imagetemp.setImageResource(R.mipmap.temp_normal);
                } else if (item.temperature < 255) {
                    temper.setVisibility(View.VISIBLE);
                    temper2.setVisibility(View.VISIBLE);
                    imagetemp.setImageResource(R.mipmap.temp_error);
                } else {
                    temper.setVisibility(View.GONE);
                    temper2.setVisibility(View.GONE);
                }
                int newTemp = getNewTemp(item.temperature);
                temper.setText(newTemp + "℃");
                temper2.setText(temto(newTemp) + "℉");

                break;
            case 3:

                // For example, model 15 hides dcloadswith. Model 255 shows swith and text2, and
                // any other model hides them.
                holder.setGone(R.id.dcloadswith,model==15);
                // The type 3 card shows no temperature: the icon and the whole temperature card
                // are hidden.
                holder.setGone(R.id.imagetemp,false);
                holder.setGone(R.id.swith,model!=255);
                holder.setGone(R.id.text2,model!=255);
                ImageView imageViews_m = holder.getView(R.id.swith);
                TextView swithtext_m = holder.getView(R.id.swithtext);
                imageViews_m.setImageResource(mSwitchModel ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                swithtext_m.setText(mSwitchModel ? "ON" : "OFF");
                swithtext_m.setTextColor(ContextCompat.getColor(mContext, mSwitchModel ? R.color.color_f06823 : R.color.color_bebfc0));
                ImageView dcloadswith = holder.getView(R.id.dcloadswith);
                dcloadswith.setImageResource(mSwitchDc ? R.mipmap.icon_switch_open : R.mipmap.icon_switch_close);
                holder.addOnClickListener(R.id.swith).addOnClickListener(R.id.dcloadswith);
                holder.setGone(R.id.tempcardlayout,false);
                ImageView image_m = holder.getView(R.id.image);
                image_m.setImageResource(item.drawable);
                holder.setText(R.id.text1, resources.getString(item.key1));
                holder.setText(R.id.text2, resources.getString(item.key2));
                holder.setText(R.id.text3, resources.getString(item.key3));
                holder.setText(R.id.text4, resources.getString(item.key4));
                holder.setText(R.id.text5, resources.getString(item.key5));
                holder.setText(R.id.temp, resources.getString(R.string.temp));
                // Type 3 reads value3 to value5 into the fields where type 2 reads value4 to
                // value6.
                holder.setText(R.id.poewe, item.value3);
                holder.setText(R.id.dianya, item.value4);
                holder.setText(R.id.gonglv, item.value5);

                break;
            case 4:
                TextView dianya = holder.getView(R.id.dianya);
                holder.setText(R.id.text1, resources.getString(item.key1));
                holder.setText(R.id.temp,resources.getString(R.string.temp));
                TextView temper_m = holder.getView(R.id.temper);
                TextView temper2_m = holder.getView(R.id.temper2);
                ImageView imagetemp_m = holder.getView(R.id.imagetemp);
                // Unlike type 2, there is no hidden case here: 65 or more always shows the error
                // icon.
                if (item.temperature >= 65) {

                    imagetemp_m.setImageResource(R.mipmap.temp_error);

                }else{
                    imagetemp_m.setImageResource(R.mipmap.temp_normal);
                }
                // Joins the resolved status strings with commas and removes the trailing one.
                // item.list must hold at least one id, since with none delete(-1, 0) throws.
                StringBuffer list = new StringBuffer();
                for (Integer in : item.list) {
                    list.append(resources.getString(in));
                    list.append(",");
                }
                list.delete(list.length() - 1, list.length());
                // The message icon is dropped only when the joined text equals System_Normal
                // exactly, which means a single status entry.
                if (!list.toString().equals(resources.getString(R.string.System_Normal))) {
                    Drawable nav_up = resources.getDrawable(R.mipmap.icon_message);
                    nav_up.setBounds(0, 0, nav_up.getMinimumWidth(), nav_up.getMinimumHeight());
                    dianya.setCompoundDrawables(null, null, nav_up, null);
                } else {
                    dianya.setCompoundDrawables(null, null, null, null);
                }
                dianya.setText(list.toString());
                int newTempm = getNewTemp(item.temperature);
                temper_m.setText(newTempm + "℃");
                temper2_m.setText(temto(newTempm) + "℉");
                ImageView lingdu = holder.getView(R.id.lingdu);
                FrameLayout layoutlingdu = holder.getView(R.id.layoutlingdu);
                // The lingdu row and its click are set up only when a lingdu code has arrived and
                // the battery mode is LI.
                if (!"0000".equals(this.lingdu) && Utils.LI.equals(mBatteryMode)) {
                    layoutlingdu.setVisibility(View.VISIBLE);
                    holder.addOnClickListener(R.id.lingdu);
                    // Any code other than the close code shows the open icon.
                    if (Utils.LING_DU_STATUS_CLOSE.equals(this.lingdu)) {
                        lingdu.setImageResource(R.mipmap.icon_switch_close);
                    } else {
                        lingdu.setImageResource(R.mipmap.icon_switch_open);
                    }
                } else {
                    layoutlingdu.setVisibility(View.GONE);
                }
                holder.setText(R.id.textlingdu, resources.getString(R.string.temper_up));
                break;
            case 5:
                // Type 5 binds six labels but only five values.
                holder.setText(R.id.text1, resources.getString(item.key1));
                holder.setText(R.id.text2, resources.getString(item.key2));
                holder.setText(R.id.text3, resources.getString(item.key3));
                holder.setText(R.id.text4, resources.getString(item.key4));
                holder.setText(R.id.text5, resources.getString(item.key5));
                holder.setText(R.id.text5, resources.getString(item.key5));
                holder.setText(R.id.text6, resources.getString(item.key6));
                holder.setText(R.id.value1, item.value1);
                holder.setText(R.id.value2, item.value2);
                holder.setText(R.id.value3, item.value3);
                holder.setText(R.id.value4, item.value4);
                holder.setText(R.id.value5, item.value5);
                break;

        }

    }

    /**
     * 华氏温度
     */
    private String temto(int count) {
        // Uses decimal arithmetic, so for example 25 gives 45.0 + 32 = "77.0", always with one
        // decimal place.
        BigDecimal b = new BigDecimal(count + "");
        BigDecimal multiply = b.multiply(new BigDecimal("1.8"));
        BigDecimal add = multiply.add(new BigDecimal(32));
        String s = add.toString();
        return s;
    }
    // values above 128 encode negative temperatures
    private int getNewTemp(int temp){
        // For example, 130 becomes 2 and then -2. 128 itself is not above the limit and stays 128.
        if (temp>128){
            temp-=128;
            temp=-temp;
        }
        return temp;
    }
}
