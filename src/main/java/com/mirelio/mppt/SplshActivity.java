/*
 * Splash screen that holds the launch briefly and then opens MainActivity. On first launch it
 * first shows a PrivDialog and waits for its callback. A true result stores a "not first" flag in
 * private shared preferences, so later launches skip the dialog. A false result closes the app
 * screen. The shared handler carries the delayed navigation, and onDestroy drops any pending
 * navigation.
 */
package com.mirelio.mppt;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;

import com.mirelio.mppt.dialog.PrivDialog;
import com.mirelio.mppt.view.StatusBarUtil;

public class SplshActivity extends AppCompatActivity {
    /**
     * Owns the delayed navigation posted by goMain, so onDestroy can cancel it.
     */
    private final Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_splsh);
        StatusBarUtil.setTranslucentForImageView(this,0,null);
        if (isFirst()){
            PrivDialog p=new PrivDialog(this);
            p.show();
            p.setOnPItemListener(new PrivDialog.OnPItem() {
                @Override
                public void Item(boolean isClose) {
                    // The flag is saved before navigating, so the dialog is shown only until it
                    // reports true once.
                    if (isClose){
                        save();
                        goMain();
                    }else{
                        // Declining saves nothing, so the dialog appears again on the next launch.
                        finish();
                    }
                }
            });
        }else{
            goMain();
        }

    }

    private void goMain(){
        // After 1500 ms the activity opens MainActivity and finishes itself, so back does not
        // return to the splash.
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                Intent i=new Intent(SplshActivity.this,MainActivity.class);
                startActivity(i);
                finish();
            }
        },1500);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Clears the pending runnable so leaving the splash early does not start MainActivity
        // afterwards.
        handler.removeCallbacksAndMessages(null);
    }

    private boolean isFirst(){
        SharedPreferences p=getSharedPreferences("GP_MSC_MPTT",MODE_PRIVATE);
        // A missing key reads as true, which is what makes a fresh install count as the first
        // launch.
        boolean fir=p.getBoolean("isfirst",true);
        return fir;
    }
    private void save(){
        SharedPreferences p=getSharedPreferences("GP_MSC_MPTT",MODE_PRIVATE);
        SharedPreferences.Editor e=p.edit();
        e.putBoolean("isfirst",false);
        // commit writes synchronously, so the flag is stored before navigation begins.
        e.commit();
    }
    public void setAndroidNativeLightStatusBar(Activity activity, boolean dark) {
        View decor = activity.getWindow().getDecorView();
        if (dark) {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR);
        } else {
            decor.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
        }
    }
}
