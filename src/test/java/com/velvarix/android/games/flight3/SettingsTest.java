/*
 * Checks Settings' static score table and its save, load and reset against the app's shared
 * preferences, each test starting from a reset.
 */
package com.velvarix.android.games.flight3;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsTest {
    Context context = RuntimeEnvironment.getApplication();

    @Before
    public void clear() {
        // Run before each test so scores left by other tests don't leak in.
        Settings.reset(context);
    }

    @Test
    public void scoresStayHighestFirstAndTheLowestFallOff() {
        // addScore takes time, score and level. The second 50 lands after the first, and a score
        // of 0 doesn't enter, so slots 3 and 4 keep the empty values: score 0, level 0, time
        // 3600000 ms.
        Settings.addScore(1000, 50, 1);
        Settings.addScore(2000, 80, 2);
        Settings.addScore(3000, 50, 3);
        Settings.addScore(4000, 0, 4);
        assertArrayEquals(new int[] { 80, 50, 50, 0, 0 }, Settings.highScores);
        assertArrayEquals(new int[] { 2, 1, 3, 0, 0 }, Settings.levels);
        assertArrayEquals(new long[] { 2000, 1000, 3000, 3600000, 3600000 }, Settings.elapsedTimes);
        // Adding 90, 91 and 92 pushes the 0 and both 50s down until the five highest remain: 92,
        // 91, 90, 80, 50.
        for (int score = 90; score < 93; score++) {
            Settings.addScore(5000, score, 5);
        }
        assertArrayEquals(new int[] { 92, 91, 90, 80, 50 }, Settings.highScores);
    }

    @Test
    public void saveAndLoadKeepOptionsAndScoresWhileResetClearsOnlyTheScores() {
        Settings.soundEnabled = true;
        Settings.touchEnabled = true;
        Settings.addScore(83456, 120, 3);
        Settings.save(context);
        Settings.soundEnabled = false;
        Settings.touchEnabled = false;
        // Only the table entry is cleared in memory; load must bring 120 back from storage.
        Settings.highScores[0] = 0;
        Settings.load(context);
        assertTrue(Settings.soundEnabled && Settings.touchEnabled);
        assertEquals(120, Settings.highScores[0]);
        assertEquals(3, Settings.levels[0]);
        assertEquals(83456, Settings.elapsedTimes[0]);

        // Reset clears the stored scores to 0 and one hour, while the options written by save
        // still load as on.
        Settings.reset(context);
        Settings.load(context);
        assertEquals(0, Settings.highScores[0]);
        assertEquals(3600000, Settings.elapsedTimes[0]);
        assertTrue(Settings.soundEnabled && Settings.touchEnabled);
    }
}
