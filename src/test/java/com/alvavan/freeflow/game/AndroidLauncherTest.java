/*
 * Runs AndroidLauncher under Robolectric and checks its layout, window flags and fullscreen ad
 * handling. Ad outcomes are read from log messages, so the message texts are part of what these
 * tests pin down.
 */
package com.alvavan.freeflow.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;

import com.badlogic.gdx.backends.android.surfaceview.GLSurfaceView20;
import com.flowdots.connectfree.R;
import com.google.android.gms.ads.AdView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowLog;

import java.util.ArrayList;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class AndroidLauncherTest {

    /**
     * Idles the main looper so posted callbacks run, then returns all Ads messages followed by all
     * TAG messages (not interleaved). It clears the log so the next call sees only new messages.
     */
    private static List<String> adLog() {
        shadowOf(Looper.getMainLooper()).idle();
        List<String> messages = new ArrayList<>();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Ads")) messages.add(item.msg);
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("TAG")) messages.add(item.msg);
        ShadowLog.clear();
        return messages;
    }

    @Test
    public void appStartsAdsAndLauncherFillsTheFullscreenLayout() {
        // setup() takes the activity through create, start, resume and becoming visible.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        AndroidLauncher launcher = controller.get();

        assertTrue(ShadowLog.getLogsForTag("Ads").get(0).msg.startsWith("Mobile ads initialized"));
        LinearLayout board = launcher.findViewById(R.id.container_game_board);
        assertEquals(1, board.getChildCount());
        assertTrue(board.getChildAt(0) instanceof GLSurfaceView20);
        LinearLayout ads = launcher.findViewById(R.id.container_ads);
        assertTrue(ads.getChildAt(0) instanceof AdView);
        assertTrue((launcher.getWindow().getAttributes().flags & WindowManager.LayoutParams.FLAG_FULLSCREEN) != 0);
        controller.pause().stop().destroy();
    }

    @Test
    public void fullscreenAdsFollowTheActionAndFallBack() {
        // Created and started but not resumed, so the first request finds no ad ready.
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).create().start();
        AndroidLauncher launcher = controller.get();
        // Discards start-up messages.
        adLog();

        launcher.onAction(1, null);
        assertEquals(List.of("Fullscreen ads not loaded yet."), adLog());

        controller.resume();
        // After resume, three action-1 requests must show an interstitial, then a rewarded video,
        // then report nothing loaded.
        launcher.onAction(1, null);
        launcher.onAction(1, null);
        launcher.onAction(1, null);
        List<String> shown = adLog();
        assertTrue(shown.get(0).startsWith("Interstitial ad shown"));
        assertTrue(shown.get(1).startsWith("Rewarded video ad shown"));
        assertEquals("Fullscreen ads not loaded yet.", shown.get(2));

        // After a pause and resume, two action-2 requests and one action 1000 must log only two
        // messages, video then interstitial.
        controller.pause().resume();
        adLog();
        launcher.onAction(2, null);
        launcher.onAction(2, null);
        launcher.onAction(1000, null);
        shown = adLog();
        assertEquals(2, shown.size());
        assertTrue(shown.get(0).startsWith("Rewarded video ad shown"));
        assertTrue(shown.get(1).startsWith("Interstitial ad shown"));
        controller.pause().stop().destroy();
    }

    @Test
    public void regainingFocusSetsStickyImmersiveFlags() {
        ActivityController<AndroidLauncher> controller = Robolectric.buildActivity(AndroidLauncher.class).setup();
        controller.get().onWindowFocusChanged(true);

        int flags = controller.get().getWindow().getDecorView().getSystemUiVisibility();
        int sticky = View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        // Only these three bits are checked; other visibility flags may be set.
        assertEquals(sticky, flags & sticky);
        controller.pause().stop().destroy();
    }
}
