/*
 * A SurfaceView that draws a red path through a list of points over the window background color,
 * with a white axis down the left side and another across the middle. Each point's list index is
 * its x coordinate in pixels and its y field gives its height. The surface callbacks switch the
 * running flag, and run loops while it is set, drawing about every 16 ms under the lock. Because
 * run returns at once while the flag is off, it has to start on its own thread after the surface
 * exists.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.util.AttributeSet;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;

import java.util.LinkedList;

public class WaveView extends SurfaceView implements SurfaceHolder.Callback, Runnable {
	public class WavePoint {
		/**
		 * Vertical position of one sample in pixels; its x is its index in the list.
		 */
		public int y;
	}

	private SurfaceHolder holder;
	private LinkedList<WavePoint> points;
	private Paint paint;
	private Path path;
	private Context context;
	private int backgroundColor;

	private Object lock = new Object();
	/**
	 * Written by the surface callbacks and read by the drawing thread; volatile makes the change
	 * visible to the loop.
	 */
	private volatile boolean running;

	public WaveView(Context context) {
		this(context, null);
	}

	public WaveView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public WaveView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		init(context);
	}

	private void init(Context context) {
		path = new Path();
		paint = new Paint();
		points = new LinkedList<>();
		holder = getHolder();
		holder.addCallback(this);

		this.context = context;
		this.backgroundColor = this.context.getResources().getColor(R.color.windowBackgroundColor);
	}

	public void drawFrame() {
		if (running) {
			Canvas canvas = holder.lockCanvas();
			// lockCanvas returns null when the surface is not ready, and that frame is skipped.
			if (canvas == null) return;

			paint.setAntiAlias(true);
			canvas.drawColor(backgroundColor);

			paint.setColor(Color.WHITE);
			paint.setStrokeWidth(2.0f);
			canvas.drawLine(2, 0, 2, getHeight(), paint);
			canvas.drawLine(2, getHeight() / 2, getWidth(), getHeight() / 2, paint);

			paint.setStrokeWidth(1.0f);
			paint.setStrokeCap(Paint.Cap.ROUND);
			paint.setStyle(Paint.Style.STROKE);

			// rewind empties the path but keeps its storage for reuse on the next frame.
			path.rewind();
			int start = 0;
			if (points.size() > 0) {
				path.moveTo(0, points.get(0).y);
				start = 1;
			}
			for (int i = start; i < points.size(); i++) {
				WavePoint prev = points.get(i - 1);
				// The control point sits on the segment start, so each segment draws as a straight
				// line from point i-1 to point i.
				path.quadTo(i - 1, prev.y, i, points.get(i).y);
			}
			paint.setColor(Color.RED);
			paint.setStrokeWidth(5);
			canvas.drawPath(path, paint);

			try {
				// If posting throws IllegalArgumentException, the frame is dropped silently.
				holder.unlockCanvasAndPost(canvas);
			} catch (IllegalArgumentException ignored) {
			}
		}
	}

	@Override
	public void run() {
		while (running) {
			try {
				Thread.sleep(16);
			} catch (InterruptedException e) {
				e.printStackTrace();
			}
			// Checks running again under the lock, so no frame starts after surfaceDestroyed has
			// taken the lock and cleared the flag.
			synchronized (lock) {
				if (running) {
					drawFrame();
				}
			}
		}
	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		synchronized (lock) {
			running = true;
		}
	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {

	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		synchronized (lock) {
			running = false;
		}
	}
}
