/*
 * Robolectric tests of Main, the spinner screen: startup defaults and saved choices, automatic and
 * manual speed levels shown on ten bars, the direction, background and spinner pickers, share and
 * info intents, when an interstitial is asked for, and a few methods called directly. Native
 * graphics mode lets assertShows compare decoded asset bitmaps with what an ImageView holds. Each
 * test builds Main after host(), drives it by clicks and idle() on the main looper's clock, and
 * reads drawables by resource id through shadows. The "spinner" preferences keep the spinner name
 * under "s" and the background under "b".
 */
package com.galvavik.myspinners;

import static com.galvavik.myspinners.LaunchExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.widget.ImageView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainTest {
    /**
     * BARS[i] is the view for level i + 1, and TIERS[i] is the drawable that level shows when lit;
     * level 7, for example, shows bgr_strength_4.
     */
    private static final int[] BARS = {R.id.ic_strength_1, R.id.ic_strength_2, R.id.ic_strength_3,
            R.id.ic_strength_4, R.id.ic_strength_5, R.id.ic_strength_6, R.id.ic_strength_7,
            R.id.ic_strength_8, R.id.ic_strength_9, R.id.ic_strength_10};
    /** The bar image of each level, 1 to 10: five tiers of two levels. */
    private static final int[] TIERS = {R.drawable.bgr_strength_1, R.drawable.bgr_strength_1,
            R.drawable.bgr_strength_2, R.drawable.bgr_strength_2, R.drawable.bgr_strength_3,
            R.drawable.bgr_strength_3, R.drawable.bgr_strength_4, R.drawable.bgr_strength_4,
            R.drawable.bgr_strength_5, R.drawable.bgr_strength_5};

    private Main main;

    @Before
    public void launch() {
        LaunchExample.host();
        main = Robolectric.buildActivity(Main.class).setup().get();
    }

    private void click(int id) {
        main.findViewById(id).performClick();
    }

    private int image(int id) {
        // The shadow gives the resource id the drawable was loaded from, so bars are compared by
        // R.drawable id, not by pixels.
        return shadowOf(((ImageView) main.findViewById(id)).getDrawable()).getCreatedFromResId();
    }

    /** Bars 1..lit show their tiers, the others are off. */
    private void assertBars(int lit) {
        for (int level = 1; level <= 10; level++) {
            // assertBars(5) expects bars 1 to 5 to show tiers 1, 1, 2, 2, 3 and bars 6 to 10 to
            // show bgr_strength_0.
            assertEquals("bar " + level, level <= lit ? TIERS[level - 1] : R.drawable.bgr_strength_0,
                    image(BARS[level - 1]));
        }
    }

    private void assertShows(int id, String asset) throws Exception {
        BitmapDrawable shown = (BitmapDrawable) ((ImageView) main.findViewById(id)).getDrawable();
        // Bitmap.sameAs compares size, configuration and pixels; the cast fails if the view holds
        // anything but a bitmap drawable.
        assertTrue(asset, shown.getBitmap().sameAs(BitmapFactory.decodeStream(main.getAssets().open(asset))));
    }

    private float rotation() {
        return main.findViewById(R.id.img_spinner).getRotation();
    }

    /** After the one tick that a stop still lets through, the spinner stands still. */
    private void assertStill() {
        // The first 20 ms let the one remaining tick through; any turn in the next 500 ms fails
        // the test.
        idle(20);
        float before = rotation();
        idle(500);
        assertEquals(before, rotation(), 0f);
    }

    @Test
    public void openingShowsTheGuideAndTheDefaultsThenTheSavedChoice() throws Exception {
        assertEquals("Tap on the Spinner to speed it.", ShadowToast.getTextOfLatestToast());
        assertShows(R.id.img_spinner, "s51.png");
        assertShows(R.id.img_bgr, "bgr_6.jpg");
        assertBars(0);
        // Saving s53 and bgr_40 and then building a new Main shows that the screen reads both keys
        // and loads the .png and .jpg of those names.
        main.getSharedPreferences("spinner", Context.MODE_PRIVATE).edit()
                .putString("s", "s53").putString("b", "bgr_40").commit();
        main = Robolectric.buildActivity(Main.class).setup().get();
        assertShows(R.id.img_spinner, "s53.png");
        assertShows(R.id.img_bgr, "bgr_40.jpg");
    }

    @Test
    public void autoTapRisesOneStageASecondThenFallsFiveSecondsAStageToAStop() throws Exception {
        // The timeline from the click: 500 ms gives five bars, each further second adds one (1 500
        // → 6, 2 500 → 7 with the s51a image, 5 500 → 10), then one bar goes every 5 s: 10 500 →
        // 9, 50 500 → 1 after eight drops, 55 500 → 0.
        click(R.id.img_spinner);
        idle(500);
        assertBars(5);
        idle(1000);
        assertBars(6);
        assertShows(R.id.img_spinner, "s51.png");
        idle(1000);
        assertBars(7);
        assertShows(R.id.img_spinner, "s51a.png");
        idle(3000);
        assertBars(10);
        idle(5000);
        assertBars(9);
        idle(40_000);
        assertBars(1);
        assertShows(R.id.img_spinner, "s51.png");
        idle(5000);
        assertBars(0);
        assertStill();
        click(R.id.img_spinner);
        idle(2500);
        // A click while spinning, here at level 7, stops the spinner and puts the s51 image back.
        click(R.id.img_spinner);
        assertStill();
        assertShows(R.id.img_spinner, "s51.png");
        // A click on a stopped spinner lights five bars within 20 ms; level 5 is below 7, so s51
        // stays.
        click(R.id.img_spinner);
        idle(20);
        assertBars(5);
        assertShows(R.id.img_spinner, "s51.png");
    }

    /** Switching mode stops the spinner, clears the bars and shows the mode's icon and buttons. */
    private void assertSwitchedTo(int icon, int upAndDown) {
        // assertStill runs first, so its spare tick cannot light a bar after the clear.
        assertStill();
        assertBars(0);
        assertEquals(icon, image(R.id.ic_mode));
        assertEquals(upAndDown, main.findViewById(R.id.ic_up).getVisibility());
        assertEquals(upAndDown, main.findViewById(R.id.ic_down).getVisibility());
    }

    @Test
    public void modeSwitchStopsClearsAndShowsOrHidesUpAndDown() {
        click(R.id.img_spinner);
        idle(2500);
        // Switching after 2.5 s of spinning gives the manual icon with up and down shown; two ups
        // and a switch back must clear again and hide them.
        click(R.id.ic_mode);
        assertSwitchedTo(R.drawable.ic_manual, View.VISIBLE);
        click(R.id.ic_up);
        click(R.id.ic_up);
        click(R.id.ic_mode);
        assertSwitchedTo(R.drawable.ic_auto, View.INVISIBLE);
    }

    @Test
    public void manualUpAndDownStepTheLevelBetweenItsLimits() throws Exception {
        click(R.id.ic_mode);
        // Each up raises the level by one; the image turns to s51a from level 7, and an eleventh
        // up only shows the maximum toast.
        for (int level = 1; level <= 10; level++) {
            click(R.id.ic_up);
            idle(20);
            assertBars(level);
            assertShows(R.id.img_spinner, level < 7 ? "s51.png" : "s51a.png");
        }
        click(R.id.ic_up);
        assertEquals("Maximum speed reached.", ShadowToast.getTextOfLatestToast());
        // Going down, s51a stays through level 6 and s51 returns at 5, so the image switches at
        // different levels in each direction.
        for (int level = 9; level >= 1; level--) {
            click(R.id.ic_down);
            idle(20);
            assertBars(level);
            assertShows(R.id.img_spinner, level > 5 ? "s51a.png" : "s51.png");
        }
        // Down from level 1 stops the spinner, a further down only shows the minimum toast, and a
        // tap on the spinner in manual mode then lights just one bar.
        click(R.id.ic_down);
        assertBars(0);
        assertStill();
        click(R.id.ic_down);
        assertEquals("Minimum speed reached.", ShadowToast.getTextOfLatestToast());
        click(R.id.img_spinner);
        assertBars(1);
    }

    @Test
    public void directionButtonsTurnEachWayAndStartAStoppedSpinner() {
        click(R.id.ic_spin_left);
        assertEquals("Anti-clockwise direction.", ShadowToast.getTextOfLatestToast());
        idle(30);
        // From a standstill the left button starts the spinner turning anticlockwise, so the
        // rotation is below 0 after 30 ms.
        assertTrue(rotation() < 0);
        click(R.id.img_spinner);
        idle(20);
        // After a tap on the spinner, the right button still makes the rotation rise over the next
        // 30 ms.
        click(R.id.ic_spin_right);
        assertEquals("Clockwise direction.", ShadowToast.getTextOfLatestToast());
        float before = rotation();
        idle(30);
        assertTrue(rotation() > before);
    }

    @Test
    public void backgroundButtonCyclesThroughFiftyAndSavesTheChoice() throws Exception {
        SharedPreferences pref = main.getSharedPreferences("spinner", Context.MODE_PRIVATE);
        // The first click gives bgr_2 and saves "bgr_2"; the loop's 48 clicks reach bgr_50, and
        // one more wraps round to bgr_1.
        click(R.id.ic_bgr);
        assertShows(R.id.img_bgr, "bgr_2.jpg");
        assertEquals("bgr_2", pref.getString("b", null));
        for (int i = 3; i <= 50; i++) {
            click(R.id.ic_bgr);
        }
        assertShows(R.id.img_bgr, "bgr_50.jpg");
        click(R.id.ic_bgr);
        assertShows(R.id.img_bgr, "bgr_1.jpg");
        assertEquals("bgr_1", pref.getString("b", null));
    }

    @Test
    public void thumbnailStopsTheSpinnerShowsAndSavesItsChoice() throws Exception {
        View panel = main.findViewById(R.id.thumb_panel);
        // The spinner-kind button toggles the thumbnail panel between VISIBLE and GONE.
        click(R.id.ic_spinner_kind);
        assertEquals(View.VISIBLE, panel.getVisibility());
        click(R.id.ic_spinner_kind);
        assertEquals(View.GONE, panel.getVisibility());
        click(R.id.img_spinner);
        idle(500);
        click(R.id.ic_spinner_kind);
        // Choosing s52 while spinning stops the spinner, shows and saves s52, and hides the panel;
        // isShown checks that it is not on screen.
        click(R.id.s52);
        assertStill();
        assertShows(R.id.img_spinner, "s52.png");
        assertEquals("s52", main.getSharedPreferences("spinner", Context.MODE_PRIVATE).getString("s", null));
        assertFalse(panel.isShown());
        click(R.id.ic_spinner_kind);
        assertEquals(View.VISIBLE, panel.getVisibility());
    }

    @Test
    public void shareSendsThisAppsTextAndInfoOpensTheWiki() {
        click(R.id.ic_share);
        // Share starts a chooser wrapping a plain-text ACTION_SEND carrying the app's share
        // strings.
        Intent chooser = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, send.getAction());
        assertEquals("text/plain", send.getType());
        assertEquals(main.getString(R.string.share_content), send.getStringExtra(Intent.EXTRA_TEXT));
        assertEquals(main.getString(R.string.share_subject), send.getStringExtra(Intent.EXTRA_SUBJECT));
        click(R.id.ic_info);
        Intent info = shadowOf(main).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, info.getAction());
        assertEquals("https://en.wikipedia.org/wiki/Fidget_spinner", info.getDataString());
    }

    private long interstitialsAsked() {
        // Each log line under StartApp beginning "showAd interstitial" counts as one request for
        // an interstitial.
        return ShadowLog.getLogsForTag("StartApp").stream()
                .filter(log -> log.msg.startsWith("showAd interstitial")).count();
    }

    @Test
    public void thirtiethActionWhileStoppedAsksForAnInterstitialAndNoneWhileSpinning() {
        // 29 background clicks while stopped ask for no interstitial, the 30th asks for one, and a
        // further click after the spinner is started asks for none.
        for (int i = 1; i < 30; i++) {
            click(R.id.ic_bgr);
        }
        assertEquals(0, interstitialsAsked());
        click(R.id.ic_bgr);
        assertEquals(1, interstitialsAsked());
        click(R.id.img_spinner);
        click(R.id.ic_bgr);
        assertEquals(1, interstitialsAsked());
    }

    @Test
    public void panelIconsTurnInOppositeDirections() {
        idle(1000);
        // One second in, the two panel icons have turned opposite ways: spinner-kind positive,
        // background negative.
        assertTrue(main.findViewById(R.id.ic_spinner_kind).getRotation() > 0);
        assertTrue(main.findViewById(R.id.ic_bgr).getRotation() < 0);
    }

    @Test
    public void speedTableGivesEachLevelItsStepAndUnlistedLevelsNone() {
        // Level 7 gives 125 and level 8 gives 43, so the steps do not rise with the level; level
        // 12 and level -1 give 0.
        int[] steps = {1, 4, 10, 18, 28, 43, 58, 125, 43, 67, 57, 70, 0};
        for (int level = 0; level < steps.length; level++) {
            assertEquals("level " + level, steps[level], main.getSpeedPlus(level));
        }
        assertEquals(0, main.getSpeedPlus(-1));
    }

    @Test
    public void levelOneClearsTheBarsAbove() throws Exception {
        click(R.id.ic_mode);
        for (int i = 0; i < 4; i++) {
            click(R.id.ic_up);
        }
        // Reflection sets the private speedLevel to 1 after four ups lit four bars, so
        // setStrenghtBarUpward must turn bars 2 to 4 off; renaming the field breaks this test only
        // when it runs.
        java.lang.reflect.Field level = Main.class.getDeclaredField("speedLevel");
        level.setAccessible(true);
        level.setInt(main, 1);
        main.setStrenghtBarUpward();
        assertBars(1);
    }

    @Test
    public void missingAssetLeavesTheCurrentImage() throws Exception {
        // Names with no matching asset leave the default s51 and bgr_6 images in place.
        main.setSpinnerImage("none");
        main.setBackgroundImage("none");
        assertShows(R.id.img_spinner, "s51.png");
        assertShows(R.id.img_bgr, "bgr_6.jpg");
    }

    @Test
    public void stopJustBeforeALaterStageEndsEndsTheAutoChain() {
        // The stop comes at 1 995 ms, after level 6 at 1 500 ms and before the step due at 2 500
        // ms; five seconds later the bars still show 6, so neither a rise nor a fall runs and the
        // spinner stands still.
        click(R.id.img_spinner);
        idle(1995);
        click(R.id.img_spinner);
        idle(5000);
        assertBars(6);
        assertStill();
    }
}
