/*
 * Renders one channel of the visualizer: VisualizerView calls draw with the latest waveform and
 * its own width and height.
 */
package personal.mbbibbo.naturemusic.visualizer;

import android.graphics.Canvas;
import android.graphics.Paint;

/**
 * Draws captured waveform data as bars in its Paint. Neighbouring bars stand the Paint's stroke
 * width plus spacing apart. They grow from the top edge when top is set, otherwise from the
 * bottom edge.
 */
public class VisualStroke {

    private final int spacing;
    private final Paint paint;
    private final boolean top;

    public VisualStroke(int spacing, Paint paint, boolean top) {
        this.spacing = spacing;
        this.paint = paint;
        this.top = top;
    }

    /**
     * Each bar shows how far its sample lies from the silent level 128, as a share of height.
     */
    void draw(Canvas canvas, byte[] waveform, int width, int height) {
        float step = paint.getStrokeWidth() + spacing;
        // Only bars that fit whole are drawn. For example, stroke width 4 plus spacing 2 over 600
        // px gives a step of 6 and 100 bars; if no bar fits, the loop never runs.
        int bars = (int) (width / step);
        for (int i = 0; i < bars; i++) {
            // Samples are picked evenly across the buffer: with 256 bytes and 100 bars, bar 99
            // reads index 253. The & 0xff turns the signed byte into 0..255, so sample 0 gives
            // full height, 128 gives none and 255 gives 127/128 of the height.
            int sample = waveform[i * waveform.length / bars] & 0xff;
            float level = height * Math.abs(sample - 128) / 128f;
            float x = step * i + step / 2;
            canvas.drawLine(x, top ? 0 : height, x, top ? level : height - level, paint);
        }
    }
}
