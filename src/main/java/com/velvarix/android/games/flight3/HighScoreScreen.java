/*
 * Shows the five stored high scores and lets the player go back to the main menu or clear the
 * table. The constructor turns the Settings score, level and time arrays into strings once, so
 * present only draws them. update maps each tap into world coordinates and tests it against the
 * two button rectangles. A reset rewrites the stored values and then replaces this screen with a
 * fresh one, because the strings are not rebuilt otherwise.
 */
package com.velvarix.android.games.flight3;

import android.content.Context;

import com.velvarix.android.games.framework.Game;
import com.velvarix.android.games.framework.gl.Camera2D;
import com.velvarix.android.games.framework.gl.SpriteBatcher;
import com.velvarix.android.games.framework.impl.GLScreen;
import com.velvarix.android.games.framework.input.TouchEvent;
import com.velvarix.android.games.framework.math.OverlapTester;
import com.velvarix.android.games.framework.math.Rectangle;
import com.velvarix.android.games.framework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class HighScoreScreen extends GLScreen {
    Camera2D viewport;
    Rectangle menuButton, resetButton;
    Vector2 touchPoint;
    SpriteBatcher spriteBatch;
    float tableLeft = 0;
    String[] ranks, times, scores, levels;

    public HighScoreScreen(Game engine) {
        super(engine);

        // Portrait world of 320 × 480 units; both the touch tests and the drawing use it.
        viewport = new Camera2D(glGraphics, 320, 480);

        menuButton = new Rectangle(16, 32, 64, 64);

        resetButton = new Rectangle(244, 68, 32, 64);

        touchPoint = new Vector2();

        spriteBatch = new SpriteBatcher(glGraphics, 150);

        ranks = new String[5];
        times = new String[5];
        scores = new String[5];
        levels = new String[5];
        // Index 0 is rank 1, because Settings.addScore keeps the arrays ordered highest score
        // first.
        for(int i = 0; i < 5; i++) {
            ranks[i] = String.valueOf(i + 1);
            times[i] = formatTime(Settings.elapsedTimes[i]);
            scores[i] = String.valueOf(Settings.highScores[i]);
            levels[i] = String.valueOf(Settings.levels[i]);
            float tmpLeft = scores[i].length() * GameResources.bigFont.glyphWidth + levels[i].length() * GameResources.bigFont.glyphWidth;
            tableLeft = Math.max(tmpLeft, tableLeft);
        }

        tableLeft = 340 - (tableLeft / 2) + (GameResources.bigFont.glyphWidth / 2);
    }

    /**
     * Pads each field to at least two digits, and the % 3600 drops hours. For example, 75,123 ms
     * gives total_secs 75 and "01:15:123", and the one-hour default gives "00:00:00".
     */
    public String formatTime (long milliseconds) {
        String format = String.format("%%0%dd", 2);

        long total_secs = milliseconds / 1000;
        String millis = String.format(format, milliseconds%1000);
        String seconds = String.format(format, total_secs % 60);
        String minutes = String.format(format, (total_secs % 3600) / 60);

        return minutes + ":" + seconds + ":" + millis;
    }

    @Override
    public void pause() {

    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = host.getInput().getTouchEvents();
        host.getInput().getKeyEvents();
        int len = touchEvents.size();

        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);

            // Converts the raw touch position into the 320 × 480 world before the button tests.
            touchPoint.set(event.x, event.y);
            this.viewport.touchToWorld(this.touchPoint);

            // Only type-1 events act, and both branches return at once, so this replaced screen
            // handles none of the remaining events.
            if (event.type == 1) {
                if(OverlapTester.pointInRectangle(menuButton, touchPoint)){
                    GameResources.playSound(GameResources.clickSound, 0);
                    host.setScreen(new MainMenu(host));
                    return;
                }else if(OverlapTester.pointInRectangle(resetButton, touchPoint)){
                    GameResources.playSound(GameResources.clickSound, 0);
                    // reset clears the arrays and stored scores, and load then rereads every key,
                    // including the sound and touch flags that reset leaves alone. apply updates
                    // the in-memory preferences immediately, so load sees the cleared values.
                    Settings.reset((Context) host);
                    Settings.load((Context) host);
                    // A new screen is needed because the row strings are built only in the
                    // constructor.
                    host.setScreen(new HighScoreScreen(host));
                    return;
                }
            }
        }


    }

    @Override
    public void resume() {

    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = this.glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        viewport.setViewportAndMatrices();

        gl.glEnable(GL10.GL_TEXTURE_2D);
        // The background uses its own texture, so it gets its own batch before the item sprites.
        spriteBatch.beginBatch(GameResources.mainBackgroundTexture);
        spriteBatch.drawSprite(160, 240, 320, 480, GameResources.mainBackgroundRegion);
        spriteBatch.endBatch();

        // Alpha blending covers only the item sprites and text, and it is switched off at the end
        // of present.
        gl.glEnable (GL10.GL_BLEND);
        gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.beginBatch(GameResources.itemsTexture);
        spriteBatch.drawSprite(160, 360, 200, 33, GameResources.menuButton);


        float y = 150;
        // Draws rank 5 first at y 150 and raises y by one glyph height per row. Rank 1 therefore
        // lands at 150 + 4 × glyphHeight, and the headers drawn after the loop at 150 + 5 ×
        // glyphHeight.
        for(int row = 4; row >= 0; row--){
            GameResources.bigFont.drawText(spriteBatch, ranks[row], 15, y);
            GameResources.bigFont.drawText(spriteBatch, scores[row], 50 , y);
            GameResources.bigFont.drawText(spriteBatch, levels[row], 130, y);
            GameResources.bigFont.drawText(spriteBatch, times[row], 190, y);
            y += GameResources.bigFont.glyphHeight;
        }

        GameResources.smallFont.drawText(spriteBatch, "#", 15, y);
        GameResources.smallFont.drawText(spriteBatch, "Score", 40, y);
        GameResources.smallFont.drawText(spriteBatch, "Level", 110, y);
        GameResources.smallFont.drawText(spriteBatch, "Time", 220, y);

        spriteBatch.drawSprite(260, 100, 32, 64, GameResources.resetButton);
        spriteBatch.drawSprite(32, 64, 32, 64, GameResources.backButton);

        spriteBatch.endBatch();

        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void dispose() {

    }
}
