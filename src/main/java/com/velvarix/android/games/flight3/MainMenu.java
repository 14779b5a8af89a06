/*
 * Shows the title menu in a 480 × 320 landscape world and switches to the flight, options or
 * high-score screen when a type-1 touch event lands on one of three stacked button rectangles.
 * Taps are ignored until GLGame.ready is true. present draws the background in one textured batch,
 * then draws the title and button panel with alpha blending in a second batch.
 */
package com.velvarix.android.games.flight3;

import com.velvarix.android.games.framework.Game;
import com.velvarix.android.games.framework.gl.Camera2D;
import com.velvarix.android.games.framework.gl.SpriteBatcher;
import com.velvarix.android.games.framework.impl.GLGame;
import com.velvarix.android.games.framework.impl.GLScreen;
import com.velvarix.android.games.framework.input.TouchEvent;
import com.velvarix.android.games.framework.math.OverlapTester;
import com.velvarix.android.games.framework.math.Rectangle;
import com.velvarix.android.games.framework.math.Vector2;

import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class MainMenu extends GLScreen {
    GLGame game;
    Camera2D viewport;
    Rectangle playButton, optionsButton, scoresButton;
    SpriteBatcher spriteBatch;
    Vector2 touchPoint;

    public MainMenu(Game engine) {
        super(engine);

        viewport = new Camera2D(glGraphics, 480, 320);

        // Capacity of 10 sprites; each batch here draws at most two.
        spriteBatch = new SpriteBatcher(glGraphics, 10);

        touchPoint = new Vector2();

        // All three share x 128 and width 224 and sit 32 apart in y with height 32, so the areas
        // touch edge to edge without overlapping.
        playButton = new Rectangle(128, 100, 224, 32);
        optionsButton = new Rectangle(128, 68, 224, 32);
        scoresButton = new Rectangle(128, 36, 224, 32);
    }

    @Override
    public void pause() {

    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = host.getInput().getTouchEvents();
        int len = touchEvents.size();

        // Until GLGame.ready is set, events are still fetched each frame but none is acted on.
        if(GLGame.ready){
            for (int i = 0; i < len; i++) {
                TouchEvent event = touchEvents.get(i);
                if (event.type == 1) {
                    // The single touchPoint is overwritten and converted into world units for each
                    // event.
                    viewport.touchToWorld(touchPoint.set(event.x, event.y));

                    if(OverlapTester.pointInRectangle(playButton, touchPoint)) {
                        GameResources.playSound(GameResources.clickSound, 0);
                        // Returns after setScreen, as the rest of the events belong to the old
                        // menu.
                        host.setScreen(new FlightScreen(host));
                        return;
                    }

                    // Each test returns after switching, so at most one screen change happens per
                    // update.
                    if(OverlapTester.pointInRectangle(optionsButton, touchPoint)) {
                        GameResources.playSound(GameResources.clickSound, 0);
                        host.setScreen(new OptionsScreen(host));
                        return;
                    }

                    if(OverlapTester.pointInRectangle(scoresButton, touchPoint)) {
                        GameResources.playSound(GameResources.clickSound, 0);
                        host.setScreen(new HighScoreScreen(host));
                        return;
                    }
                }
            }
        }
    }

    @Override
    public void resume() {

    }

    @Override
    public void present(float deltaTime) {
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        // Must run before drawing so the sprites use the 480 × 320 world projection.
        viewport.setViewportAndMatrices();

        gl.glEnable(GL10.GL_TEXTURE_2D);
        spriteBatch.beginBatch(GameResources.mainBackgroundTexture);
        spriteBatch.drawSprite(240, 160, 480, 320, GameResources.mainBackgroundRegion);
        spriteBatch.endBatch();

        gl.glEnable (GL10.GL_BLEND);
        gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.beginBatch(GameResources.itemsTexture);
        spriteBatch.drawSprite(280, 220, 384, 128, GameResources.menuTitle);
        spriteBatch.drawSprite(240, 100, 224, 96, GameResources.menuPanel);

        spriteBatch.endBatch();

        // Both blending and texturing are switched off once the menu is drawn.
        gl.glDisable(GL10.GL_BLEND);
        gl.glDisable(GL10.GL_TEXTURE_2D);
    }

    @Override
    public void dispose() {

    }
}
