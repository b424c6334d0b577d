// Stand-in for Pixel "Columbus" Quick Tap (com.google.android.systemui.columbus.sensors.GestureSensor): a sensor
// that reports back-tap gestures to its listener (the subclass detects them).
package com.google.android.systemui.columbus.sensors;

public abstract class GestureSensor {
    public interface Listener {
        void onGestureDetected(GestureSensor sensor, int tapCount);
    }

    private Listener listener;

    public void setGestureListener(Listener listener) {
        this.listener = listener;
    }

    protected void reportGestureDetected(int tapCount) {
        if (listener != null) listener.onGestureDetected(this, tapCount);
    }

    public abstract void startListening();

    public abstract void stopListening();

    public abstract boolean isListening();
}
