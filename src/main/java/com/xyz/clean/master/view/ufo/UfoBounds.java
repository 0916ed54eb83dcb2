package com.xyz.clean.master.view.ufo;

import android.graphics.RectF;

/**
 * Mutable pair of a rectangle and a start time; bounds starts as null.
 */
public class UfoBounds {
	public RectF bounds;
	public float startTime;
}
