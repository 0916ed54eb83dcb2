/*
 * A TextView that sets its four compound drawables from custom attributes when it is built. For
 * each side, a vector attribute is loaded through the compat vector path and a plain drawable
 * attribute through the resources. When both are set, the vector attribute wins, and sides with
 * neither get no drawable.
 */
package com.xyz.clean.master.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.support.graphics.drawable.VectorDrawableCompat;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.xyz.clean.master.R;

public class SvgTextView extends AppCompatTextView {
	public SvgTextView(Context context) {
		this(context, null);
	}

	public SvgTextView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public SvgTextView(Context context, AttributeSet attrs, int defStyleAttr) {
		super(context, attrs, defStyleAttr);
		applyDrawables(context, attrs);
	}

	private void applyDrawables(Context context, AttributeSet attrs) {
		TypedArray ta = context.obtainStyledAttributes(attrs, R.styleable.SvgTextView);

		Drawable left = null;
		Drawable top = null;
		Drawable right = null;
		Drawable bottom = null;

		// getResourceId returns the default 0 when an attribute is absent, and the checks below
		// rely on that to tell which sides are set.
		int leftRes = ta.getResourceId(R.styleable.SvgTextView_vectorLeft, 0);
		int topRes = ta.getResourceId(R.styleable.SvgTextView_vectorTop, 0);
		int rightRes = ta.getResourceId(R.styleable.SvgTextView_vectorRight, 0);
		int bottomRes = ta.getResourceId(R.styleable.SvgTextView_vectorBottom, 0);

		int leftsvg = ta.getResourceId(R.styleable.SvgTextView_svgLeft, 0);
		int topsvg = ta.getResourceId(R.styleable.SvgTextView_svgTop, 0);
		int rightsvg = ta.getResourceId(R.styleable.SvgTextView_svgRight, 0);
		int bottomsvg = ta.getResourceId(R.styleable.SvgTextView_svgBottom, 0);


		if (leftRes != 0) {
			left = loadCompatDrawable(context, leftRes);
		} else if (leftsvg != 0) {
			left = loadDrawable(context, leftsvg);
		}
		if (topRes != 0) {
			top = loadCompatDrawable(context, topRes);
		} else if (topsvg != 0) {
			top = loadDrawable(context, topsvg);
		}
		if (rightRes != 0) {
			right = loadCompatDrawable(context, rightRes);
		} else if (rightsvg != 0) {
			right = loadDrawable(context, rightsvg);
		}
		if (bottomRes != 0) {
			bottom = loadCompatDrawable(context, bottomRes);
		} else if (bottomsvg != 0) {
			bottom = loadDrawable(context, bottomsvg);
		}


		// Intrinsic bounds size each drawable itself, so no bounds need to be set beforehand.
		setCompoundDrawablesWithIntrinsicBounds(left, top, right, bottom);

		ta.recycle();
	}

	public Drawable loadDrawable(Context context, int res) {
		// Before Lollipop only the theme-less getDrawable exists.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			return context.getResources().getDrawable(res);
		} else {
			return context.getResources().getDrawable(res, context.getTheme());
		}
	}

	public Drawable loadCompatDrawable(Context context, int res) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
			// VectorDrawableCompat parses vector XML that platforms before Lollipop cannot inflate
			// themselves; from Lollipop the framework handles vectors directly.
			return VectorDrawableCompat.create(context.getResources(), res, context.getTheme());
		} else {
			return context.getResources().getDrawable(res, context.getTheme());
		}
	}
}
