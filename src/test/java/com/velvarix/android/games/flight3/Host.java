package com.velvarix.android.games.flight3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvarix.android.games.framework.GameActivity;
import com.velvarix.android.games.framework.impl.GLScreen;

import java.util.ArrayList;
import java.util.List;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowSensor;

import gl.GLDevice;

/**
 * The host's part, as a device does it: Robolectric runs GameActivity, the GL stand-in takes the
 * renderer callbacks on a 480x320 surface, and touches, tilt and the Activity's lifecycle come in
 * as a player makes them. Each frame is 16 ms of the game's clock.
 */
public abstract class Host {
    protected ActivityController<GameActivity> controller;
    protected GameActivity activity;
    protected GLDevice device;
    protected int drawCalls;
    /**
     * Every MediaPlayer made, the last one being the jet music of the last launch.
     */
    protected final List<MediaPlayer> players = new ArrayList<MediaPlayer>();

    protected void launch() {
        // The media info that MediaPlayer reads from the device's decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        ShadowMediaPlayer.setCreateListener((player, shadow) -> players.add(player));
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        surface();
    }

    protected void surface() {
        device = new GLDevice();
        activity.onSurfaceCreated(device.gl, null);
        activity.onSurfaceChanged(device.gl, 480, 320);
    }

    protected void frames(int count) {
        for (int i = 0; i < count; i++) {
            SystemClock.sleep(16);
            device.calls.clear();
            activity.onDrawFrame(device.gl);
            drawCalls = device.count("glDrawElements") + device.count("glDrawArrays");
        }
    }

    protected void touch(int action, float x, float y) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    protected void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    protected void tilt(float x, float y) {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] { x, y, 0 }).build());
    }

    protected void pause() {
        controller.pause();
    }

    /**
     * The Activity comes back with a new surface, as after a lost GL context.
     */
    protected void resume() {
        controller.resume();
        surface();
    }

    protected GLScreen screen() {
        return activity.getCurrentScreen();
    }

    protected MediaPlayer jetMusic() {
        return players.get(players.size() - 1);
    }

    protected static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("MyPrefsFile", Context.MODE_PRIVATE);
    }

    protected static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
