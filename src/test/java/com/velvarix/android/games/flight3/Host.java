package com.velvarix.android.games.flight3;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;

import com.velvarix.android.games.framework.GameActivity;
import com.velvarix.android.games.framework.impl.GLScreen;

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
    ActivityController<GameActivity> controller;
    GameActivity activity;
    GLDevice device;
    int drawCalls;

    void launch() {
        // The media info that MediaPlayer reads from the device's decoder.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(2000, 0));
        shadowOf(sensors()).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ACCELEROMETER));
        controller = Robolectric.buildActivity(GameActivity.class).setup();
        activity = controller.get();
        surface();
    }

    void surface() {
        device = new GLDevice();
        activity.onSurfaceCreated(device.gl, null);
        activity.onSurfaceChanged(device.gl, 480, 320);
    }

    void frames(int count) {
        for (int i = 0; i < count; i++) {
            SystemClock.sleep(16);
            device.calls.clear();
            activity.onDrawFrame(device.gl);
            drawCalls = device.count("glDrawElements") + device.count("glDrawArrays");
        }
    }

    void touch(int action, float x, float y) {
        View view = ((ViewGroup) activity.findViewById(android.R.id.content)).getChildAt(0);
        view.dispatchTouchEvent(MotionEvent.obtain(0, 0, action, x, y, 0));
    }

    void tap(float x, float y) {
        touch(MotionEvent.ACTION_DOWN, x, y);
        touch(MotionEvent.ACTION_UP, x, y);
        frames(1);
    }

    void tilt(float x, float y) {
        Sensor sensor = sensors().getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        shadowOf(sensors()).sendSensorEventToListeners(
                SensorEventBuilder.newBuilder(sensor, new float[] { x, y, 0 }).build());
    }

    void pause() {
        controller.pause();
    }

    /**
     * The Activity comes back with a new surface, as after a lost GL context.
     */
    void resume() {
        controller.resume();
        surface();
    }

    GLScreen screen() {
        return activity.getCurrentScreen();
    }

    static SensorManager sensors() {
        return (SensorManager) RuntimeEnvironment.getApplication().getSystemService(Context.SENSOR_SERVICE);
    }
}
