package com.tallavel.voicerecorder;

/**
 * Keeps the microphone's latest loudness that the recorders hand on; stop() sets it back
 * to silence.
 */
public class VisualizerHandler {
    private float amplitude;

    public void onDataReceived(float amplitude) {
        this.amplitude = amplitude;
    }

    public void stop() {
        amplitude = 0f;
    }
}
