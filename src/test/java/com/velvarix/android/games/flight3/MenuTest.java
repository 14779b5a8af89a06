/*
 * Drives launch and the menu screens through Host, tapping at screen coordinates and checking the
 * screen shown, Settings' statics, the stored preferences, texture uploads and the jet music
 * player. From the main menu, 240,204 opens the flight, 240,236 the options and 240,268 the
 * high-score table.
 */
package com.velvarix.android.games.flight3;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.velvarix.android.games.framework.impl.GLGame;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * Launch, the menus, the options and the high-score table, as a player reaches them.
 */
@RunWith(RobolectricTestRunner.class)
public class MenuTest extends Host {

    @Test
    public void launchLoadsSettingsAndResourcesThenShowsTheMenu() {
        // Written before launch, so a true touchEnabled in Settings shows that launch loaded the
        // preferences.
        prefs().edit().putBoolean("touchEnabled", true).commit();
        launch();
        assertTrue(Settings.touchEnabled);
        // Nineteen textures are generated on a fresh surface, the same count the new-surface test
        // expects after resume.
        assertEquals(19, device.count("glGenTextures"));
        assertEquals(9, GameResources.f18Mesh.getVertexCount());
        assertNotNull(GameResources.smallFontAlt);
        assertNotNull(GameResources.hitPlane3Sound);
        assertTrue(GLGame.ready);
        assertTrue(screen() instanceof MainMenu);

        // While GLGame.ready is false, the play tap is ignored and the menu stays.
        GLGame.ready = false;
        tap(240, 204);
        assertTrue(screen() instanceof MainMenu);
    }

    @Test
    public void menuButtonsOpenTheirScreensAndBackReturns() {
        launch();
        tap(240, 236);
        assertTrue(screen() instanceof OptionsScreen);
        // 48,256 is the back button of the options screen, and 72,277 the back button of the
        // table.
        tap(48, 256);
        assertTrue(screen() instanceof MainMenu);
        tap(240, 268);
        assertTrue(screen() instanceof HighScoreScreen);
        tap(72, 277);
        assertTrue(screen() instanceof MainMenu);
        tap(240, 204);
        assertTrue(screen() instanceof FlightScreen);
    }

    @Test
    public void controlModeIsSavedAndLoadedAtTheNextLaunch() {
        launch();
        tap(240, 236);
        // 120,160 turns touch control on and stores it at once; 240,160 turns it off again.
        tap(120, 160);
        assertTrue(prefs().getBoolean("touchEnabled", false));
        tap(240, 160);
        assertFalse(Settings.touchEnabled);
        assertFalse(prefs().getBoolean("touchEnabled", true));
        // Turned back on so the next launch has a stored true to load.
        tap(120, 160);

        // Clearing the static first shows the value after launch comes from storage.
        Settings.touchEnabled = false;
        launch();
        assertTrue(Settings.touchEnabled);
    }

    @Test
    public void soundButtonSwitchesSoundAndTheJetMusic() {
        launch();
        // With soundMute never stored, sound is off and the jet music isn't playing.
        assertFalse(jetMusic().isPlaying());
        tap(240, 236);
        // 360,160 toggles sound; turning it on stores soundMute as true and starts the music, and
        // a second tap undoes both.
        tap(360, 160);
        assertTrue(Settings.soundEnabled);
        assertTrue(prefs().getBoolean("soundMute", false));
        assertTrue(jetMusic().isPlaying());
        tap(360, 160);
        assertFalse(prefs().getBoolean("soundMute", true));
        assertFalse(jetMusic().isPlaying());
    }

    @Test
    public void tableShowsTheSavedTopFive() {
        // 83456 ms is 1 minute, 23 seconds and 456 ms, shown below as 01:23:456.
        prefs().edit().putInt("hscore_1", 120).putInt("level_1", 3).putLong("elapsedTime_1", 83456)
                .putInt("hscore_2", 45).commit();
        launch();
        tap(240, 268);
        HighScoreScreen table = (HighScoreScreen) screen();
        assertEquals("1 120 3 01:23:456", table.ranks[0] + " " + table.scores[0] + " " + table.levels[0] + " " + table.times[0]);
        assertEquals("2 45", table.ranks[1] + " " + table.scores[1]);
        // An empty slot holds one hour, whose hours the table leaves out.
        assertEquals("5 0 0 00:00:00", table.ranks[4] + " " + table.scores[4] + " " + table.levels[4] + " " + table.times[4]);
    }

    @Test
    public void resetClearsTheTableInStorageAndOnScreen() {
        prefs().edit().putInt("hscore_1", 120).commit();
        launch();
        tap(240, 268);
        // The bottom row's time column is no part of the reset button.
        tap(450, 220);
        assertEquals(120, prefs().getInt("hscore_1", -1));
        // 400,235 is the reset button; it zeroes hscore_1 in storage and in the table on screen.
        tap(400, 235);
        assertEquals(0, prefs().getInt("hscore_1", -1));
        assertEquals("0", ((HighScoreScreen) screen()).scores[0]);
    }

    @Test
    public void newSurfaceUploadsTheTexturesAgainAndRestartsTheMusic() {
        // A stored true soundMute means sound on, so the music plays from launch.
        prefs().edit().putBoolean("soundMute", true).commit();
        launch();
        assertTrue(jetMusic().isPlaying());
        // Pause stops the music; resume brings a new surface that uploads all 19 textures again
        // and restarts it.
        pause();
        assertFalse(jetMusic().isPlaying());
        resume();
        assertEquals(19, device.count("glGenTextures"));
        assertTrue(jetMusic().isPlaying());
    }
}
