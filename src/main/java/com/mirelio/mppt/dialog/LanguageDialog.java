/*
 * Shows every LocalEm entry on one wheel. On confirm it stores the chosen language code, applies
 * the matching locale to the configuration, closes, and then calls the OnLocalChange listener if
 * one is set.
 */
package com.mirelio.mppt.dialog;

import android.content.Context;
import android.view.View;

import com.mirelio.mppt.R;
import com.mirelio.mppt.util.Utils;
import com.mirelio.mppt.view.LocalEm;
import com.mirelio.mppt.wheeliview.WheelPicker;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

/**
 * 语言变更 dialog
 */
public class LanguageDialog extends BaseButtomDialog {

    WheelPicker wheelPicker;
    Context context;


    /**
     * Parallel lists: index i of list holds the display name and index i of listLocal the locale,
     * so the wheel position picks the locale directly.
     */
    List<String> list = new ArrayList<>();
    List<Locale> listLocal = new ArrayList<>();

    private OnLocalChange mOnLocalChange;

    public LanguageDialog(Context context) {
        super(context);

    }

    @Override
    public void init() {
        wheelPicker = findViewById(R.id.year);
        findViewById(R.id.cancle).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        findViewById(R.id.next).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Locale locale = listLocal.get(wheelPicker.getCurrentItemPosition());
                // Stores the language code of the chosen locale and then applies that locale; both
                // happen before dismiss and before the listener is told.
                Utils.saveLaun(getContext(), locale.getLanguage());
                Utils.createConfiguration(getContext(), locale);
                dismiss();
                if (mOnLocalChange != null) {
                    mOnLocalChange.change();
                }
            }
        });
        setLanguages();
    }

    private void setLanguages() {
        list.clear();
        listLocal.clear();
        int length = LocalEm.values().length;
        for (int i = 0; i < length; i++) {
            LocalEm value = LocalEm.values()[i];
            list.add(value.language);
            listLocal.add(value.locale);
        }
        wheelPicker.setData(list);
        // The wheel always opens on the first LocalEm entry, not on the language currently in use.
        wheelPicker.setSelectedItemPosition(0);
    }


    public void setOnLocalChangedListener(OnLocalChange onLocalChange) {
        this.mOnLocalChange = onLocalChange;
    }

    public interface OnLocalChange {
        void change();
    }

    @Override
    public int getLayoutId() {
        return R.layout.dialog_language;
    }
}
