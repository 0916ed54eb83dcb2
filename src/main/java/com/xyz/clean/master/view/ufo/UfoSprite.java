/*
 * Holds one icon flying in the beam; the constructor places it at a random point of the view's
 * beam rectangle and picks a random speed and phase.
 */
package com.xyz.clean.master.view.ufo;

import android.graphics.Bitmap;

public class UfoSprite {
	public Bitmap icon;
	public float y;
	public float altitude;
	public float x;
	public float speed;
	public float phase;

	public UfoSprite(UFOView ufoView, int index) {
		// The first sprites go to the left of the centre, the later ones to the right
		if (index > 5) {
			x = ufoView.centerX
					+ ufoView.random.nextInt((int) (ufoView.beamBounds.width() / 2));
		} else {
			x = ufoView.centerX
					- ufoView.random.nextInt((int) (ufoView.beamBounds.width() / 2));
		}
		y = ufoView.beamBounds.bottom
				- ufoView.random.nextInt((int) ufoView.beamBounds.height());
		// Distance below the bottom of the UFO rectangle.
		altitude = y - ufoView.ufoRect.bottom;
		// Speed is one of -3, -2, 2 or 3.
		speed = (ufoView.random.nextBoolean() ? 1 : -1)
				* (ufoView.random.nextInt(2) + 2);
		// One of ten evenly spaced start times, e.g. start 1000 and end 3000 give 1000, 1200 up to
		// 2800.
		phase = ufoView.timeParticlesStart
				+ ufoView.random.nextInt(10)
				* ((ufoView.timeParticlesEnd - ufoView.timeParticlesStart) / 10);
	}
}
