/*
 * Registers itself as the view's touch and key listener and, on a device that has one, as
 * accelerometer listener. The touch and key callbacks update per-pointer state and append to
 * buffers under this object's lock. The game thread polls pointer state or drains the buffers,
 * each drain returning only the events since the previous one. The accelerometer x and y are plain
 * fields, written by the sensor callback and read without the lock.
 */
package com.velvarix.android.games.framework.input;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;

import java.util.ArrayList;
import java.util.List;

/**
 * Touches and keys of the game's view and the accelerometer. Events arrive on the UI thread and
 * are collected until the game thread asks for them.
 */
public class Input implements View.OnTouchListener, View.OnKeyListener, SensorEventListener {
    /**
     * Pointer ids 0 to 9 are tracked; onTouch drops higher ids.
     */
    static final int MAX_POINTERS = 10;

    final boolean[] isTouched = new boolean[MAX_POINTERS];
    final int[] touchX = new int[MAX_POINTERS];
    final int[] touchY = new int[MAX_POINTERS];
    final List<TouchEvent> touchEventsBuffer = new ArrayList<TouchEvent>();
    final List<KeyEvent> keyEventsBuffer = new ArrayList<KeyEvent>();
    float accelX, accelY;

    public Input(Context context, View view) {
        view.setOnTouchListener(this);
        view.setOnKeyListener(this);
        // The view needs focus for onKey to receive key events.
        view.setFocusableInTouchMode(true);
        view.requestFocus();

        SensorManager manager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
        Sensor accelerometer = manager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        if (accelerometer != null) {
            // On a device without an accelerometer both readings stay 0.
            manager.registerListener(this, accelerometer, SensorManager.SENSOR_DELAY_GAME);
        }
    }

    @Override
    public boolean onTouch(View view, MotionEvent event) {
        synchronized (this) {
            int action = event.getActionMasked();
            for (int i = 0; i < event.getPointerCount(); i++) {
                // A move reports every pointer; a down or an up only the one that changed.
                int pointer = event.getPointerId(i);
                // E.g. a second finger landing gives ACTION_POINTER_DOWN with action index 1, so
                // only the pointer at index 1 is recorded.
                if ((action != MotionEvent.ACTION_MOVE && i != event.getActionIndex()) || pointer >= MAX_POINTERS) {
                    continue;
                }
                TouchEvent touchEvent = new TouchEvent();
                // Down and pointer-down become TOUCH_DOWN and move becomes TOUCH_DRAGGED; every
                // other action, including up, pointer-up and cancel, becomes TOUCH_UP.
                if (action == MotionEvent.ACTION_DOWN || action == MotionEvent.ACTION_POINTER_DOWN) {
                    touchEvent.type = TouchEvent.TOUCH_DOWN;
                } else if (action == MotionEvent.ACTION_MOVE) {
                    touchEvent.type = TouchEvent.TOUCH_DRAGGED;
                } else {
                    touchEvent.type = TouchEvent.TOUCH_UP;
                }
                // The pointer id, not the index, keys the arrays, because indices shift as fingers
                // lift while ids stay with their finger.
                touchEvent.x = touchX[pointer] = (int) event.getX(i);
                touchEvent.y = touchY[pointer] = (int) event.getY(i);
                isTouched[pointer] = touchEvent.type != TouchEvent.TOUCH_UP;
                touchEventsBuffer.add(touchEvent);
            }
            // Returning true consumes the event, so the view keeps sending the rest of the
            // gesture.
            return true;
        }
    }

    @Override
    public boolean onKey(View view, int keyCode, KeyEvent event) {
        synchronized (this) {
            keyEventsBuffer.add(event);
        }
        // Returning false lets the key still reach the view's and the activity's own handling.
        return false;
    }

    @Override
    public void onSensorChanged(SensorEvent event) {
        // values[0] and values[1] are acceleration along the device's x and y axes in m/s²,
        // gravity included.
        accelX = event.values[0];
        accelY = event.values[1];
    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {
    }

    /**
     * Pointer ids outside 0 to 9 throw an ArrayIndexOutOfBoundsException.
     */
    public synchronized boolean isTouchDown(int pointer) {
        return isTouched[pointer];
    }

    public synchronized int getTouchX(int pointer) {
        return touchX[pointer];
    }

    public synchronized int getTouchY(int pointer) {
        return touchY[pointer];
    }

    public float getAccelX() {
        return accelX;
    }

    public float getAccelY() {
        return accelY;
    }

    /**
     * The events since the last call, in a list of their own: a screen that hands over to the
     * next one can go on reading it.
     */
    public synchronized List<TouchEvent> getTouchEvents() {
        return take(touchEventsBuffer);
    }

    public synchronized List<KeyEvent> getKeyEvents() {
        return take(keyEventsBuffer);
    }

    private static <T> List<T> take(List<T> buffer) {
        // Copy and clear happen under the caller's lock, so events the UI thread adds afterwards
        // go to the next call.
        List<T> events = new ArrayList<T>(buffer);
        buffer.clear();
        return events;
    }
}
