package com.velvarix.android.games.framework;

import com.velvarix.android.games.flight3.GameResources;
import com.velvarix.android.games.flight3.MainMenu;
import com.velvarix.android.games.flight3.Settings;
import com.velvarix.android.games.framework.impl.GLGame;
import com.velvarix.android.games.framework.impl.GLScreen;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

import ads.RewardedAd;

/**
 * The game's Activity and its start. The first surface loads the settings and every resource;
 * a later one, after the GL context was lost, uploads the textures again.
 */
public class GameActivity extends GLGame {
    boolean firstSurface = true;

    @Override
    public GLScreen getStartScreen() {
        return new MainMenu(this);
    }

    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        super.onSurfaceCreated(gl, config);
        if (firstSurface) {
            firstSurface = false;
            Settings.load(this);
            GameResources.loadPlaneTextures(this);
            GameResources.loadHudRegions(this);
            GameResources.loadF15Mesh(this);
            GameResources.loadF18Mesh(this);
            GameResources.loadShot3Mesh(this);
            GameResources.loadShotMeshes(this);
            GameResources.loadSounds(this);
            ready = true;
        } else {
            GameResources.reloadAll();
        }
    }

    /**
     * The music stops with the app; the next surface starts it again.
     */
    @Override
    public void onPause() {
        super.onPause();
        if (GameResources.jetMusic != null) {
            GameResources.jetMusic.pause();
        }
    }

    /**
     * Shows a rewarded ad; one watched to the end gives 10 more missiles.
     */
    public void showAd() {
        runOnUiThread(() -> RewardedAd.show(() -> Settings.ammo += 10));
    }
}
