/*
 * Draws a water fill as two closed sine-wave paths over the lower part of the view, then an
 * optional rectangular border. Every setter only stores a value and invalidates. onDraw rebuilds
 * all points from waterLevelRatio, amplitudeRatio and waveShiftRatio on each frame and reuses a
 * single Path.
 */
package com.beldezo.afpro.lockerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.View;

/**
 * Water level with two sine waves, a front one and one behind it shifted by a quarter wave.
 * Nothing is drawn until setShowWave(true). WaveAnimator drives "waveShiftRatio" and
 * "amplitudeRatio" by name, so those setters must keep their names.
 */
public class WaveView extends View {

    public enum ShapeType {
        SQUARE
    }

    private boolean showWave;
    // Water level, 0 (empty) to 1 (full).
    private float waterLevelRatio = 0.5f;
    // Horizontal shift in wave lengths; one wave length is the view width.
    private float waveShiftRatio;
    // Amplitude as a fraction of the view height.
    private float amplitudeRatio = 0.05f;
    /**
     * Default wave colors, used until setWaveColors.
     */
    private int frontColor = 0x40FFFFFF;
    private int behindColor = 0x28FFFFFF;

    private final Paint wavePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint borderPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Shared by both waves; drawWave resets it before each one.
     */
    private final Path path = new Path();

    public WaveView(Context context, AttributeSet attrs) {
        super(context, attrs);
        borderPaint.setStyle(Paint.Style.STROKE);
    }

    public void setShowWave(boolean showWave) {
        this.showWave = showWave;
        invalidate();
    }

    /**
     * progress is the water level in percent.
     */
    public void setProgressValue(int progress) {
        // For example, 30 gives 0.3, which puts the surface 70% of the height down from the top.
        waterLevelRatio = progress / 100f;
        invalidate();
    }

    /**
     * SQUARE, the only shape: the waves fill the view's rectangle.
     */
    public void setShapeType(ShapeType shapeType) {
        invalidate();
    }

    /**
     * A width of 0 draws no border.
     */
    public void setBorder(int width, int color) {
        borderPaint.setStrokeWidth(width);
        borderPaint.setColor(color);
        invalidate();
    }

    public void setWaveColors(int frontWaveColor, int behindWaveColor) {
        frontColor = frontWaveColor;
        behindColor = behindWaveColor;
        invalidate();
    }

    public void setWaveShiftRatio(float waveShiftRatio) {
        this.waveShiftRatio = waveShiftRatio;
        invalidate();
    }

    public void setAmplitudeRatio(float amplitudeRatio) {
        this.amplitudeRatio = amplitudeRatio;
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!showWave) {
            return;
        }
        int w = getWidth();
        int h = getHeight();
        // The behind wave is drawn first so the front wave paints over it.
        drawWave(canvas, w, h, waveShiftRatio + 0.25f, behindColor);
        drawWave(canvas, w, h, waveShiftRatio, frontColor);

        float border = borderPaint.getStrokeWidth();
        if (border > 0) {
            // Inset by half the stroke so the whole line lies inside the view; width 4 draws the
            // rectangle from 2 to w - 2.
            canvas.drawRect(border / 2f, border / 2f, w - border / 2f, h - border / 2f, borderPaint);
        }
    }

    private void drawWave(Canvas canvas, int w, int h, float shift, int color) {
        // Surface y measured from the top; ratio 0.5 on a 400 px view gives 200.
        float level = h * (1 - waterLevelRatio);
        float amplitude = h * amplitudeRatio;
        path.reset();
        // Starts at the bottom-left corner and traces the surface; lineTo(w, h) and close then
        // seal the shape along the bottom so the area under the wave fills.
        path.moveTo(0, h);
        for (int i = 0; i <= 100; i++) {
            // 101 points, one per 1% of the width; shift adds to the phase in wave lengths, so
            // shift 0.25 at i = 0 gives sin(pi/2) = 1, a full amplitude below the level.
            path.lineTo(w * i / 100f, level + amplitude * (float) Math.sin(2 * Math.PI * (i / 100f + shift)));
        }
        path.lineTo(w, h);
        path.close();
        wavePaint.setColor(color);
        canvas.drawPath(path, wavePaint);
    }
}
