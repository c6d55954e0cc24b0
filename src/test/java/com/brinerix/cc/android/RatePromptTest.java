/*
 * Tests the rate prompt. The first test seeds a game count of 5, so the first menu button leads to
 * page 28. It taps NO THANKS and then OKAY, and checks the usage lines the back end records, the
 * store URL started as the next activity, and the stored prompt flag. The second test swaps
 * ReviewController's review manager for one that records whether the review flow launched. It then
 * flips ready and useFallback around requestReview, so the request waits on review info that
 * finally fails.
 */
package com.brinerix.cc.android;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import app.review.MainGame;
import app.review.ReviewController;
import com.google.android.play.core.review.ReviewInfo;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/** The rate prompt after five games: screen 28, NO THANKS, screen 22, OKAY; the review fails, so the store page opens. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w640dp-h360dp-land-xhdpi")
public class RatePromptTest {
    @After
    public void stop() {
        backend.Backend.stop();
    }

    @Test
    public void reviewFallsBackToTheStorePage() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        // Written and committed before the Play is created, so the launch already sees five games.
        RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).edit().putInt("GAME_NR", 5).commit();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        MenuPlay.menuButton(play, 0);
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 28));
        // NO THANKS sits at a third of the screen width and OKAY at two thirds, both at y 115.
        MenuPlay.tap(play, MainGame.screenWidth / 3f, 115);        // NO THANKS
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 22));
        assertTrue(MenuPlay.until(play, 5000, () -> backend.Backend.usage.stream().anyMatch(u -> u.endsWith(",DONATE,NO"))));
        MenuPlay.tap(play, MainGame.screenWidth * 2 / 3f, 115);    // OKAY
        assertTrue(MenuPlay.until(play, 5000, () -> backend.Backend.usage.stream().anyMatch(u -> u.endsWith(",RATE,PLAYSTORE"))));
        assertEquals("https://play.google.com/store/apps/details?id=" + play.activity.getPackageName(),
                shadowOf(play.activity).getNextStartedActivity().getDataString());
        assertTrue(MenuPlay.page(play, game.lobbyScreen, 1));
        // The default is true, so false here means false was actually stored.
        assertFalse(RuntimeEnvironment.getApplication().getSharedPreferences("CCPrefs", 0).getBoolean("SHOW_RATE_APP_PROMPT", true));
    }

    @Test
    public void aLoadThatFailsWhileTheRequestWaitsOpensTheStorePage() throws Exception {
        MenuPlay.startBackend();
        MenuPlay.returningUser();
        Play play = new Play();
        MainGame game = MenuPlay.toMenu(play);
        // The cast holds only if the game's platform object is a ReviewController.
        ReviewController review = (ReviewController) game.platform;
        // A one-element array, so the anonymous subclass can set the flag that the test reads
        // afterwards.
        boolean[] launched = {false};
        review.reviewManager = new com.google.android.play.core.review.ReviewManager(null) {
            @Override
            public com.google.android.play.core.tasks.Task launchReviewFlow(android.app.Activity activity, ReviewInfo info) {
                launched[0] = true;
                return super.launchReviewFlow(activity, info);
            }
        };
        // OKAY taps while the review info is still loading; then the load fails, as ReviewInfoLoader marks it.
        review.ready = false;
        review.useFallback = false;
        review.requestReview(game);
        play.run(200);
        // useFallback is set before ready, so ready never reads true while useFallback is still
        // false.
        review.useFallback = true;
        review.ready = true;
        assertTrue(MenuPlay.until(play, 3000, () -> game.profileStore.rateChoice == 1));
        // The store page is expected, with the review flow never launched.
        assertFalse("no review flow without review info", launched[0]);
        assertEquals("https://play.google.com/store/apps/details?id=" + play.activity.getPackageName(),
                shadowOf(play.activity).getNextStartedActivity().getDataString());
    }
}
