/*
 * Lets the player switch touch control on or off, toggle sound, and go back to the main menu. Each
 * type-1 tap is mapped into a 480 × 320 world and tested against four rectangles. A toggle writes
 * its new value into the static Settings and saves it at once. present picks each icon from the
 * current Settings values, so the screen keeps no option state of its own.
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

public class OptionsScreen extends GLScreen {
    Camera2D viewport;
    Rectangle touchOnButton, touchOffButton, soundButton, backButton;
    Vector2 touchPoint;
    SpriteBatcher spriteBatch;

    public OptionsScreen(Game engine) {
        super(engine);

        viewport = new Camera2D(glGraphics, 480, 320);

        spriteBatch = new SpriteBatcher(glGraphics, 10);

        touchPoint = new Vector2();

        // Spaced 120 apart with width 64, so the three option areas never overlap.
        touchOnButton = new Rectangle(88, 128, 64, 64);
        touchOffButton = new Rectangle(208, 128, 64, 64);
        soundButton = new Rectangle(328, 128, 64, 64);

        backButton =  new Rectangle(16, 32, 64, 64);


    }

    @Override
    public void pause() {

    }

    @Override
    public void update(float deltaTime) {
        List<TouchEvent> touchEvents = host.getInput().getTouchEvents();
        int len = touchEvents.size();

        // Only the back button returns early, and after a toggle the loop goes on. So two taps on
        // the sound button in one frame cancel each other out.
        for (int i = 0; i < len; i++) {
            TouchEvent event = touchEvents.get(i);

            if (event.type == 1) {
                viewport.touchToWorld(touchPoint.set(event.x, event.y));

                if(OverlapTester.pointInRectangle(touchOnButton, touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    Settings.touchEnabled = true;
                    // Each change is saved on the spot, independent of leaving the screen.
                    Settings.save((Context) host);

                }

                if(OverlapTester.pointInRectangle(touchOffButton, touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    Settings.touchEnabled = false;
                    Settings.save((Context) host);
                }

                if(OverlapTester.pointInRectangle(soundButton, touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    // Flips the flag, then starts or stops jetMusic to match before saving.
                    Settings.soundEnabled = !Settings.soundEnabled;
                    if(Settings.soundEnabled) GameResources.jetMusic.play();
                    else GameResources.jetMusic.stop();
                    Settings.save((Context) host);
                }
                if(OverlapTester.pointInRectangle(backButton, touchPoint)) {
                    GameResources.playSound(GameResources.clickSound, 0);
                    host.setScreen(new MainMenu(host));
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
        GL10 gl = glGraphics.getGL();
        gl.glClear(GL10.GL_COLOR_BUFFER_BIT);

        viewport.setViewportAndMatrices();

        gl.glEnable(GL10.GL_TEXTURE_2D);
        spriteBatch.beginBatch(GameResources.mainBackgroundTexture);
        spriteBatch.drawSprite(240, 160, 480, 320, GameResources.mainBackgroundRegion);
        spriteBatch.endBatch();

        gl.glEnable (GL10.GL_BLEND);
        gl.glBlendFunc (GL10.GL_SRC_ALPHA, GL10.GL_ONE_MINUS_SRC_ALPHA);

        spriteBatch.beginBatch(GameResources.itemsTexture);
        spriteBatch.drawSprite(240, 280, 224, 32,  GameResources.menuBanner);

        // The highlighted icon marks the current choice: touchOn is highlighted when touch is
        // enabled, touchOff when it is disabled.
        spriteBatch.drawSprite(120, 160, 64, 64, Settings.touchEnabled ?  GameResources.touchOnSelectedIcon :  GameResources.touchOnIcon);
        spriteBatch.drawSprite(240, 160, 64, 64, Settings.touchEnabled ?  GameResources.touchOffIcon :  GameResources.touchOffSelectedIcon);
        spriteBatch.drawSprite(360, 150, 64, 64, Settings.soundEnabled ?  GameResources.soundOnIcon :  GameResources.soundOffIcon);

        spriteBatch.drawSprite(48, 48, 48, 48, GameResources.backButton);

        spriteBatch.endBatch();

        // Blending is switched off again, while texturing stays enabled.
        gl.glDisable(GL10.GL_BLEND);
    }

    @Override
    public void dispose() {

    }
}
