/*
 * Draws a circular progress gauge: a disc in the status color, a faint full ring with a white arc
 * sweeping from the top, a pulsing white glow, a gradient disc and a light core, with a number, a
 * percent sign and an info line in the center. setProgress starts a chain of three one-second
 * animations that share the animator field: the arc and number grow, then the text fades out, then
 * the title and rocket scale in. onLayout works out every radius and the rocket bounds from the
 * view size, so drawing depends on layout having run. The glow pulse runs only while the view is
 * visible.
 */
package com.xyz.clean.master.view;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.ValueAnimator;
import android.annotation.TargetApi;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.DecelerateInterpolator;
import android.view.animation.LinearInterpolator;
import android.view.animation.OvershootInterpolator;

import com.clean.superbooster.security.battery.junkcleaner.speedcleaner.R;
import com.xyz.clean.master.util.SystemInfoUtils;

public class StatusView extends View {
	private Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	private RectF arcBounds = new RectF();
	private float centerX, centerY;
	private float radius, ringRadius, gradientRadius, coreRadius;
	private float innerRadius;
	private int strokeWidth;
	private ValueAnimator glowAnimator;
	/**
	 * Width of the band between the gradient disc and the ring, which the glow spreads across.
	 */
	private float glowRange;
	private int glowAlpha;
	private int progress;
	private ValueAnimator animator;
	/**
	 * Alpha shared by the number, percent sign and info text; 0 hides all three.
	 */
	private int textAlpha;
	private LinearGradient gradient;
	/**
	 * Scale of the title and rocket, from 0 to 1; 0 hides them.
	 */
	private float contentScale;
	private float valueTextSize, infoTextSize, percentTextSize, infoGap;
	private float percentX, percentY, infoX, infoY;
	private float percentGap;
	private String valueText;
	private String percentSign = "%";
	private String infoText;
	private String titleText;
	private float titleTextSize;
	private Rect textBounds = new Rect();
	/**
	 * Digit count of the value text on the previous draw; a change makes the percent sign be
	 * measured again.
	 */
	private int lastTextLength;
	private int statusColor = 0xFF1876D5;
	private Drawable rocketDrawable;
	private int rocketWidth;
	private int rocketHeight;
	private int ringMargin;
	private int rimInset;
	private int coreInset;
	/**
	 * Arc extent in degrees, drawn clockwise from the top; the animation overwrites it once
	 * progress is set.
	 */
	private int sweepAngle = 270;
	/**
	 * Set after the first attempt to load the rounded font, whether or not it worked, so the asset
	 * is read at most once.
	 */
	private boolean fontLoaded;

	public StatusView(Context context) {
		super(context);
		initDimensions();
	}

	public StatusView(Context context, AttributeSet attrs) {
		super(context, attrs);
		initDimensions();
	}

	public StatusView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		initDimensions();
	}

	@TargetApi(Build.VERSION_CODES.LOLLIPOP)
	public StatusView(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
		super(context, attrs, defStyleAttr, defStyleRes);
		initDimensions();
	}

	private void initDimensions() {
		ringMargin = SystemInfoUtils.dpToPx(getContext(), 20f);
		rimInset = SystemInfoUtils.dpToPx(getContext(), 23f);
		strokeWidth = SystemInfoUtils.dpToPx(getContext(), 15f);
		coreInset = SystemInfoUtils.dpToPx(getContext(), 13f);
		valueTextSize = SystemInfoUtils.dpToPx(getContext(), 60f);
		percentTextSize = SystemInfoUtils.dpToPx(getContext(), 24f);
		infoTextSize = SystemInfoUtils.dpToPx(getContext(), 18f);
		percentGap = SystemInfoUtils.dpToPx(getContext(), 3f);
		infoGap = SystemInfoUtils.dpToPx(getContext(), 5f);
		titleTextSize = SystemInfoUtils.dpToPx(getContext(), 18f);
		// The rocket's intrinsic size sets the content size; onLayout places its bounds once the
		// center is known.
		rocketDrawable = ContextCompat.getDrawable(getContext(), R.mipmap.blue_rocket);
		rocketWidth = rocketDrawable.getIntrinsicWidth();
		rocketHeight = rocketDrawable.getIntrinsicHeight();
		titleText = getContext().getString(R.string.boost_title);
	}

	public void setBoostDrawable(Drawable drawable) {
		rocketDrawable = drawable;
		if (rocketDrawable != null) {
			rocketWidth = rocketDrawable.getIntrinsicWidth();
			rocketHeight = rocketDrawable.getIntrinsicHeight();
			// Uses the center from the last layout; before the first layout the center is 0,0, and
			// onLayout centers the rocket again.
			rocketDrawable.setBounds((int) (centerX - rocketWidth / 2), (int) (centerY - rocketHeight / 2), (int) (centerX + rocketWidth / 2), (int) (centerY + rocketHeight / 2));
		}
	}

	public void setInfoText(String text) {
		infoText = text;
		invalidate();
	}

	public void setStatusColor(int color) {
		statusColor = color;
		invalidate();
	}

	public void setProgress(int progress) {
		// Ignored outside 0 to 100, or while any step of the chain runs, because every step reuses
		// the animator field. Text is made fully visible and the rocket hidden before the chain
		// starts again.
		if (progress >= 0 && progress <= 100 && (animator == null || !animator.isRunning())) {
			textAlpha = 255;
			contentScale = 0;
			this.progress = progress;
			valueText = String.valueOf(progress);
			// Maps percent to degrees: 50 gives (int)(50 * 3.6) = 180.
			setStatusAngle((int) (progress * (360f / 100)));
		}
	}

	private void setStatusAngle(int angle) {
		if (angle >= 0 && angle <= 360 && (animator == null || !animator.isRunning())) {
			// Sweeps from 0. The overshoot interpolator carries the arc briefly past its target
			// before it settles.
			animator = ValueAnimator.ofInt(0, angle);
			animator.setDuration(1000);
			animator.setInterpolator(new OvershootInterpolator());
			animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					sweepAngle = (int) animation.getAnimatedValue();
					// The number follows the animation fraction, not the angle, so it counts up
					// toward the progress value.
					valueText = String.valueOf((int) (progress * animation.getAnimatedFraction()));
					invalidate();
				}
			});
			animator.addListener(new AnimatorListenerAdapter() {
				@Override
				public void onAnimationEnd(Animator animation) {
					// onAnimationEnd also runs when the animator is cancelled, so the fade step
					// follows either way.
					startAlphaFadeOut();
				}
			});
			animator.start();
		}
	}

	private void startAlphaFadeOut() {
		// Replaces the animator field, so setProgress stays blocked until the whole chain has
		// finished.
		animator = ValueAnimator.ofInt(255, 0);
		animator.setDuration(1000);
		animator.setInterpolator(new DecelerateInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				textAlpha = (int) animation.getAnimatedValue();
				invalidate();
			}
		});
		animator.addListener(new AnimatorListenerAdapter() {
			@Override
			public void onAnimationEnd(Animator animation) {
				// Set to exactly 0 so onDraw skips the text block completely.
				textAlpha = 0;
				startScaleIn();
			}
		});
		animator.start();
	}

	private void startScaleIn() {
		// Runs linearly from 0 to 1. The scale stays at 1 afterwards, leaving the title and rocket
		// on screen.
		animator = ValueAnimator.ofFloat(0, 1);
		animator.setDuration(1000);
		animator.setInterpolator(new LinearInterpolator());
		animator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
			@Override
			public void onAnimationUpdate(ValueAnimator animation) {
				contentScale = animation.getAnimatedFraction();
				invalidate();
			}
		});
		animator.start();
	}

	@Override
	protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
		super.onLayout(changed, left, top, right, bottom);
		int width = right - left;
		int height = bottom - top;
		centerX = width * 0.5f;
		centerY = height * 0.5f;
		// Every circle is concentric and fits the shorter side; each inner radius is a fixed dp
		// inset from the one outside it.
		radius = Math.min(width, height) * 0.5f;
		ringRadius = radius - ringMargin;
		// Half the stroke is subtracted so the resting glow disc ends at the inner edge of the
		// ring.
		innerRadius = ringRadius - strokeWidth * 0.5f;
		gradientRadius = ringRadius - rimInset;
		coreRadius = gradientRadius - coreInset;
		glowRange = ringRadius - gradientRadius;
		arcBounds.set(centerX - ringRadius, centerY - ringRadius, centerX + ringRadius, centerY + ringRadius);
		// r is the offset along each axis to the 45-degree point of the gradient disc, so the
		// gradient runs across exactly its diameter, from top-left to bottom-right.
		float r = (float) (gradientRadius / Math.sqrt(2));
		gradient = new LinearGradient(centerX - r, centerY - r, centerX + r, centerY + r, 0xFFFDFDFE, 0xFFDEE3EF, Shader.TileMode.CLAMP);
		if (rocketDrawable != null) {
			rocketDrawable.setBounds((int) (centerX - rocketWidth / 2), (int) (centerY - rocketHeight / 2), (int) (centerX + rocketWidth / 2), (int) (centerY + rocketHeight / 2));
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		super.onDraw(canvas);

		paint.setColor(statusColor);
		paint.setStyle(Paint.Style.FILL);
		canvas.drawCircle(centerX, centerY, radius, paint);

		paint.setStyle(Paint.Style.STROKE);
		paint.setStrokeWidth(strokeWidth);
		paint.setColor(0x4CFFFFFF);
		canvas.drawArc(arcBounds, 0, 360, false, paint);
		paint.setColor(Color.WHITE);
		paint.setStrokeCap(Paint.Cap.ROUND);
		// 270 degrees is the top of the circle. The white arc covers the faint full ring clockwise
		// by sweepAngle.
		canvas.drawArc(arcBounds, 270, sweepAngle, false, paint);

		paint.setStyle(Paint.Style.FILL);
		// The pulse sets the glow's alpha and radius; with no pulse the alpha is 0 and the disc
		// does not show.
		paint.setColor(Color.argb(glowAlpha, 255, 255, 255));
		canvas.drawCircle(centerX, centerY, innerRadius, paint);

		// The argb color above also set the paint alpha, so it is put back to full to keep the
		// gradient disc opaque.
		paint.setAlpha(255);
		paint.setShader(gradient);
		canvas.drawCircle(centerX, centerY, gradientRadius, paint);

		paint.setColor(0xFFF2F4F6);
		// The shader is cleared so the core is a flat color and later text is not drawn with the
		// gradient.
		paint.setShader(null);
		canvas.drawCircle(centerX, centerY, coreRadius, paint);

		paint.setTextAlign(Paint.Align.LEFT);
		paint.setColor(statusColor);
		if (contentScale > 0 && rocketDrawable != null) {
			paint.setTextSize(titleTextSize);
			paint.getTextBounds(titleText, 0, titleText.length(), textBounds);
			int w = textBounds.width();
			int h = textBounds.height();
			canvas.save();
			// Moving up by half the title height centers the rocket and title as a pair. Scaling
			// about the center then grows both from the middle.
			canvas.translate(0, -h * 0.5f);
			canvas.scale(contentScale, contentScale, centerX, centerY);
			// The baseline puts the top of the title at the bottom edge of the rocket.
			canvas.drawText(titleText, centerX - w * 0.5f - textBounds.left, centerY + h + rocketHeight * 0.5f - textBounds.bottom, paint);
			if (rocketDrawable != null) {
				rocketDrawable.draw(canvas);
			}
			canvas.restore();
		}

		// Number, sign and info all fade together through textAlpha, and none are drawn once the
		// fade reaches 0.
		if (textAlpha > 0 && !TextUtils.isEmpty(valueText)) {
			paint.setAlpha(textAlpha);
			if (!fontLoaded) {
				try {
					// If the asset fails to load, the error is ignored and the current typeface
					// stays.
					Typeface tf = Typeface.createFromAsset(getContext().getAssets(), "fonts/Arial Rounded Bold.ttf");
					paint.setTypeface(tf);
				} catch (Exception ignored) {
				}
				fontLoaded = true;
			}
			boolean isLengthChanged = false;
			if (lastTextLength != valueText.length()) {
				isLengthChanged = true;
				lastTextLength = valueText.length();
			}
			paint.setTextSize(valueTextSize);
			paint.getTextBounds(valueText, 0, valueText.length(), textBounds);
			int w = textBounds.width();
			int h = textBounds.height();
			// Centers the digits by their measured bounds, moved left by percentGap to leave room
			// for the sign.
			float textStartX = centerX - w * 0.5f - textBounds.left - percentGap;
			float textStartY = centerY + h * 0.5f - textBounds.bottom;
			canvas.drawText(valueText, textStartX, textStartY, paint);
			if (!TextUtils.isEmpty(percentSign)) {
				paint.setTextSize(percentTextSize);
				// The sign position is cached; it is measured again only when the digit count
				// changes or no position is stored yet.
				if (!isLengthChanged && percentX > 0 && percentY > 0) {

				} else {
					paint.getTextBounds(percentSign, 0, percentSign.length(), textBounds);
					// Places the sign's left edge at the digits' right edge plus a gap, with its
					// bottom level with the digits' bottom.
					percentX = centerX - textBounds.left + w / 2;
					percentY = centerY - textBounds.bottom + h / 2;
				}
				canvas.drawText(percentSign, percentX + percentGap, percentY, paint);
			}
			if (!TextUtils.isEmpty(infoText)) {
				paint.setTextSize(infoTextSize);
				// The info position is measured only once, on the first draw that has info text;
				// later text reuses it.
				if (infoX <= 0 || infoY <= 0) {
					paint.getTextBounds(infoText, 0, infoText.length(), textBounds);
					int infoWidth = textBounds.width();
					int infoHeight = textBounds.height();
					infoX = centerX - infoWidth * 0.5f - textBounds.left;
					// Puts the info line infoGap below the bottom of the digits.
					infoY = centerY + infoHeight - textBounds.bottom + h * 0.5f + infoGap;
				}
				canvas.drawText(infoText, infoX, infoY, paint);
			}
		}
	}

	@Override
	protected void onVisibilityChanged(View changedView, int visibility) {
		super.onVisibilityChanged(changedView, visibility);
		if (visibility == View.VISIBLE) {
			// Pulse repeats endlessly: alpha 153 to 0 over 2 s, after a 1.5 s start delay. A pulse
			// already running is replaced.
			if (glowAnimator != null) {
				glowAnimator.cancel();
			}
			glowAnimator = ValueAnimator.ofInt(153, 0);
			glowAnimator.setDuration(2000);
			glowAnimator.setStartDelay(1500);
			glowAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
				@Override
				public void onAnimationUpdate(ValueAnimator animation) {
					glowAlpha = (int) animation.getAnimatedValue();
					// During each pulse the glow disc grows from the edge of the gradient disc out
					// to the ring as it fades.
					innerRadius = gradientRadius + glowRange * animation.getAnimatedFraction();
					invalidate();
				}
			});
			glowAnimator.setRepeatCount(ValueAnimator.INFINITE);
			glowAnimator.setRepeatMode(ValueAnimator.RESTART);
			glowAnimator.start();
		} else if (glowAnimator != null) {
			// Hiding stops the pulse and puts the glow disc back at the gradient radius with zero
			// alpha.
			glowAnimator.removeAllUpdateListeners();
			glowAnimator.cancel();
			glowAnimator = null;
			glowAlpha = 0;
			innerRadius = gradientRadius;
		}
	}

	@Override
	protected void onDetachedFromWindow() {
		super.onDetachedFromWindow();
		// Stops the pulse as hiding does; attaching again reports the visibility and restarts it.
		onVisibilityChanged(this, View.GONE);
	}
}
