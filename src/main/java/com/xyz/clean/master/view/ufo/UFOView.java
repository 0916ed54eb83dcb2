/*
 * Draws a UFO flight of about three seconds: the saucer flies in and hovers, shines a beam with
 * rising scan rings, draws icon sprites toward itself, then wobbles and leaves. startFlight resets
 * the clock and posts message 1 to FlyingHandler, and onSizeChanged posts the same message. Once
 * the flight is running and a size is known, the handler builds the UFO rect, the beam bounds, the
 * ring start times and the fly-end point, then starts a PackageIconLoader thread. onDraw reads the
 * elapsed time and picks the beam, UFO and sprite phase from the time constants, and it draws only
 * while the drawing flag is set.
 */
package com.xyz.clean.master.view.ufo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Camera;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;
import java.util.Random;

// 绘制UFO
public class UFOView extends View {
	
	/**
	 * Within this class only onFlyNearlyDone is invoked.
	 */
	public interface UfoFlyingListener {
		void onFlyStart();
		void onFlyReset();
		void onFlyNearlyDone();
	}

	// 飞行辅助时间
	// 飞行到暂停时间
	protected long timeApproachEnd = 350;

	// 在暂停时间
	// 飞碟在天空上拉下来的
	protected long timeHoverEnd = timeApproachEnd + 350;

	// 斜梁开始时间
	protected long timeBeamStart = timeHoverEnd;

	// 光束结束时间
	protected long timeBeamEnd = timeBeamStart + 300; 

	// 碎片开始时间
	protected long timeParticlesStart = timeBeamEnd + 150; 

	// 碎片结束时间
	protected long timeParticlesEnd = timeParticlesStart + 800; 

	// 线结束时间
	protected long timeRingEnd = timeParticlesEnd + 300;

	// shrink 时间结束
	protected long timeShrinkEnd = timeRingEnd + 200;  

	// 提升飞碟 结束时间
	protected long timeLiftEnd = timeShrinkEnd + 200;

	// 出口飞碟结束时间
	protected long timeExitEnd = timeLiftEnd + 400;

	// 总时间
	protected long timeTotal = timeExitEnd; 

	// 随机数
	protected final Random random = new Random();

	// 单元图标飞行通知
	public UfoFlyingListener flyingListener;

	// 目标矩形
	private Rect targetRect;

	// 精灵单元图标列表
	protected List<UfoSprite> particles = new ArrayList<UfoSprite>();

	protected UfoEffect effect;

	UfoFlyAnimation flyAnimation;
	
	// Handler
	private Handler flyHandler;

	// 飞行HandlerMessage
	static class FlyingHandler extends Handler {
		/**
		 * The weak reference lets a queued message outlive the view without keeping it alive; the
		 * message is dropped once the view is collected.
		 */
		WeakReference<UFOView> viewRef;
		
		FlyingHandler(UFOView view){
			this.viewRef = new WeakReference<UFOView>(view);
		}
		
		@Override		
		public void handleMessage(Message msg) {
			UFOView view = viewRef.get();
			if(view == null){
				return;				
			}
			switch (msg.what) {
			// startFlight and onSizeChanged both send message 1. The geometry is built only when
			// running and sizeReady are both true, so whichever of the two calls comes second does
			// the work.
			case 1: {
				if (view.running && view.sizeReady) {
					view.ufoRect = new Rect(
							view.centerX - view.bitmapWidth / 2,
							view.centerY - view.bitmapHeight / 2,
							view.centerX + view.bitmapWidth / 2,
							view.centerY + view.bitmapHeight / 2);

					// The beam is 1.2 times the bitmap width and one third of its height; for
					// example, a 200 by 150 bitmap gives a beam ellipse 240 wide and 50 tall.
					view.ufoWidth = (int) ((float) view.bitmapWidth * 1.2);
					view.ufoHeight = view.bitmapHeight / 3;
					
					// The beam ellipse is centred horizontally. Its bottom sits at 2.2 times the
					// UFO's centre y and its top lies ufoHeight above that; with the UFO centred
					// at y 500, those are 1100 and 1050.
					view.beamBounds = new RectF(
							(view.viewWidth - view.ufoWidth) / 2.0f,
							(view.ufoRect.centerY() + (float) view.ufoRect.centerY() * 1.2f - (float) view.ufoHeight),
							(view.viewWidth + view.ufoWidth) / 2.0f,
							(view.ufoRect.centerY() + (float) view.ufoRect.centerY() * 1.2f));


					for (int i = 0; i < view.rings.length; i++) {
						UfoBounds ufoBounds = new UfoBounds();
						// Ring start times. With integer math, the
						// 1250 ms ring span gives ring i a start of 1000 + 125*i, so the eighth
						// ring starts at 1875.
						ufoBounds.startTime = view.timeBeamEnd + (view.timeRingEnd - view.timeBeamEnd) * i / 10;
						// Each ring gets its own copy of the beam bounds, because onDraw rewrites
						// every ring's bounds on each frame.
						ufoBounds.bounds = new RectF(view.beamBounds);
						view.rings[i] = ufoBounds;
					}
					// The end point lies one UFO width to the right of the UFO centre, and one UFO
					// height above or below it, on the side where the target lies.
					view.flyEndX = view.ufoRect.centerX() + view.ufoRect.width();
					if (view.targetRect.centerY() > view.ufoRect.centerY())
						view.flyEndY = view.ufoRect.centerY() + view.ufoRect.height();
					else
						view.flyEndY = view.ufoRect.centerY() - view.ufoRect.height();

					view.startIconThread();
				}
			}
			}
		}
	}
	
	private void startIconThread(){
		PackageIconLoader iconThread = new PackageIconLoader(UFOView.this, "UFOView init Icon Thread");
		iconThread.start();	
	}
	
	// 加载图标
	static Bitmap loadBitmap(String packageName) {
		// Any exception or OutOfMemoryError while fetching the icon is printed, and the caller
		// gets null instead.
		try {
			return AppIconCache.getInstance().getAppIcon(packageName);
		} catch (Exception e) {
			e.printStackTrace();
		} catch (OutOfMemoryError e) {
			e.printStackTrace();
		}
		return null;
	}

	public UFOView(Context context) {
		this(context, null);
	}

	public UFOView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public UFOView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		
		// The handler is built here with the view, so the geometry work it does runs on the looper
		// of the thread that constructs the view.
		flyHandler = new FlyingHandler(this);

		initPaints();
	}

	private void initPaints() {
		// 飞碟的初始化外观
		ufoPaint = new Paint();
		ufoPaint.setAntiAlias(true);
		ufoPaint.setDither(true);

		// The bitmap's size, read next, sets the UFO rect and beam sizes that FlyingHandler
		// computes.
		ufoBitmap = BitmapFactory.decodeResource(getResources(),
				R.drawable.ic_ufo);

		bitmapWidth = ufoBitmap.getWidth();
		bitmapHeight = ufoBitmap.getHeight();

		ufoMatrix = new Matrix();

		camera = new Camera();
		particleMatrix = new Matrix();

		particlePaint = new Paint();
		particlePaint.setAntiAlias(true);

		// 波束
		beamPaint = new Paint();
		beamPaint.setStyle(Paint.Style.FILL);
		beamPaint.setStrokeWidth(2);
		beamPaint.setColor(getResources().getColor(
				R.color.ufo_light_color));
		// Peak alphas on the 0–255 scale are 76 for the beam, 179 for the shadow and 204 for the
		// scanline; onDraw scales them by phase progress.
		beamAlphaMax = 76.0f;

		// 阴影
		shadowPaint = new Paint();
		shadowPaint.setStyle(Paint.Style.FILL_AND_STROKE);
		shadowPaint.setStrokeWidth(1);
		shadowPaint.setAntiAlias(true);
		shadowPaint.setColor(getResources().getColor(
				R.color.ufo_shadow_color));
		shadowAlpha = 179.0f;

		// 扫描光
		scanlinePaint = new Paint();
		scanlinePaint.setAntiAlias(true);
		scanlinePaint.setStrokeWidth(2);
		scanlinePaint.setStyle(Paint.Style.STROKE);
		scanlinePaint.setColor(getResources().getColor(
				R.color.ufo_scanline_color));
		scanlineAlpha = 0.8f * 255;

		beamPath = new Path();
		targetRect = new Rect();
		ufoCamera = new Camera();
		// Eight rings, whose start times FlyingHandler fills in.
		rings = new UfoBounds[8];
	}

	public void setOnUfoFlyingListener(UfoFlyingListener listener){
		flyingListener = listener;
	}
	
	/**
	 * A null view falls back to a rect over the top-left quarter of the screen. Otherwise the
	 * view's bounds in its parent's coordinates are copied.
	 */
	public void setFlyToTargetView(View view){
		if(view == null){
			targetRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels/4, getResources().getDisplayMetrics().heightPixels/4);
		}
		else{
			targetRect = new Rect(view.getLeft(), view.getTop(), view.getRight(), view.getBottom());
		}
	}
	
	public void setFlyToTargetRect(Rect rect){
		if(rect == null){
			targetRect = new Rect(0, 0, getResources().getDisplayMetrics().widthPixels/4, getResources().getDisplayMetrics().heightPixels/4);
		}
		else{
			// The given Rect is kept by reference, so later changes the caller makes to it move
			// the target.
			targetRect = rect;
		}
	}	

	/**
	 * Offsets reached during the approach phase, which the hover phase starts from.
	 */
	private float flyStartX = 0;
	private float flyStartY = 0;
	private float flyStartZ = 0;
	private int flyEndX, flyEndY;

	// 要避免多个动画
	boolean drawing = false, running = false, sizeReady = false;
	/**
	 * Makes onFlyNearlyDone fire once per flight; startFlight clears it.
	 */
	private boolean finishNotified = false;
	
	// 开始飞行
	public void startFlight(){
		// Ignored while running, so a second call cannot restart the clock mid-flight.
		if (!running) {
			// A zero start time makes getLastAnimedTime latch the clock on its next call.
			startTime = 0;
			finishNotified = false;

			drawing = false;
			running = true;

			flyHandler.sendEmptyMessage(1);
		}
	}

	// 停止飞行
	public void stopFlight() {
		drawing = false;
		running = false;
	}
	
	protected long startTime;
	/**
	 * The first call after a reset records the start, so the timeline begins at the first drawn
	 * frame rather than at startFlight.
	 */
	private long getLastAnimedTime(){
		if( startTime==0 ){
			startTime = SystemClock.elapsedRealtime();
		}
		return SystemClock.elapsedRealtime()-startTime;
	}

	// 当大小发生更改时调用
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);

		viewWidth = w;
		viewHeight = h;
		centerX = viewWidth / 2;
		centerY = viewHeight / 2;

		// Posting here covers a startFlight that arrived before the view had a size.
		sizeReady = true;
		flyHandler.sendEmptyMessage(1);
	}

	// 绘制
	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		if (drawing) {
			// Falls back to the measured size when onSizeChanged has not stored one yet.
			if (viewHeight == 0) {
				viewHeight = getHeight();
			}
			if (viewWidth == 0) {
				viewWidth = getWidth();
			}
			centerX = viewWidth / 2;
			centerY = viewHeight / 2;

			float factor;
			// 绘制光束
			long t = getLastAnimedTime();
			// Beam timeline in ms: nothing before 700, a fade-in from 700 to 1000, a wobble with
			// the scan rings from 1000 to 2250, then a shrink and fade from 2250 to 2450.
			if (t < timeBeamStart) {
			} else if (t >= timeBeamStart && t < timeBeamEnd) {
				// factor runs from 0 to 1 over the 300 ms fade-in and scales both alphas; at 850
				// ms, factor 0.5 gives a beam alpha of 38 and a shadow alpha of 89.
				factor = (float) (t - timeBeamStart) / (timeBeamEnd - timeBeamStart);

				beamPath.moveTo(ufoRect.centerX(), ufoRect.top + 15);
				beamPath.lineTo(beamBounds.left, beamBounds.centerY());
				beamPath.lineTo(beamBounds.right, beamBounds.centerY());
				beamPath.addArc(beamBounds, 180.0f, 180.0f);

				beamPath.close();

				beamPaint.setAlpha((int) (factor * beamAlphaMax));
				shadowPaint.setAlpha((int) (factor * shadowAlpha));
				canvas.drawPath(beamPath, beamPaint);
				canvas.drawOval(beamBounds, shadowPaint);
			} else if (t < timeRingEnd) {
				// 光束抖动并绘制扫描环
				factor = (float) (t - timeBeamEnd) / (timeRingEnd - timeBeamEnd);

				// One full sine period spans the ring phase; the shift is at most 0.4 px and is
				// added to all four edges of the current bounds.
				float offset = (float) (Math.sin(factor * 360.0f * Math.PI / 180.0f) * 0.4f);

				beamBounds.left += offset;
				beamBounds.right += offset;
				beamBounds.top += offset;
				beamBounds.bottom += offset;

				beamPath.reset();
				beamPath.moveTo(ufoRect.centerX(), ufoRect.top + 15);
				beamPath.lineTo(beamBounds.left, beamBounds.centerY());
				beamPath.lineTo(beamBounds.right, beamBounds.centerY());
				beamPath.addArc(beamBounds, 180.0f, 180.0f);
				beamPath.close();

				canvas.drawPath(beamPath, beamPaint);
				canvas.drawOval(beamBounds, shadowPaint);

				for (UfoBounds ring : rings) {
					if (ring == null) {
						continue;
					}

					float ringProgress = (t - ring.startTime) / (timeRingEnd - timeBeamEnd);

					if (ringProgress < 0) {
						continue;
					}

					RectF rect = ring.bounds;

					float rise = ((beamBounds.centerY() - ufoRect.top) * ringProgress * ringProgress);
					rect.bottom = beamBounds.bottom - rise;
					// The top is set after the bottom, so the ring's thickness of (1 - progress) ×
					// ufoHeight is measured from the new bottom.
					rect.top = rect.bottom - (1.0f - ringProgress) * ufoHeight;

					// The half-width narrows in step with the rise, so a ring that has risen all
					// the way to the UFO top has zero width.
					float ringHalfWidth = beamBounds.width() / 2 - rise * (beamBounds.width() / 2) / (beamBounds.centerY() - ufoRect.top);
					rect.left = beamBounds.centerX() - ringHalfWidth;
					rect.right = ringHalfWidth + beamBounds.centerX();

					// Alpha falls linearly from 255 at progress 0 to 51 at progress 1.
					scanlinePaint.setAlpha((int) ((1.0f - ringProgress) * scanlineAlpha + (255 - scanlineAlpha)));

					canvas.drawOval(rect, scanlinePaint);
				}
			} else if (t < timeShrinkEnd){
				// 光束收缩
				factor = (float) (t - timeRingEnd) / (timeShrinkEnd - timeRingEnd);

				// Each edge moves in by half the width or height times factor, applied to the
				// bounds left by the previous frame.
				beamBounds.left += beamBounds.width() * factor / 2;
				beamBounds.right -= beamBounds.width() * factor / 2;
				beamBounds.top += beamBounds.height() * factor / 2;
				beamBounds.bottom -= beamBounds.height() * factor / 2;

				beamPath.reset();
				beamPath.moveTo(ufoRect.centerX(), ufoRect.top + 15);
				beamPath.lineTo(beamBounds.left, beamBounds.centerY());
				beamPath.lineTo(beamBounds.right, beamBounds.centerY());
				beamPath.addArc(beamBounds, 180.0f, 180.0f);
				beamPath.close();

				beamPaint.setAlpha((int) ((1.0f - factor) * beamAlphaMax));
				shadowPaint.setAlpha((int) ((1.0f - factor) * shadowAlpha));
				canvas.drawPath(beamPath, beamPaint);
				canvas.drawOval(beamBounds, shadowPaint);
			}

			t = getLastAnimedTime();
			// 绘制飞碟
			float scale = 1.0f;
			// UFO timeline in ms: approach from 0 to 350, hover to 700, wobble in place to 2650,
			// exit from 2650 to 3050.
			if (t >= 0 && t <= timeExitEnd) {
				ufoCamera.save();

				if (t <= timeApproachEnd && t >= 0) {
					factor = (float) (t) / timeApproachEnd;

					flyStartX = (flyEndX - targetRect.centerX()) * factor;
					flyStartY = (targetRect.centerY() - flyEndY) * factor;
					flyStartZ = centerX * factor;
					// The saucer grows from half size to full size during the approach; later
					// phases keep scale 1.
					scale = 0.5f + 0.5f * factor;
					ufoCamera.translate(flyStartX, flyStartY, flyStartZ);
					ufoCamera.rotateZ(15 * factor);
				} else if (t <= timeHoverEnd) {
					factor = (float) (t - timeApproachEnd) / (timeHoverEnd - timeApproachEnd);
					
					float transX = flyStartX - (flyEndX - (float) ufoRect.centerX()) * (float) Math.pow(factor, 2);
					float transY = flyStartY + (flyEndY - (float) ufoRect.centerY()) * (float) Math.pow(factor, 2);
					float transZ = flyStartZ * (1.0f - (float) Math.pow(factor, 2));
					
					// Clamps transX so it is never below the offset that places the UFO over
					// ufoRect.
					if(ufoRect.centerX() - targetRect.centerX() > transX){
						transX = ufoRect.centerX() - targetRect.centerX();
					}
					
					ufoCamera.translate(transX, transY, transZ);
					ufoCamera.rotateZ((1.0f - factor) * 15);
				} else if (t <= timeLiftEnd) {
					factor = (float) (t - timeHoverEnd) / (timeLiftEnd - timeHoverEnd);
					// This offset moves the drawing from the target centre onto the UFO rect
					// centre, while the tilt swings ±3.5 degrees over one sine period.
					ufoCamera.translate(ufoRect.centerX() - targetRect.centerX(), targetRect.centerY() 
							- ufoRect.centerY(), 0);
					
					ufoCamera.rotateZ((float) (Math.sin(factor * 360.0f * Math.PI / 180.0f) * 3.5f));
				} else if (t <= timeExitEnd) {
					factor = (float) (t - timeLiftEnd) / (timeExitEnd - timeLiftEnd);
					// The x and y offsets decay by (1 - factor)² toward the target centre while z
					// grows to four times centerX.
					ufoCamera.translate((ufoRect.centerX() - targetRect.centerX()) 
							* (float) Math.pow(1.0f - factor, 2), (-ufoRect.centerY() + targetRect.centerY())
							* (float) Math.pow(1.0f - factor, 2), centerX * 4 * factor);
				}

				// save and restore keep each frame's transforms from building up on the shared
				// camera.
				ufoCamera.getMatrix(ufoMatrix);
				ufoCamera.restore();

				if (t > timeHoverEnd && t <= timeLiftEnd) {
					// During the wobble these translations put the rotation pivot at the bitmap's
					// right-edge midpoint instead of its centre.
					ufoMatrix.preTranslate(-bitmapWidth * scale, -bitmapHeight * scale / 2);
					ufoMatrix.postTranslate(bitmapWidth, bitmapHeight / 2.0f);
				} else {
					ufoMatrix.preTranslate(-bitmapWidth * scale / 2, -bitmapHeight * scale / 2);
					ufoMatrix.postTranslate(bitmapWidth * scale / 2, bitmapHeight * scale / 2);
				}

				if (scale != 1.0f) {
					ufoMatrix.preScale(scale, scale);
				}

				// The canvas is shifted so the scaled bitmap is centred on the target rect, and it
				// is shifted back after the draw.
				float left = targetRect.centerX() - bitmapWidth * scale / 2;
				float top = targetRect.centerY() - scale * bitmapHeight / 2;

				canvas.translate(left, top);
				canvas.drawBitmap(ufoBitmap, ufoMatrix, ufoPaint);
				canvas.translate(-left, -top);
				
				ufoMatrix.reset();
			}

			t = getLastAnimedTime();
			// 单位图标飞行
			if (t >= timeParticlesStart && t < timeLiftEnd){
				for (int i=0; i<particles.size(); ++i) {
					UfoSprite sprite = particles.get(i);

					if (sprite == null || sprite.icon == null) {
						continue;
					}

					int width = sprite.icon.getWidth();
					int height = sprite.icon.getHeight();

					float transX, transY;
				
					factor = (t - sprite.phase)
							/ (timeParticlesEnd - timeParticlesStart);

					if (factor < 0) {
						continue;
					}

					// As progress goes from 0 to 1, a sprite shrinks from 0.8 to 0.3 and its alpha
					// fades from 255 to 55.
					scale = 0.8f - 0.5f * factor;
					int alpha = (int) (55 + 200 * (1 - factor));

					float rotate = 90 * sprite.speed * factor;
					// Each sprite slides toward the horizontal centre and is offset in y by
					// ufoRect.centerY times factor squared; it is drawn only while its altitude
					// exceeds that offset.
					transX = (centerX - width * scale / 2 - sprite.x) * factor;
					transY = (float) (ufoRect.centerY() * Math.pow(factor, 2));
					if (sprite.altitude > transY) {
						camera.save();
						camera.translate(transX, transY, 0);

						camera.rotateZ(rotate);

						camera.getMatrix(particleMatrix);
						camera.restore();

						particleMatrix.preTranslate(-width * scale / 2, -height * scale / 2);
						particleMatrix.postTranslate(width * scale / 2, height * scale / 2);
						if (scale != 1.0f) {
							particleMatrix.preScale(scale, scale);
						}					
						particlePaint.setAlpha(alpha);
						
						// Places the sprite at its own x, vertically centred on its y; the
						// translation is undone after the draw so sprite offsets don't add up.
						canvas.translate(sprite.x, sprite.y - height * scale / 2);
						canvas.drawBitmap(sprite.icon, particleMatrix, particlePaint);
						canvas.translate(-sprite.x, -(sprite.y - height * scale / 2));

						particleMatrix.reset();
					}
				}
			}
			
			// Fires once a flight, when 300 ms or less remain, that is from 2750 ms on.
			if (!finishNotified && (timeTotal - (getLastAnimedTime())) <= 300) {
				finishNotified = true;
				
				if(flyingListener != null)
					flyingListener.onFlyNearlyDone();
			}
		}
	}

	private Bitmap ufoBitmap;
	private Matrix ufoMatrix;
	private Paint ufoPaint;
	private Camera ufoCamera;
	private int ufoWidth, ufoHeight;
	/**
	 * The UFO's rect centred in the view, built by FlyingHandler.
	 */
	protected Rect ufoRect;

	private int bitmapWidth, bitmapHeight;
	/**
	 * Beam ellipse, which onDraw moves and shrinks in place during the wobble and shrink phases.
	 */
	protected RectF beamBounds;
	private int viewWidth, viewHeight;
	protected int centerX, centerY;
	private Path beamPath;
	private Paint beamPaint;

	private Paint shadowPaint; // 阴影
	private float shadowAlpha; 
	private Paint scanlinePaint; // 滑动线
	private float scanlineAlpha; 

	// 单位图标精灵
	private Matrix particleMatrix; 
	private Camera camera; 
	private Paint particlePaint;

	/**
	 * Ring start times and per-frame bounds used in the ring phase.
	 */
	private UfoBounds[] rings; 
	private float beamAlphaMax;
}
