/*
 * Tests the splash screen against the test API server. With the server's ad, a tap on the screen
 * opens the ad's link in WebActivity, and coming back from it leads on to MainActivity. Skip goes
 * straight to MainActivity. Without an ad, the countdown runs out into MainActivity, and a splash
 * left with back and destroyed starts nothing afterwards.
 */
package cn.dalvera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.widget.ImageView;

import com.google.gson.JsonObject;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;

import apiserver.ApiServer;
import apiserver.ServerStore;
import cn.dalvera.app.avtivity.WebActivity;

public class AdGuideActivityTest extends NewsAppTest {

    @Test
    public void theServersAdOpensItsLinkAndThenTheMainScreenAsSkipDoes() {
        ActivityController<AdGuideActivity> controller = Robolectric.buildActivity(AdGuideActivity.class).setup();
        AdGuideActivity splash = controller.get();
        final View root = splash.findViewById(R.id.root);
        final ImageView ad = (ImageView) splash.findViewById(R.id.ad);
        // The root's click listener is only set once the ad answer has arrived, so the tap below
        // would do nothing before this holds.
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return root.hasOnClickListeners();
            }
        });
        // NewsAppTest's settle advances the looper clock by 50 ms each round, so the ad image gets
        // set on the ImageView.
        settle(new Condition() {
            @Override
            public boolean holds() {
                return ad.getDrawable() != null;
            }
        });
        root.performClick();
        WebActivity web = next(splash, WebActivity.class);
        assertEquals(ApiServer.start() + "/files/ad1.png", web.getIntent().getStringExtra("url"));
        // The splash is paused and stopped while WebActivity is in front; only after restart and
        // resume does it go on to MainActivity, as the next line checks.
        controller.pause().stop();
        web.finish();
        controller.restart().resume();
        next(splash, MainActivity.class);
        assertTrue(splash.isFinishing());

        AdGuideActivity skipped = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
        skipped.findViewById(R.id.skip).performClick();
        next(skipped, MainActivity.class);
        assertTrue(skipped.isFinishing());
    }

    @Test
    public void withoutAnAdTheSplashRunsOutIntoTheMainScreenAndBackLeavesIt() {
        // setOpenAd returns the ad the server had, and the finally block puts it back so that
        // later tests still get an ad.
        JsonObject ad = ServerStore.setOpenAd(null);
        try {
            AdGuideActivity splash = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
            // 500 ms of real time lets the empty ad answer arrive; the next five seconds of looper
            // clock then run the countdown out.
            settle(500);
            shadowOf(Looper.getMainLooper()).idleFor(5, TimeUnit.SECONDS);
            next(splash, MainActivity.class);
        } finally {
            ServerStore.setOpenAd(ad);
        }

        ActivityController<AdGuideActivity> left = Robolectric.buildActivity(AdGuideActivity.class).setup();
        // Drops anything started during setup, so the null check at the end only sees what follows
        // the back press.
        shadowOf(left.get()).clearNextStartedActivities();
        left.get().onBackPressed();
        left.pause().stop().destroy();
        // Six seconds is past the five-second countdown, so a timer still running after destroy
        // would have started an activity by now.
        shadowOf(Looper.getMainLooper()).idleFor(6, TimeUnit.SECONDS);
        assertNull(shadowOf(left.get()).getNextStartedActivity());
    }
}
