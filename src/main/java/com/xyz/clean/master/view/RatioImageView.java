/*
 * An ImageView that keeps a width-to-height ratio, read from the ratio styleable attribute or set
 * later. When the parent fixes exactly one dimension, onMeasure works out the other from it and
 * passes both to ImageView as exact sizes.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.xyz.clean.master.R;

public class RatioImageView extends ImageView {
	/**
	 * Width divided by height. A value of 0 turns the ratio off and leaves measuring to ImageView.
	 */
	private float ratio = 0.f;

	public RatioImageView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		TypedArray arr = context.obtainStyledAttributes(attrs, R.styleable.RatioImageView);
		ratio = arr.getFloat(R.styleable.RatioImageView_ratio, 0);
		arr.recycle();
	}

	public RatioImageView(Context context) {
		this(context, null);
	}

	public RatioImageView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public void setRatio(float ratio) {
		this.ratio = ratio;
	}

	@Override
	protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
		int widthMode = MeasureSpec.getMode(widthMeasureSpec);
		int heightMode = MeasureSpec.getMode(heightMeasureSpec);
		int w = MeasureSpec.getSize(widthMeasureSpec) - getPaddingLeft() - getPaddingRight();
		int h = MeasureSpec.getSize(heightMeasureSpec) - getPaddingTop() - getPaddingBottom();
		if (widthMode == MeasureSpec.EXACTLY && heightMode != MeasureSpec.EXACTLY && ratio != 0) {
			// Padding is taken off before dividing and added back afterwards, so the ratio applies
			// to the content area. For example, width 300, ratio 1.5 and no padding give a height
			// of (int)(200 + 0.5) = 200.
			heightMeasureSpec = MeasureSpec.makeMeasureSpec((int)(w / ratio + 0.5f) + getPaddingTop() + getPaddingBottom(), MeasureSpec.EXACTLY);

		}
		else if (widthMode != MeasureSpec.EXACTLY && heightMode == MeasureSpec.EXACTLY && ratio != 0) {
			widthMeasureSpec = MeasureSpec.makeMeasureSpec((int)(h * ratio + 0.5f) + getPaddingLeft() + getPaddingRight(), MeasureSpec.EXACTLY);
		}
		super.onMeasure(widthMeasureSpec, heightMeasureSpec);
	}
}
