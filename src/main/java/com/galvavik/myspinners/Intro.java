/*
 * Runs a start screen that spins an image and leads into Main. onResume starts a CountDownTimer
 * that turns the image every 10 ms for a minute, and onPause cancels it, so the image only spins
 * while the screen is in front. The start button and the timer's finish both go through the
 * isSwitching flag. Other buttons open store links. Pressing back twice shows a StartApp ad and
 * finishes.
 */
package com.galvavik.myspinners;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;
import android.widget.Toast;

import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.StartAppSDK;

import java.util.Random;

public class Intro extends Activity {
    private InterstitialAd adInterstitial;

    private CountDownTimer myTimer;

    /**
     * True only during the two seconds after a first back press.
     */
    private boolean isBackPress=false;
    /**
     * Set before Main is opened, so a second tap or the timer ending cannot open it twice.
     */
    private boolean isSwitching;

    private ImageView imgSpinner;
    private MediaPlayer tick;
    private MediaPlayer ding;
    /**
     * Degrees of rotation; not reset in onResume, so the spin resumes from where it stopped.
     */
    private int angle;

    Random myRandom = new Random();

    @Override
    protected void onCreate(Bundle savedInstanceState){
        super.onCreate(savedInstanceState);
        this.requestWindowFeature(Window.FEATURE_NO_TITLE);

        setContentView(R.layout.intro);

        imgSpinner = findViewById(R.id.img_spinner);
        tick = MediaPlayer.create(this, R.raw.click);
        ding = MediaPlayer.create(this, R.raw.ding);
        angle=0;

        MobileAds.initialize(this, MyConfig.ADMOB_APP_ID);

        StartAppSDK.init(this, MyConfig.STARTAPP_APP_ID, true);
        StartAppAd.disableSplash();

    }



    public void itemOnClick(View v) {
        switch (v.getId()) {
            case R.id.ic_rate:
                tick.start();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_URL)));
                break;
            case R.id.ic_more:
                tick.start();
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(MyConfig.MY_APPS)));
                break;
            case R.id.ic_start:
                ding.start();
                // The ding plays on every tap, but only the first tap per visit opens Main.
                if (!isSwitching) {
                    isSwitching = true;
                    toMainAction();
                }
                break;
        }
    }




    /**
     * Intro is not finished here, so returning from Main resumes it and restarts the timer.
     */
    void toMainAction(){
        if(myTimer!=null){
            myTimer.cancel();
        }
        startActivity(new Intent(this, Main.class));
    }



    @Override
    public void onResume() {
        super.onResume();

        isSwitching = false;

        if(myTimer!=null){
            myTimer.cancel();
        }
        // Spins the intro image for a minute, then moves on to the main screen
        myTimer = new CountDownTimer(60000, 10){
            @Override
            public void onTick(long l) {
                imgSpinner.setRotation(angle);
                angle+=2;
                // Wraps 362 to 2; 360 itself is kept and shown, which looks the same as 0.
                if (angle>360) {
                    angle-=360;
                }
            }
            @Override
            public void onFinish() {
                if (!isSwitching) {
                    isSwitching = true;
                    toMainAction();
                }
            }
        }.start();

    }


    // Cancels the timer so it cannot open Main from the background. onResume starts a fresh one.
    @Override
    public void onPause() {
        if(myTimer!=null){
            myTimer.cancel();
        }
        super.onPause();
    }

    @Override
    public void onDestroy() {
        tick.release();
        ding.release();
        super.onDestroy();
    }

    // A second back press within two seconds closes the app
    @Override
    public void onBackPressed() {
        if(isBackPress){
            Toast.makeText(getApplicationContext(), getString(R.string.thanks), Toast.LENGTH_SHORT).show();
            finishApp();
        } else {
            Toast.makeText(getApplicationContext(),
                    getString(R.string.msg_exit), Toast.LENGTH_SHORT).show();
            isBackPress = true;
            // Tick interval equals the total, so only onFinish matters: it clears the flag after
            // two seconds.
            new CountDownTimer(2000, 2000){
                @Override
                public void onTick(long l) {}
                @Override
                public void onFinish() {
                    isBackPress=false;
                }
            }.start();
        }
    }




    public void finishApp(){
        if(myTimer!=null){
            myTimer.cancel();
        }
        StartAppAd.showAd(this);
        finish();
    }

}
