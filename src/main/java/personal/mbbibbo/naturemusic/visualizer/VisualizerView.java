/*
 * Keeps three maps keyed by the same player index. addStroke fills the Visualizer and the stroke,
 * each capture callback fills the waveform and asks for a redraw, and onDraw pairs strokes with
 * waveforms. update clears all three maps for an index and releases its Visualizer. addStroke
 * calls update first, so one index never holds two live Visualizers.
 */
package personal.mbbibbo.naturemusic.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.util.SparseArray;
import android.view.View;

/**
 * Shows one stroke per playing player, keyed by the player's index. Each stroke is drawn from the
 * latest waveform that a Visualizer on that player's audio session captured.
 */
public class VisualizerView extends View {

    /** A power of two inside the capture size range that devices offer. */
    private static final int CAPTURE_SIZE = 256;

    private final SparseArray<Visualizer> visualizers = new SparseArray<Visualizer>();
    private final SparseArray<VisualStroke> strokes = new SparseArray<VisualStroke>();
    private final SparseArray<byte[]> waveforms = new SparseArray<byte[]>();

    public VisualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Attaches a Visualizer to the audio session and draws what it captures with the stroke. A
     * stroke already held under index is replaced.
     */
    public void addStroke(int sessionId, final int index, VisualStroke stroke) {
        update(index);
        Visualizer visualizer = new Visualizer(sessionId);
        // The size is set before the listener is attached and capture is enabled, because a
        // Visualizer accepts a capture size change only while disabled.
        visualizer.setCaptureSize(CAPTURE_SIZE);
        // Captures the waveform only (true, false), at half the highest capture rate the device
        // reports.
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                // Stores its own copy of the array, so onDraw reads a buffer that only this
                // callback replaces.
                waveforms.put(index, waveform.clone());
                invalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
        visualizers.put(index, visualizer);
        strokes.put(index, stroke);
    }

    /**
     * Releases the Visualizer under index, drops its stroke and redraws.
     */
    public void update(int index) {
        Visualizer visualizer = visualizers.get(index);
        if (visualizer != null) {
            visualizer.release();
        }
        visualizers.remove(index);
        strokes.remove(index);
        waveforms.remove(index);
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        for (int i = 0; i < strokes.size(); i++) {
            byte[] waveform = waveforms.get(strokes.keyAt(i));
            // A stroke whose Visualizer has not captured yet is skipped, so it first appears after
            // its first callback.
            if (waveform != null) {
                strokes.valueAt(i).draw(canvas, waveform, getWidth(), getHeight());
            }
        }
    }
}
