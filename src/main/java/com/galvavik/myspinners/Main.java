/*
 * Runs a single-screen fidget spinner that rotates an image by a fixed step on each
 * countdown-timer tick, in either a manual mode or an automatic mode. In manual mode the up and
 * down buttons move speedLevel one step at a time, and spinAtSpeed turns that level into degrees
 * per tick through getSpeedPlus. In automatic mode spinAuto chains timed stages that raise the
 * level from 5 to 10 and then lower it to 1 before stopping. Shared fields (isStop, speedLevel,
 * speedLevelPlus, direction, downSpeed, angle) are read on every tick, so the click handlers
 * change speed and direction by editing them. The chosen spinner and background are kept in shared
 * preferences, and an interstitial ad is shown after enough clicks while the spinner is stopped.
 */
package com.galvavik.myspinners;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.AssetManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.view.View;
import android.view.Window;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.startapp.android.publish.adsCommon.Ad;
import com.startapp.android.publish.adsCommon.StartAppAd;
import com.startapp.android.publish.adsCommon.adListeners.AdDisplayListener;

import java.io.IOException;
import java.io.InputStream;
import java.util.Random;

public class Main extends Activity {
    private static final String TOAST_TEXT_GUIDE = "Tap on the Spinner to speed it.";
    private static final String TOAST_TEXT_UP_LIMIT = "Maximum speed reached.";
    private static final String TOAST_TEXT_DOWN_LIMIT = "Minimum speed reached.";
    private static final String TOAST_TEXT_CW = "Clockwise direction.";
    private static final String TOAST_TEXT_CCW = "Anti-clockwise direction.";
    /**
     * Level at which the spinner image switches to its variant asset, named like the spinner plus
     * 'a'. Manual mode switches back below MID_SPEED - 1, automatic mode at MID_SPEED - 1.
     */
    private static final int MID_SPEED = 7;
    /**
     * Top manual level and also the number of strength bar views, so bar index i stands for level
     * i + 1.
     */
    private static final int MAX_SPEED = 10;
    /**
     * Background assets are numbered bgr_1 to bgr_MAX_BGR, and the background button cycles
     * through them in order.
     */
    private static final int MAX_BGR = 50;

    /**
     * Length of the manual spin timer. Its onFinish does nothing, so the spinner simply stops
     * turning when this runs out.
     */
    private static final int SPIN_MAX_TIME = 900000;    //15-minute
    /**
     * Milliseconds between ticks for every timer here. A step of k degrees therefore gives at most
     * about 100 × k degrees per second.
     */
    private static final int SPIN_INTERVAL = 10;

    /**
     * Length of each automatic stage from level 10 down to level 1.
     */
    private static final int SPIN_TIME_AUTO = 5000;     // 5-sec
    /**
     * Length of each automatic stage from level 5 up to level 9.
     */
    private static final int SPIN_TIME_AUTO_UP = 1000;  // 1-sec
    private ImageView icBackground, icSpinnerKind;
    private HorizontalScrollView spinnerList;
    private ImageView imgBackground, imgSpinner;
    /**
     * Ten bar views indexed 0..9. Bar i is lit once speedLevel reaches i + 1, and its drawable
     * grows every two levels.
     */
    private ImageView[] strengthBar;
    private ImageView icSpeedUp, icSpeedDown, icMode;
    /**
     * Holds the manual timer, or the first stage of the automatic chain. Later automatic stages
     * are not stored here, so cancelling this field stops only the first stage, and the rest stop
     * through isStop.
     */
    private CountDownTimer myTimer;
    /**
     * Drives the slow rotation of the two panel icons and is recreated on each resume.
     */
    private CountDownTimer icTimer;
    private MediaPlayer tick, ding;

    /**
     * isStop is the flag every tick checks to halt, autoMode picks which spin routine a start
     * uses, downSpeed tells the bar and image code whether the level last went down, and
     * hideSpinnerList mirrors the visibility of the thumbnail panel.
     */
    private boolean autoMode, isStop, downSpeed, hideSpinnerList;

    /**
     * speedLevel runs from 0 (stopped) to MAX_SPEED. speedLevelPlus is its degrees-per-tick step
     * and must be refreshed through getSpeedPlus whenever the level changes.
     */
    private int bgrIndex, speedLevel, speedLevelPlus;
    /**
     * direction is 1 for clockwise and 0 for anti-clockwise. The angles are kept inside about ±360
     * by the wrap checks in the tick handlers.
     */
    private int angle, direction, icSpinnerKindAngle, icBackgroundAngle;

    private String backgroundImage;
    private String spinnerImage;
    private AdView mAdView;
    /**
     * Preference file "spinner" stores the last spinner and background names, which are written on
     * each change with commit.
     */
    SharedPreferences pref;
    SharedPreferences.Editor editor;

    RelativeLayout adLoadingLayout;

    /**
     * Created at field initialisation with this activity, and used only by
     * showStartAppInterstitial.
     */
    private StartAppAd startAppAd = new StartAppAd(this);
    private InterstitialAd adInterstitial;
    private int adCount;        //++ for every click, then if >=30 show ads and set it back to 0

    Random myRandom =new Random();

    /**
     * Builds the screen and fills the view fields, then sets the start state: stopped, automatic
     * mode, level 0, clockwise. It then restores the saved images and starts loading the banner
     * ad.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The window feature must be requested before setContentView; requesting it afterwards
        // throws.
        requestWindowFeature(Window.FEATURE_NO_TITLE); //remove title bar
        setContentView(R.layout.main);

        //audio
        tick = MediaPlayer.create(this, R.raw.click);
        // Both players live until onDestroy releases them. Click handlers reuse them by calling
        // start again.
        ding = MediaPlayer.create(this, R.raw.ding);

        //toast
        Toast.makeText(this, TOAST_TEXT_GUIDE, Toast.LENGTH_LONG).show();

        //get imageview from layout
        icBackground = findViewById(R.id.ic_bgr);
        icSpinnerKind = findViewById(R.id.ic_spinner_kind);
        icSpeedUp = findViewById(R.id.ic_up);
        icSpeedDown = findViewById(R.id.ic_down);
        icMode = findViewById(R.id.ic_mode);
        spinnerList = findViewById(R.id.thumb_panel);
        imgBackground = findViewById(R.id.img_bgr);
        imgSpinner = findViewById(R.id.img_spinner);
        adLoadingLayout = findViewById(R.id.lot_loading_ad);

        //create strength bar of 10 level
        strengthBar = new ImageView[MAX_SPEED];
        // Array slot i receives the layout view ic_strength_(i + 1), so index 0 is the lowest bar.
        strengthBar[0] = findViewById(R.id.ic_strength_1);
        strengthBar[1] = findViewById(R.id.ic_strength_2);
        strengthBar[2] = findViewById(R.id.ic_strength_3);
        strengthBar[3] = findViewById(R.id.ic_strength_4);
        strengthBar[4] = findViewById(R.id.ic_strength_5);
        strengthBar[5] = findViewById(R.id.ic_strength_6);
        strengthBar[6] = findViewById(R.id.ic_strength_7);
        strengthBar[7] = findViewById(R.id.ic_strength_8);
        strengthBar[8] = findViewById(R.id.ic_strength_9);
        strengthBar[9] = findViewById(R.id.ic_strength_10);

        //reset global variable
        direction = 1;
        // The rotation starts from 0 degrees, and speedLevel 0 lets the first manual start bump it
        // to level 1.
        angle = 0;
        icSpinnerKindAngle = 0;
        icBackgroundAngle = 0;
        speedLevel = 0;

        autoMode = true;
        // The spinner starts stopped, so the first tap on it goes through the start branch of
        // itemOnClick.
        isStop = true;
        downSpeed = false;
        // bgrIndex starts at 1 whatever background was restored, so the first background tap loads
        // bgr_2, not the one after the saved background.
        bgrIndex = 1;
        hideSpinnerList = true;

        //add share reference to remember spinner choice
        pref = getSharedPreferences("spinner", MODE_PRIVATE);
        // The editor is kept for the life of the activity and reused by the background and
        // thumbnail handlers.
        editor = pref.edit();
        // The keys PREF_LAST_SPINNER and PREF_LAST_BGR hold the spinner and background asset
        // names without extension, and the defaults must exist as assets.
        spinnerImage = pref.getString(MyConfig.PREF_LAST_SPINNER, "s51"); //default
        // Loads <name>.png from assets. If the saved name has no asset, the view keeps its layout
        // image.
        setSpinnerImage(spinnerImage);
        backgroundImage = pref.getString(MyConfig.PREF_LAST_BGR, "bgr_6");
        setBackgroundImage(backgroundImage);

        // Look up the AdView as a resource and load a request.
        mAdView = findViewById(R.id.ad_view);
        // A default request with no extra targeting. mAdView is then paused, resumed and destroyed
        // with the activity.
        AdRequest adRequest = new AdRequest.Builder().build();
        mAdView.loadAd(adRequest);
    }
    /**
     * Restarts manual spinning at the current speedLevel. It replaces any running timer, updates
     * one strength bar and maybe the image, then starts a long timer that adds speedLevelPlus
     * degrees per tick in the current direction. Callers set speedLevel, downSpeed and isStop
     * first; the up and down buttons call it after each level change.
     */
    void spinAtSpeed() {
        // Cancelling first keeps a single timer rotating the image; otherwise each restart would
        // add another timer's steps to the same angle.
        if (myTimer != null) {
            myTimer.cancel();
        }
        // Level 0 can only mean a start from rest, so the spin begins at level 1 going up, and the
        // bar code below then clears every bar above the first.
        if (speedLevel == 0) {    //first tap on start
            speedLevel = 1;
            downSpeed = false;
        }

        // The step is read once here, so a level change takes effect only through another call to
        // this method.
        speedLevelPlus = getSpeedPlus(speedLevel);
        if (downSpeed) {    //remove -no-use- level
            // Going down from level 5 to 4, for example, clears strengthBar[4], the bar for the
            // level just left.
            setStrenghtBarDownward();
            // When slowing, the plain image comes back only on reaching level 5 (MID_SPEED - 2).
            // At level 6 the variant image stays.
            if (speedLevel == (MID_SPEED - 2)) {
                setSpinnerImage(spinnerImage);
            }
        } else {
            setStrenghtBarUpward();
            if (speedLevel == MID_SPEED) {
                // Entering level 7 going up loads the variant asset, e.g. s51 becomes s51a.png.
                setSpinnerImage(spinnerImage + 'a');
            }
        }


        // CountDownTimer callbacks arrive through the main thread's message loop, so they never
        // run in the middle of a click handler that changes the shared fields.
        myTimer = new CountDownTimer(SPIN_MAX_TIME, SPIN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                // There is no return after cancel, so the tick that notices a stop still advances
                // the angle once.
                if (isStop) {
                    this.cancel();
                }
                if (direction == 1) {
                    // Clockwise example at level 3 (step 18): an angle of 350 becomes 368 and
                    // wraps to 8.
                    angle = angle + speedLevelPlus;
                    if (angle > 360) {
                        angle = angle - 360;
                    }
                } else {        //spin left if direction=0
                    // Anti-clockwise example at step 18: -355 becomes -373 and wraps to -13.
                    // Switching direction keeps the current angle, so the turn reverses without a
                    // jump.
                    angle = angle - speedLevelPlus;
                    if (angle < -360) {
                        angle = angle + 360;
                    }
                }
                imgSpinner.setRotation(angle);
            }

            public void onFinish() {
            }
        };
        myTimer.start();
    }

    /**
     * Maps a speed level to the degrees added to angle on each tick. Levels 1..10 are the ones
     * used; level 7 gives 125 degrees, or about 12500 degrees per second at the 10 ms interval.
     * Level 0 gives 1, levels 11 and above have entries, and any other value falls through and
     * returns 0, which would freeze the rotation.
     */
    int getSpeedPlus(int speed) {
        int k = 0;
        switch (speed) {
            case 0:    //reservered
                k = 1;
                break;
            case 1:
                k = 4;
                break;
            case 2:
                k = 10;
                break;
            case 3:
                k = 18;
                break;
            case 4:
                k = 28;
                break;
            case 5:
                k = 43;
                break;
            case 6:
                k = 58;
                break;
            case 7:
                k = 125;
                break;
            case 8:
                k = 43;
                break;
            case 9:
                k = 67;
                break;
            case 10:
                k = 57;
                break;
            case 11:
                k = 70;
                break;
        }
        return k;
    }



    /**
     * Refreshes the cached step after an automatic stage changes speedLevel. Every stage must call
     * it, or spin keeps the old step.
     */
    void initLevel() {
        speedLevelPlus = getSpeedPlus(speedLevel);
    }

    /**
     * One automatic-mode tick: it swaps the image at the level thresholds, then turns the spinner
     * by speedLevelPlus degrees with the same wrap rules as the manual timer.
     */
    void spin() {
        if (downSpeed) {    //change spinner image
            // When slowing, the plain image returns on entering level 6 (MID_SPEED - 1), one level
            // earlier than in manual mode.
            if (speedLevel == (MID_SPEED - 1)) {
                setSpinnerImage(spinnerImage);
            }
        } else {
            // From MID_SPEED up the image name gets an 'a' suffix, so an asset named like the
            // spinner plus 'a', e.g. s51a.png, is needed. Without it, setSpinnerImage logs the
            // error and the current image stays. This check runs on every tick, so while the level
            // matches, the image is reloaded each tick. The one tick after a stop skips it, so the
            // plain image that the stop set stays.
            if (speedLevel == MID_SPEED && !isStop) {
                setSpinnerImage(spinnerImage + 'a');
            }
        }
        if (direction == 1) {
            // Same wrap as manual mode: with a step of 58, an angle of 330 becomes 388 and then
            // 28.
            angle += speedLevelPlus;
            if (angle > 360) {
                angle = angle - 360;
            }
        } else {
            angle -= speedLevelPlus;
            if (angle < -360) {
                angle = angle + 360;
            }
        }
        // setRotation takes degrees, so the wrapped values in ±360 draw the same as the unwrapped
        // ones would.
        imgSpinner.setRotation(angle);
    }

    //Auto mode
    void spinAuto() {
        // Runs one full automatic cycle. It shows level 5 on the bars, then chains stages: levels
        // 5 to 9 for one second each, level 10 for five seconds, then levels 9 down to 1 for five
        // seconds each. That is 5 + 5 + 45 = 55 seconds before the spinner stops on its own. Each
        // stage's onFinish sets the next level, refreshes the step and bars, and starts the next
        // timer only if isStop is still false.
        if (myTimer != null) {
            myTimer.cancel();
        }
        // Lights the first five bars with the drawables that levels 1..5 would have set one by
        // one, since the cycle starts directly at level 5.
        strengthBar[0].setImageResource(R.drawable.bgr_strength_1);
        strengthBar[1].setImageResource(R.drawable.bgr_strength_1);
        strengthBar[2].setImageResource(R.drawable.bgr_strength_2);
        strengthBar[3].setImageResource(R.drawable.bgr_strength_2);
        strengthBar[4].setImageResource(R.drawable.bgr_strength_3);
        // Bars for levels 6 to 10 are cleared so the upward stages can light them one at a time.
        for (int i=5; i<MAX_SPEED; i++){
            strengthBar[i].setImageResource(R.drawable.bgr_strength_0);
        }

        downSpeed = false;
        speedLevel = 5;
        initLevel();
        // speed up step by step to the maximum, then slow down to a stop
        myTimer = new CountDownTimer(SPIN_TIME_AUTO_UP, SPIN_INTERVAL) {
            // Every stage cancels itself on the first tick after isStop turns true. The nested
            // stages are not kept in any field, so setting isStop is the only way to halt them.
            public void onTick(long millisUntilFinished) {
                if (isStop) {
                    this.cancel();
                }
                spin();
            }

            public void onFinish() {
                if (!isStop) {
                    // From here on, each upward stage lights exactly one new bar through
                    // setStrenghtBarUpward, e.g. level 6 lights strengthBar[5].
                    speedLevel = 6;
                    initLevel();
                    setStrenghtBarUpward();
                    new CountDownTimer(SPIN_TIME_AUTO_UP, SPIN_INTERVAL) {
                        public void onTick(long millisUntilFinished) {
                            if (isStop) {
                                this.cancel();
                            }
                            spin();
                        }

                        public void onFinish() {
                            if (!isStop) {
                                // spin loads the variant image on every tick of this level-7 stage
                                // and keeps it through the faster levels.
                                speedLevel = 7;
                                initLevel();
                                setStrenghtBarUpward();
                                new CountDownTimer(SPIN_TIME_AUTO_UP, SPIN_INTERVAL) {
                                    public void onTick(long millisUntilFinished) {
                                        if (isStop) {
                                            this.cancel();
                                        }
                                        spin();
                                    }

                                    public void onFinish() {
                                        if (!isStop) {
                                            speedLevel = 8;
                                            initLevel();
                                            setStrenghtBarUpward();
                                            new CountDownTimer(SPIN_TIME_AUTO_UP, SPIN_INTERVAL) {
                                                public void onTick(long millisUntilFinished) {
                                                    if (isStop) {
                                                        this.cancel();
                                                    }
                                                    spin();
                                                }

                                                public void onFinish() {
                                                    if (!isStop) {
                                                        speedLevel = 9;
                                                        initLevel();
                                                        setStrenghtBarUpward();
                                                        new CountDownTimer(SPIN_TIME_AUTO_UP, SPIN_INTERVAL) {
                                                            public void onTick(long millisUntilFinished) {
                                                                if (isStop) {
                                                                    this.cancel();
                                                                }
                                                                spin();
                                                            }

                                                            public void onFinish() {
                                                                if (!isStop) {
                                                                    // The top stage, level 10, is the only upward stage
                                                                    // that lasts SPIN_TIME_AUTO instead of
                                                                    // SPIN_TIME_AUTO_UP.
                                                                    speedLevel = 10;
                                                                    initLevel();
                                                                    setStrenghtBarUpward();
                                                                    new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                        public void onTick(long millisUntilFinished) {
                                                                            if (isStop) {
                                                                                this.cancel();
                                                                            }
                                                                            spin();
                                                                        }

                                                                        public void onFinish() {
                                                                            if (!isStop) {
                                                                                // downSpeed must be set before these lower stages,
                                                                                // so that spin restores the plain image at level 6
                                                                                // and setStrenghtBarDownward clears bars instead of
                                                                                // lighting them.
                                                                                downSpeed = true;
                                                                                speedLevel = 9;
                                                                                initLevel();
                                                                                // At level 9 this clears strengthBar[9], the bar lit
                                                                                // for level 10.
                                                                                setStrenghtBarDownward();
                                                                                new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                    public void onTick(long millisUntilFinished) {
                                                                                        if (isStop) {
                                                                                            this.cancel();
                                                                                        }
                                                                                        spin();
                                                                                    }

                                                                                    public void onFinish() {
                                                                                        if (!isStop) {
                                                                                            speedLevel = 8;
                                                                                            initLevel();
                                                                                            setStrenghtBarDownward();
                                                                                            new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                public void onTick(long millisUntilFinished) {
                                                                                                    if (isStop) {
                                                                                                        this.cancel();
                                                                                                    }
                                                                                                    spin();
                                                                                                }

                                                                                                public void onFinish() {
                                                                                                    if (!isStop) {
                                                                                                        speedLevel = 7;
                                                                                                        initLevel();
                                                                                                        setStrenghtBarDownward();
                                                                                                        new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                            public void onTick(long millisUntilFinished) {
                                                                                                                if (isStop) {
                                                                                                                    this.cancel();
                                                                                                                }
                                                                                                                spin();
                                                                                                            }

                                                                                                            public void onFinish() {
                                                                                                                if (!isStop) {
                                                                                                                    // Entering level 6 with downSpeed true makes spin
                                                                                                                    // restore the plain image on the next tick.
                                                                                                                    speedLevel = 6;
                                                                                                                    initLevel();
                                                                                                                    setStrenghtBarDownward();
                                                                                                                    new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                                        public void onTick(long millisUntilFinished) {
                                                                                                                            if (isStop) {
                                                                                                                                this.cancel();
                                                                                                                            }
                                                                                                                            spin();
                                                                                                                        }

                                                                                                                        public void onFinish() {
                                                                                                                            if (!isStop) {
                                                                                                                                speedLevel = 5;
                                                                                                                                initLevel();
                                                                                                                                setStrenghtBarDownward();
                                                                                                                                new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                                                    public void onTick(long millisUntilFinished) {
                                                                                                                                        if (isStop) {
                                                                                                                                            this.cancel();
                                                                                                                                        }
                                                                                                                                        spin();
                                                                                                                                    }

                                                                                                                                    public void onFinish() {
                                                                                                                                        if (!isStop) {
                                                                                                                                            speedLevel = 4;
                                                                                                                                            initLevel();
                                                                                                                                            setStrenghtBarDownward();
                                                                                                                                            new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                                                                public void onTick(long millisUntilFinished) {
                                                                                                                                                    if (isStop) {
                                                                                                                                                        this.cancel();
                                                                                                                                                    }
                                                                                                                                                    spin();
                                                                                                                                                }

                                                                                                                                                public void onFinish() {
                                                                                                                                                    if (!isStop) {
                                                                                                                                                        speedLevel = 3;
                                                                                                                                                        initLevel();
                                                                                                                                                        setStrenghtBarDownward();
                                                                                                                                                        new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                                                                            public void onTick(long millisUntilFinished) {
                                                                                                                                                                if (isStop) {
                                                                                                                                                                    this.cancel();
                                                                                                                                                                }
                                                                                                                                                                spin();
                                                                                                                                                            }

                                                                                                                                                            public void onFinish() {
                                                                                                                                                                if (!isStop) {
                                                                                                                                                                    speedLevel = 2;
                                                                                                                                                                    initLevel();
                                                                                                                                                                    setStrenghtBarDownward();
                                                                                                                                                                    new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                                                                                        public void onTick(long millisUntilFinished) {
                                                                                                                                                                            if (isStop) {
                                                                                                                                                                                this.cancel();
                                                                                                                                                                            }
                                                                                                                                                                            spin();
                                                                                                                                                                        }

                                                                                                                                                                        public void onFinish() {
                                                                                                                                                                            if (!isStop) {
                                                                                                                                                                                speedLevel = 1;
                                                                                                                                                                                initLevel();
                                                                                                                                                                                // At level 1 this clears strengthBar[1]. The last
                                                                                                                                                                                // bar, strengthBar[0], is cleared when this final
                                                                                                                                                                                // stage ends.
                                                                                                                                                                                setStrenghtBarDownward();
                                                                                                                                                                                new CountDownTimer(SPIN_TIME_AUTO, SPIN_INTERVAL) {
                                                                                                                                                                                    public void onTick(long millisUntilFinished) {
                                                                                                                                                                                        if (isStop) {
                                                                                                                                                                                            this.cancel();
                                                                                                                                                                                        }
                                                                                                                                                                                        spin();
                                                                                                                                                                                    }

                                                                                                                                                                                    public void onFinish() {
                                                                                                                                                                                        // The cycle ends in the stopped state, so the next
                                                                                                                                                                                        // tap on the spinner starts a fresh cycle through
                                                                                                                                                                                        // spinAuto. speedLevel is left at 1.
                                                                                                                                                                                        isStop = true;
                                                                                                                                                                                        strengthBar[0].setImageResource(R.drawable.bgr_strength_0);
                                                                                                                                                                                    }
                                                                                                                                                                                }.start();
                                                                                                                                                                            }
                                                                                                                                                                        }
                                                                                                                                                                    }.start();
                                                                                                                                                                }
                                                                                                                                                            }
                                                                                                                                                        }.start();
                                                                                                                                                    }
                                                                                                                                                }
                                                                                                                                            }.start();
                                                                                                                                        }
                                                                                                                                    }
                                                                                                                                }.start();
                                                                                                                            }
                                                                                                                        }
                                                                                                                    }.start();
                                                                                                                }
                                                                                                            }
                                                                                                        }.start();
                                                                                                    }
                                                                                                }
                                                                                            }.start();
                                                                                        }
                                                                                    }
                                                                                }.start();
                                                                            }
                                                                        }
                                                                    }.start();
                                                                }
                                                            }
                                                        }.start();

                                                    }
                                                }
                                            }.start();

                                        }
                                    }
                                }.start();

                            }
                        }
                    }.start();

                }
            }
        }.start();
    }



    /**
     * Lights only the bar for the current level; the bars below must already be lit by earlier
     * calls, since levels rise one step at a time. The drawable steps up every two levels: level
     * 6, for example, sets strengthBar[5] to bgr_strength_3. Level 1 first clears bars 1..9 and
     * then falls through to light bar 0. Levels outside 1..10 change nothing.
     */
    void setStrenghtBarUpward() {
        switch (speedLevel) {
            case 1:
                for (int i = 1; i < MAX_SPEED; i++) {
                    strengthBar[i].setImageResource(R.drawable.bgr_strength_0);
                }
                // falls through: level 1 also lights its own bar
            case 2:
                // Levels 1 and 2 both use the first drawable, on bars 0 and 1.
                strengthBar[speedLevel - 1].setImageResource(R.drawable.bgr_strength_1);
                break;
            case 3:
            case 4:
                strengthBar[speedLevel - 1].setImageResource(R.drawable.bgr_strength_2);
                break;
            case 5:
            case 6:
                strengthBar[speedLevel - 1].setImageResource(R.drawable.bgr_strength_3);
                break;
            case 7:
            case 8:
                strengthBar[speedLevel - 1].setImageResource(R.drawable.bgr_strength_4);
                break;
            case 9:
            case 10:
                strengthBar[speedLevel - 1].setImageResource(R.drawable.bgr_strength_5);
                break;
        }
    }

    /**
     * Clears the bar one above the new level, e.g. level 3 clears strengthBar[3], the bar for
     * level 4. Callers keep speedLevel at 9 or less here, since index 10 is outside the ten-bar
     * array.
     */
    void setStrenghtBarDownward() {
        strengthBar[speedLevel].setImageResource(R.drawable.bgr_strength_0);
    }

    /**
     * Hides the thumbnail panel only if it is showing, and keeps hideSpinnerList in step with the
     * view so the panel toggle stays correct.
     */
    void hideSpinnerPannel() {
        if (hideSpinnerList == false) {
            hideSpinnerList = true;
            spinnerList.setVisibility(View.GONE);
        }
    }

    /**
     * Handles every tap on the main screen by view id. Most branches play a click sound, close the
     * thumbnail panel, change the spin state, and then give the interstitial counter a chance to
     * show an ad.
     */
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
            // A tap on the spinner toggles it: a stopped spinner starts in the current mode, and a
            // moving one stops with its plain image restored.
            case R.id.img_spinner:
                tick.start();
                hideSpinnerPannel();
                if (isStop) {
                    isStop = false;
                    // Restarting manual mode at level 7 or above reloads the variant image,
                    // because the previous stop put the plain one back. speedLevel is kept, so the
                    // spin resumes at the old speed.
                    if (!autoMode && speedLevel >= MID_SPEED) {
                        setSpinnerImage(spinnerImage + 'a');
                    }
                    if (autoMode) {
                        spinAuto();
                    } else {
                        spinAtSpeed();
                    }
                } else {
                    // Stopping keeps speedLevel and the bars as they are, so a manual restart
                    // resumes the same level. In automatic mode the flag also ends the nested
                    // stages on their next tick.
                    isStop = true;
                    if (myTimer != null) {
                        myTimer.cancel();
                    }
                    setSpinnerImage(spinnerImage);
                }
                // Called after the state change, so a tap that stops the spinner can trigger an ad
                // at once, while a tap that starts it cannot.
                showAdInterstitial();
                break;
            case R.id.ic_bgr:
                ding.start();
                bgrIndex ++;
                // Cycles 1..MAX_BGR: after bgr_50 the next tap loads bgr_1. Background assets use
                // the .jpg extension.
                if (bgrIndex>MAX_BGR) {
                    bgrIndex = 1;
                }
                backgroundImage = "bgr_" + bgrIndex;
                setBackgroundImage(backgroundImage);
                // The name is written to preferences before the next tap, so onCreate restores
                // this background after a restart.
                editor.putString(MyConfig.PREF_LAST_BGR, backgroundImage).commit();

                showAdInterstitial();
                break;
            // Opens the system share chooser with plain text. The text and subject come from
            // string resources.
            case R.id.ic_share:
                tick.start();
                Intent myIntent = new Intent();
                myIntent.setAction(Intent.ACTION_SEND);
                myIntent.setType("text/plain");
                myIntent.putExtra(Intent.EXTRA_TEXT, getResources().getText(
                        R.string.share_content));
                myIntent.putExtra(Intent.EXTRA_SUBJECT, getResources().getText(
                        R.string.share_subject));
                startActivity(Intent.createChooser(myIntent, "Share"));
                break;
            // Opens the page in a browser through a view intent. This is the one branch with no
            // click sound and no ad counter.
            case R.id.ic_info:
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                intent.addCategory(Intent.CATEGORY_BROWSABLE);
                intent.setData(Uri
                        .parse("https://en.wikipedia.org/wiki/Fidget_spinner"));
                startActivity(intent);
                break;
            // Toggles the thumbnail panel. Choosing a thumbnail or using most other controls
            // closes it again.
            case R.id.ic_spinner_kind:
                tick.start();
                if (hideSpinnerList) {
                    hideSpinnerList = false;
                    spinnerList.setVisibility(View.VISIBLE);
                } else {
                    hideSpinnerList = true;
                    spinnerList.setVisibility(View.GONE);
                }
                break;
            // Switching mode always stops the spinner and resets it to level 0 with empty bars and
            // the plain image, so neither mode inherits the other's state. The speed buttons are
            // shown only in manual mode.
            case R.id.ic_mode:
                ding.start();
                hideSpinnerPannel();
                if (myTimer != null) {
                    myTimer.cancel();
                }
                isStop = true;
                speedLevel = 0;
                // All ten bars are cleared here, since the next start relights them from level 1
                // (manual) or level 5 (automatic).
                for (int i=0; i<MAX_SPEED; i++) {
                    strengthBar[i].setImageResource(R.drawable.bgr_strength_0);
                }
                setSpinnerImage(spinnerImage);
                // isStop is already true at this point, so this tap may show an interstitial.
                showAdInterstitial();

                if(autoMode) {
                    autoMode = false;
                    icMode.setImageResource(R.drawable.ic_manual);
                    icSpeedUp.setVisibility(View.VISIBLE);
                    icSpeedDown.setVisibility(View.VISIBLE);
                } else {
                    autoMode = true;
                    icMode.setImageResource(R.drawable.ic_auto);
                    icSpeedUp.setVisibility(View.INVISIBLE);
                    icSpeedDown.setVisibility(View.INVISIBLE);
                }
                break;
            // Sets the direction and starts spinning if stopped. If it is already spinning, the
            // running timer reads direction on its next tick and turns the other way from the
            // current angle.
            case R.id.ic_spin_right:
                hideSpinnerPannel();
                tick.start();
                showAdInterstitial();
                // direction is 1 for clockwise here and 0 in the anti-clockwise branch below. The
                // tick code treats any value other than 1 as anti-clockwise.
                direction = 1;
                Toast.makeText(this, TOAST_TEXT_CW, Toast.LENGTH_SHORT).show();

                if (isStop) {
                    isStop = false;
                    if (autoMode) {
                        spinAuto();
                    } else {
                        spinAtSpeed();
                    }
                }
                break;
            case R.id.ic_spin_left:
                hideSpinnerPannel();
                tick.start();
                showAdInterstitial();
                direction = 0;
                Toast.makeText(this, TOAST_TEXT_CCW, Toast.LENGTH_SHORT).show();

                if (isStop) {
                    isStop = false;
                    if (autoMode) {
                        spinAuto();
                    } else {
                        spinAtSpeed();
                    }
                }
                break;
            // Lowers the manual level by one. At level 0 it only shows the limit toast; reaching 0
            // from 1 stops the spin.
            case R.id.ic_down:
                hideSpinnerPannel();
                tick.start();
                if (speedLevel == 0) {
                    Toast.makeText(this, TOAST_TEXT_DOWN_LIMIT, Toast.LENGTH_SHORT)
                            .show();
                } else {
                    downSpeed = true;
                    speedLevel--;
                    // Going from level 1 to 0 stops the timer and clears bar 0 directly, since
                    // spinAtSpeed would treat level 0 as a fresh start and jump back to level 1.
                    if (speedLevel == 0) {
                        isStop = true;
                        if (myTimer != null) {
                            myTimer.cancel();
                        }
                        strengthBar[0].setImageResource(R.drawable.bgr_strength_0);
                    } else {    //continue
                        // isStop is cleared so a lowered level also restarts a spinner that was
                        // stopped, e.g. a spinner stopped at level 4 resumes at level 3.
                        isStop = false;
                        spinAtSpeed();
                    }
                }
                showAdInterstitial();
                break;
            // Raises the manual level by one up to MAX_SPEED. From level 0 the spin starts at
            // level 1.
            case R.id.ic_up:
                hideSpinnerPannel();
                tick.start();
                if (speedLevel == MAX_SPEED) {
                    Toast.makeText(this, TOAST_TEXT_UP_LIMIT, Toast.LENGTH_SHORT)
                            .show();

                } else {
                    speedLevel++;
                    downSpeed = false;
                    spinAtSpeed();
                    // isStop is cleared after the timer is created. The timer's first tick comes
                    // later through the message loop, so it already sees the cleared flag.
                    isStop = false;
                }
                showAdInterstitial();
                break;
        }
    }

    /**
     * Loads <imageName>.png from the app assets into the spinner view. The stream is closed by
     * try-with-resources even if decoding fails.
     */
    public void setSpinnerImage(String imageName) {
        String fileName = imageName + ".png";
        AssetManager manager = getAssets();

        try (InputStream input = manager.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            imgSpinner.setImageBitmap(bitmap);
            imgSpinner.requestLayout();

        } catch (IOException e) {
            // A missing or unreadable asset only prints a stack trace, and the view keeps whatever
            // image it had.
            e.printStackTrace();
        }
    }

    /**
     * Same as setSpinnerImage, but background assets are read with the .jpg extension.
     */
    public void setBackgroundImage(String imageName) {
        String fileName = imageName + ".jpg";
        AssetManager manager = getAssets();

        try (InputStream input = manager.open(fileName)) {
            Bitmap bitmap = BitmapFactory.decodeStream(input);
            imgBackground.setImageBitmap(bitmap);
            imgBackground.requestLayout();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * Handles a tap on a spinner thumbnail. The thumbnail view's resource id name is used directly
     * as the asset name, so each id must match a .png in assets. The spin stops but speedLevel and
     * the bars are kept, and the choice is saved for the next launch.
     */
    public void thumbImageOnClick(View view) {
        tick.start();
        isStop = true;
        if (myTimer != null) {
            myTimer.cancel();
        }
        // getResourceEntryName returns the id name without package or type, e.g. an id declared as
        // s51 gives "s51".
        spinnerImage = getResources().getResourceEntryName(view.getId());
        setSpinnerImage(spinnerImage);

        editor.putString(MyConfig.PREF_LAST_SPINNER, spinnerImage).commit();

        hideSpinnerList = true;
        // INVISIBLE keeps the panel's layout space, while the other close paths use GONE.
        spinnerList.setVisibility(View.INVISIBLE);

        showAdInterstitial();
    }

    /**
     * Restarts the icon animation on each resume, then resumes the banner ad.
     */
    @Override
    public void onResume() {
        super.onResume();
        // Cancelling first keeps repeated resumes from stacking timers that would each add a
        // degree per tick.
        if (icTimer != null) {
            icTimer.cancel();
        }
        // Runs for 30 minutes at one degree per tick, so each icon turns about 100 degrees per
        // second until the timer ends.
        icTimer = new CountDownTimer(1800000, SPIN_INTERVAL) {
            public void onTick(long millisUntilFinished) {
                //keep the two panel icons rotating in opposite directions
                icSpinnerKindAngle++;
                if (icSpinnerKindAngle > 360) {
                    icSpinnerKindAngle -= 360;
                }
                icSpinnerKind.setRotation(icSpinnerKindAngle);
                icBackgroundAngle--;
                if (icBackgroundAngle < -360) {
                    icBackgroundAngle += 360;
                }
                icBackground.setRotation(icBackgroundAngle);
            }
            public void onFinish() {
            }
        }.start();

        // Resume the AdView.
        if (mAdView != null) {
            mAdView.resume();
        }
    }

    /**
     * Pauses the banner before the superclass call. The spin and icon timers keep running while
     * the activity is paused.
     */
    @Override
    public void onPause() {
        // Pause the AdView.
        if (mAdView != null) {
            mAdView.pause();
        }

        super.onPause();
    }

    /**
     * Stops all timers and frees the players before the activity goes away.
     */
    @Override
    public void onDestroy() {
        // Destroy the AdView.
        if (mAdView != null) {
            mAdView.destroy();
        }

        // Setting the flag before cancelling makes any nested automatic stage still queued cancel
        // itself on its next tick; cancelling myTimer reaches only the first stage.
        isStop = true;

        if (myTimer != null){
            myTimer.cancel();
        }
        if (icTimer != null){
            icTimer.cancel();
        }
        // After release the players cannot be started again, so no click handler may run after
        // this point.
        tick.release();
        ding.release();

        super.onDestroy();
    }

    /**
     * Counts each call and asks for an interstitial only when the count has reached
     * MyConfig.MAX_ADS_COUNT and the spinner is stopped. While it spins the count keeps growing,
     * so the first stop after enough clicks shows the ad.
     */
    private  void showAdInterstitial() {
        //counter wraps back to 0 after 1000
        if(adCount++ > 1000) {
            adCount = 0;
        }

        // The post-increment above compares the old value. Starting from 0, the count reaches
        // MAX_ADS_COUNT after that many calls unless it has wrapped first.
        if (adCount>=MyConfig.MAX_ADS_COUNT && isStop){
            showStartAppInterstitial();
        }
    }

    /**
     * Shows the interstitial and resets the counter only when the ad is actually displayed. If it
     * is not displayed, the counter stays high and the next eligible call tries again.
     */
    private void showStartAppInterstitial(){
        startAppAd.showAd(new AdDisplayListener() {
            @Override
            public void adHidden(Ad ad) {

            }

            @Override
            public void adDisplayed(Ad ad) {
                adCount = 0;    //reset counter after showing ad
            }

            @Override
            public void adClicked(Ad ad) {

            }

            // Nothing resets here, so a failed display leaves adCount at or above the limit for
            // the next call.
            @Override
            public void adNotDisplayed(Ad ad) {

            }
        });
    }

}
