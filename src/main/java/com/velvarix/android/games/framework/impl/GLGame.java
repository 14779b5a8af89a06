package com.velvarix.android.games.framework.impl;

import android.app.Activity;
import android.opengl.GLSurfaceView;
import android.opengl.GLSurfaceView.Renderer;
import android.os.Bundle;
import android.os.SystemClock;

import com.velvarix.android.games.framework.Game;
import com.velvarix.android.games.framework.input.Input;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

/**
 * The Activity that owns the GL view. Its renderer callbacks run on the GL thread: each frame
 * updates and then presents the current screen.
 */
public abstract class GLGame extends Activity implements Game, Renderer {
    /**
     * Set once the game's resources are loaded; until then the main menu ignores touches.
     */
    public static boolean ready = false;

    GLSurfaceView glView;
    final GLGraphics glGraphics = new GLGraphics();
    AndroidAudio audio;
    Input input;
    GLScreen screen;
    long frameStart;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        glView = new GLSurfaceView(this);
        glView.setRenderer(this);
        setContentView(glView);
        audio = new AndroidAudio(this);
        input = new Input(this, glView);
        screen = getStartScreen();
    }

    public abstract GLScreen getStartScreen();

    @Override
    public void onResume() {
        super.onResume();
        glView.onResume();
    }

    /**
     * The view's onPause returns once the GL thread has stopped drawing, so the screen is paused
     * here without waiting for that thread.
     */
    @Override
    public void onPause() {
        glView.onPause();
        screen.pause();
        super.onPause();
    }

    /**
     * Called on the first surface and on every new one after the GL context was lost.
     */
    @Override
    public void onSurfaceCreated(GL10 gl, EGLConfig config) {
        glGraphics.gl = gl;
        screen.resume();
        frameStart = SystemClock.elapsedRealtimeNanos();
    }

    @Override
    public void onSurfaceChanged(GL10 gl, int width, int height) {
        glGraphics.width = width;
        glGraphics.height = height;
    }

    @Override
    public void onDrawFrame(GL10 gl) {
        long now = SystemClock.elapsedRealtimeNanos();
        float deltaTime = (now - frameStart) / 1000000000.0f;
        frameStart = now;
        screen.update(deltaTime);
        screen.present(deltaTime);
    }

    /**
     * Called on the GL thread by the screen that is left. The new screen is updated once before
     * the frame presents it.
     */
    @Override
    public void setScreen(GLScreen screen) {
        this.screen.pause();
        this.screen.dispose();
        screen.resume();
        screen.update(0);
        this.screen = screen;
    }

    public GLScreen getCurrentScreen() {
        return screen;
    }

    @Override
    public Input getInput() {
        return input;
    }

    public AndroidAudio getAudio() {
        return audio;
    }

    public GLGraphics getGLGraphics() {
        return glGraphics;
    }
}
