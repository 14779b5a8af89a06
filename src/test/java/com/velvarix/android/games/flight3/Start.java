package com.velvarix.android.games.flight3;

import android.view.MotionEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The game's start here: launches it and plays the moves of the file given as -Dmoves, one per
 * line (tap X Y, down X Y, up X Y, tilt X Y, frames N, pause, resume; X and Y in screen pixels),
 * printing after each move the screen shown and the draw calls of the last frame.
 * Run by: mvn -q test -Dtest=Start -Dmoves=FILE
 */
@RunWith(RobolectricTestRunner.class)
public class Start extends Host {
    static final String[] STATES = { "playing", "paused", "game over", "ad menu" };

    @Test
    public void play() throws Exception {
        launch();
        frames(1);
        System.out.println("launch: " + describe() + " (" + drawCalls + " draw calls)");
        for (String line : Files.readAllLines(Paths.get(System.getProperty("moves")))) {
            String[] move = line.trim().split("\\s+");
            switch (move[0]) {
                case "tap": tap(number(move, 1), number(move, 2)); break;
                case "down": touch(MotionEvent.ACTION_DOWN, number(move, 1), number(move, 2)); frames(1); break;
                case "up": touch(MotionEvent.ACTION_UP, number(move, 1), number(move, 2)); frames(1); break;
                case "tilt": tilt(number(move, 1), number(move, 2)); frames(1); break;
                case "frames": frames((int) number(move, 1)); break;
                case "pause": pause(); break;
                case "resume": resume(); frames(1); break;
                default: continue;
            }
            System.out.println(line.trim() + ": " + describe() + " (" + drawCalls + " draw calls)");
        }
    }

    static float number(String[] move, int index) {
        return Float.parseFloat(move[index]);
    }

    String describe() {
        if (screen() instanceof OptionsScreen) {
            return "options, touch " + (Settings.touchEnabled ? "on" : "off") + ", sound "
                    + (Settings.soundEnabled ? "on" : "off");
        }
        if (screen() instanceof HighScoreScreen) {
            HighScoreScreen table = (HighScoreScreen) screen();
            StringBuilder rows = new StringBuilder("high scores");
            for (int i = 0; i < 5; i++) {
                rows.append(" | ").append(table.ranks[i]).append(". ").append(table.scores[i])
                        .append(" level ").append(table.levels[i]).append(' ').append(table.times[i]);
            }
            return rows.toString();
        }
        if (screen() instanceof FlightScreen) {
            FlightScreen flight = (FlightScreen) screen();
            World world = flight.world;
            return "flight, " + STATES[flight.state] + ", level " + world.level + ", score "
                    + world.hitCount + ", lives " + world.player.lives + ", ammo " + Settings.ammo
                    + ", ship at " + Math.round(world.player.position.x) + "," + Math.round(world.player.position.y);
        }
        return "main menu";
    }
}
