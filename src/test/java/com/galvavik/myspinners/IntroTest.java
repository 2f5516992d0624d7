/*
 * Robolectric tests of the Intro screen: its turning image, a one-minute timer that opens Main,
 * the start, rate and more-apps buttons, and a double back press to exit. Each test builds a fresh
 * Intro after host(), moves the main looper's clock with idle(), and reads what Intro asked to
 * start through its shadow. getNextStartedActivity takes each intent off the queue, so a later
 * null shows that no second start was asked for.
 */
package com.galvavik.myspinners;

import static com.galvavik.myspinners.LaunchExample.idle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.view.KeyEvent;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class IntroTest {
    private ActivityController<Intro> controller;
    private Intro intro;

    @Before
    public void launch() {
        // host() runs before the activity is built, so its sound and frame settings hold from the
        // first frame.
        LaunchExample.host();
        controller = Robolectric.buildActivity(Intro.class).setup();
        intro = controller.get();
    }

    private void assertOpensMain() {
        // With no started activity this throws a NullPointerException rather than failing an
        // assertion.
        Intent started = shadowOf(intro).getNextStartedActivity();
        assertEquals(Main.class.getName(), started.getComponent().getClassName());
    }

    private void back() {
        // A full back press is a down event followed by an up event, so both are dispatched.
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        intro.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
    }

    @Test
    public void imageTurnsThenTimerOpensMainAfterAMinute() {
        idle(1000);
        assertNotEquals(0f, intro.findViewById(R.id.img_spinner).getRotation(), 0f);
        // At 59 000 ms in all, nothing has started yet; the next 1 100 ms cross the 60 000 ms
        // mark.
        idle(58_000);
        assertNull(shadowOf(intro).getNextStartedActivity());
        idle(1_100);
        assertOpensMain();
    }

    @Test
    public void timerWaitsWhileTheScreenIsAwayAndRunsAgainOnReturn() {
        // The screen is hidden before any time passes; 61 000 ms away is more than the minute, yet
        // Main is checked for only after a further 60 100 ms on screen.
        controller.pause().stop();
        idle(61_000);
        assertNull(shadowOf(intro).getNextStartedActivity());
        controller.restart().resume();
        idle(60_100);
        assertOpensMain();
    }

    @Test
    public void startOpensMainOnceWhenTheTimerEndsCloseAfter() {
        // 59 990 ms leaves 10 ms on the timer, so two start clicks and the timer's end fall
        // together; the null afterwards proves Main was asked for once.
        idle(59_990);
        intro.findViewById(R.id.ic_start).performClick();
        intro.findViewById(R.id.ic_start).performClick();
        idle(1000);
        assertOpensMain();
        assertNull(shadowOf(intro).getNextStartedActivity());
    }

    @Test
    public void rateAndMoreAppsOpenThisAppsListingAndThePublisher() {
        // Main carries the same rate and more buttons, so both screens are checked against the
        // same targets.
        Activity main = Robolectric.buildActivity(Main.class).setup().get();
        for (Activity screen : new Activity[] {intro, main}) {
            screen.findViewById(R.id.ic_rate).performClick();
            Intent rate = shadowOf(screen).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, rate.getAction());
            assertEquals("market://details?id=com.galvavik.myspinners", rate.getDataString());
            screen.findViewById(R.id.ic_more).performClick();
            assertEquals("market://search?q=pub:ExampleStudio",
                    shadowOf(screen).getNextStartedActivity().getDataString());
        }
    }

    @Test
    public void backTwiceWithinTwoSecondsExitsAndALaterPressOnlyWarns() {
        back();
        assertEquals(intro.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        // 2 100 ms is past the two-second window, so this second press warns again; the third, 1
        // 000 ms later, exits.
        idle(2100);
        back();
        assertEquals(intro.getString(R.string.msg_exit), ShadowToast.getTextOfLatestToast());
        assertFalse(intro.isFinishing());
        idle(1000);
        back();
        assertEquals(intro.getString(R.string.thanks), ShadowToast.getTextOfLatestToast());
        assertTrue(intro.isFinishing());
        // Exiting also asks for an ad, seen as a "showAd" line under the StartApp log tag.
        assertTrue(ShadowLog.getLogsForTag("StartApp").stream()
                .anyMatch(log -> log.msg.startsWith("showAd")));
        // A minute after finishing, the timer must no longer open Main.
        idle(60_000);
        assertNull(shadowOf(intro).getNextStartedActivity());
    }
}
