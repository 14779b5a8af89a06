/*
 * Holds the game's preferences and a five-entry high-score table as static state that every screen
 * shares, and copies it to and from the SharedPreferences file "MyPrefsFile". addScore changes
 * only memory, so a caller must call save to keep a new entry. load overwrites memory from
 * storage, and reset clears the scores in both storage and memory. Index i of elapsedTimes,
 * highScores and levels describes one entry, so the three arrays must move together.
 */
package com.velvarix.android.games.flight3;

import android.content.Context;
import android.content.SharedPreferences;

public class Settings{
    public static boolean soundEnabled = true;
    public static boolean touchEnabled = true;
    public static int ammo = 60;

    /**
     * load, save and reset hard-code five keys per array, so this limit and those keys must change
     * together.
     */
    private static final int HIGH_SCORES_LIMIT = 5;
    /**
     * final fixes only the array reference, so the elements still change; each slot defaults to
     * one hour.
     */
    public static final long elapsedTimes[] = { (60*60*1000), (60*60*1000), (60*60*1000), (60*60*1000), (60*60*1000)}; //1hour in ms.
    public static final int highScores[] = { 0, 0, 0, 0, 0 };
    public static final int levels[] = { 0, 0, 0, 0, 0 };

    /**
     * Example: with scores [50, 40, 30, 0, 0], adding 35 stops at i = 2 and yields [50, 40, 35,
     * 30, 0]. A score no higher than any entry leaves the table unchanged.
     */
    public static void addScore(long elapsedTime, int score, int level){
        for(int i = 0; i < HIGH_SCORES_LIMIT; i++){
            // Strict <, so a score equal to an existing entry is placed after it.
            if(Settings.highScores[i] < score){


                // Shifts from the bottom up so each entry is copied before it is overwritten; the
                // fifth entry is dropped.
                for(int j = HIGH_SCORES_LIMIT -1; j > i; j--){
                    elapsedTimes[j] = elapsedTimes[j - 1];
                    highScores[j] = highScores[j - 1];
                    levels[j] = levels[j - 1];
                }

                elapsedTimes[i] = elapsedTime;
                highScores[i] = score;
                levels[i] = level;
                break;
            }
        }
    }

    public static void load(Context context){
        SharedPreferences prefs = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
        prefs.getString("text", null);

        // The "soundMute" key holds the soundEnabled value. When a key is absent both flags load
        // as false, unlike their static defaults of true.
        Settings.soundEnabled = prefs.getBoolean("soundMute", false);
        Settings.touchEnabled = prefs.getBoolean("touchEnabled", false);

        Settings.highScores[0] = prefs.getInt("hscore_1", 0);
        Settings.highScores[1] = prefs.getInt("hscore_2", 0);
        Settings.highScores[2] = prefs.getInt("hscore_3", 0);
        Settings.highScores[3] = prefs.getInt("hscore_4", 0);
        Settings.highScores[4] = prefs.getInt("hscore_5", 0);

        Settings.levels[0] = prefs.getInt("level_1", 0);
        Settings.levels[1] = prefs.getInt("level_2", 0);
        Settings.levels[2] = prefs.getInt("level_3", 0);
        Settings.levels[3] = prefs.getInt("level_4", 0);
        Settings.levels[4] = prefs.getInt("level_5", 0);

        // The fallback matches the one-hour default that reset writes.
        Settings.elapsedTimes[0] = prefs.getLong("elapsedTime_1", (60 * 60 * 1000));
        Settings.elapsedTimes[1] = prefs.getLong("elapsedTime_2", (60 * 60 * 1000));
        Settings.elapsedTimes[2] = prefs.getLong("elapsedTime_3", (60 * 60 * 1000));
        Settings.elapsedTimes[3] = prefs.getLong("elapsedTime_4", (60 * 60 * 1000));
        Settings.elapsedTimes[4] = prefs.getLong("elapsedTime_5", (60 * 60 * 1000));
    }

    /**
     * Uses the same keys load reads, so renaming one side loses stored values.
     */
    public static void save(Context context){
        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();
        editor.putBoolean("soundMute", Settings.soundEnabled);
        editor.putBoolean("touchEnabled", Settings.touchEnabled);

        editor.putInt("hscore_1", Settings.highScores[0]);
        editor.putInt("hscore_2", Settings.highScores[1]);
        editor.putInt("hscore_3", Settings.highScores[2]);
        editor.putInt("hscore_4", Settings.highScores[3]);
        editor.putInt("hscore_5", Settings.highScores[4]);

        editor.putInt("level_1", Settings.levels[0]);
        editor.putInt("level_2", Settings.levels[1]);
        editor.putInt("level_3", Settings.levels[2]);
        editor.putInt("level_4", Settings.levels[3]);
        editor.putInt("level_5", Settings.levels[4]);

        editor.putLong("elapsedTime_1", Settings.elapsedTimes[0]);
        editor.putLong("elapsedTime_2", Settings.elapsedTimes[1]);
        editor.putLong("elapsedTime_3", Settings.elapsedTimes[2]);
        editor.putLong("elapsedTime_4", Settings.elapsedTimes[3]);
        editor.putLong("elapsedTime_5", Settings.elapsedTimes[4]);
        // apply updates the in-memory preferences at once and writes to disk in the background.
        editor.apply();
    }

    /**
     * Clears the scores, levels and times, and leaves the sound and touch flags as stored.
     */
    public static void reset(Context context) {

        SharedPreferences.Editor editor = context.getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE).edit();

        editor.putInt("hscore_1", 0);
        editor.putInt("hscore_2", 0);
        editor.putInt("hscore_3", 0);
        editor.putInt("hscore_4", 0);
        editor.putInt("hscore_5", 0);

        editor.putInt("level_1", 0);
        editor.putInt("level_2", 0);
        editor.putInt("level_3", 0);
        editor.putInt("level_4", 0);
        editor.putInt("level_5", 0);

        editor.putLong("elapsedTime_1", (60 * 60 * 1000));
        editor.putLong("elapsedTime_2", (60 * 60 * 1000));
        editor.putLong("elapsedTime_3", (60 * 60 * 1000));
        editor.putLong("elapsedTime_4", (60 * 60 * 1000));
        editor.putLong("elapsedTime_5", (60 * 60 * 1000));
        editor.apply();

        // Memory is cleared as well, so callers see empty scores without calling load.
        Settings.highScores[0] = 0;
        Settings.highScores[1] = 0;
        Settings.highScores[2] = 0;
        Settings.highScores[3] = 0;
        Settings.highScores[4] = 0;

        Settings.levels[0] = 0;
        Settings.levels[1] = 0;
        Settings.levels[2] = 0;
        Settings.levels[3] = 0;
        Settings.levels[4] = 0;

        Settings.elapsedTimes[0] = (60*60*1000); //1 Hour = 60 minutes * 60 seconds * 1000 millis.
        Settings.elapsedTimes[1] = (60*60*1000);
        Settings.elapsedTimes[2] = (60*60*1000);
        Settings.elapsedTimes[3] = (60*60*1000);
        Settings.elapsedTimes[4] = (60*60*1000);

    }
}
