/*
 * Animated view that draws fading bubbles. While started, each onDraw spawns a bubble when
 * SPAWN_INTERVAL ms have passed since the last spawn. It places every live bubble by its age and
 * drops those older than DURATION, then requests the next frame. All bubbles share one Random and
 * one Paint. stop empties the list, so a later start begins with no bubbles.
 */
package com.beldezo.afpro.lockerview.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Random;

/**
 * Bubbles rising from the bottom to the top, each along its own cubic Bezier curve, fading as
 * they rise. Runs between start() and stop().
 */
public class BezierLayout extends View {

    /**
     * Lifetime of one bubble in ms, the time it takes to go from the bottom edge to the top.
     */
    private static final long DURATION = 3000;
    /**
     * Minimum gap between spawns; frames are the only clock, so the real gap is the first frame at
     * or after 400 ms.
     */
    private static final long SPAWN_INTERVAL = 400;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Random random = new Random();
    private final List<Bubble> bubbles = new ArrayList<Bubble>();
    private boolean started;
    /**
     * Kept across stop(), so after a restart the first frame spawns once 400 ms have passed since
     * the last spawn.
     */
    private long lastSpawn;

    public BezierLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void start() {
        started = true;
        invalidate();
    }

    public void stop() {
        started = false;
        bubbles.clear();
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (!started) {
            return;
        }
        long now = SystemClock.uptimeMillis();
        if (now - lastSpawn >= SPAWN_INTERVAL) {
            bubbles.add(new Bubble(now));
            lastSpawn = now;
        }
        int w = getWidth();
        int h = getHeight();
        Iterator<Bubble> it = bubbles.iterator();
        while (it.hasNext()) {
            Bubble b = it.next();
            // Share 0..1 of the bubble's life used so far; a bubble 1500 ms old gives t = 0.5.
            float t = (float) (now - b.startTime) / DURATION;
            if (t >= 1) {
                it.remove();
                continue;
            }
            // Cubic Bezier across the width; the control points are evenly spaced in height, so y
            // falls linearly.
            float u = 1 - t;
            // Weights of the four random width fractions; at t = 0.5 they are 1/8, 3/8, 3/8 and
            // 1/8, and the result is scaled by w below.
            float x = u * u * u * b.x[0] + 3 * u * u * t * b.x[1] + 3 * u * t * t * b.x[2] + t * t * t * b.x[3];
            paint.setColor(0xFFFFFFFF);
            // Alpha falls linearly from 160 at birth to 0 at the top; at t = 0.5 it is 80.
            paint.setAlpha((int) (160 * u));
            canvas.drawCircle(x * w, h * u, b.radius, paint);
        }
        // Frames continue only while started, since stop() makes onDraw return before reaching
        // this call.
        postInvalidateOnAnimation();
    }

    private class Bubble {
        final long startTime;
        final float[] x = new float[4];
        final float radius;

        Bubble(long startTime) {
            this.startTime = startTime;
            for (int i = 0; i < x.length; i++) {
                x[i] = random.nextFloat();
            }
            // nextInt(8) gives 0..7, so the radius is 4 to 11 dp, converted to pixels by the
            // screen density.
            radius = (4 + random.nextInt(8)) * getResources().getDisplayMetrics().density;
        }
    }
}
