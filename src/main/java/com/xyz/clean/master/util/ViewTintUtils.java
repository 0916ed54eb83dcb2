/*
 * Replaces an ImageView's drawable with a tinted copy that takes one colour while pressed and
 * another otherwise. It uses the support library's DrawableCompat so the tint list applies on
 * older platform versions.
 */
package com.xyz.clean.master.util;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.support.v4.content.ContextCompat;
import android.support.v4.graphics.drawable.DrawableCompat;
import android.widget.ImageView;

public class ViewTintUtils {

    public static void tintImageView(ImageView imageView, int normalColorId, int pressedColorId) {
        Drawable drawable = imageView.getDrawable();
        // Without a drawable there is nothing to tint, and the view is left unchanged.
        if (null == drawable) {
            return;
        }
        Context context = imageView.getContext();
        int[] colors = {ContextCompat.getColor(context, pressedColorId), ContextCompat.getColor(context, normalColorId)};
        // ColorStateList picks the first state set that matches, so the pressed entry must come
        // before the empty catch-all, or the normal colour would always win.
        int[][] states = new int[][]{new int[]{android.R.attr.state_pressed}, new int[]{}/*default: no state*/};
        ColorStateList colorStateList = new ColorStateList(states, colors);

        // create drawable states
        StateListDrawable stateListDrawable = new StateListDrawable();
        stateListDrawable.addState(states[0], drawable);
        stateListDrawable.addState(states[1], drawable);

        // Tint the drawable
        Drawable.ConstantState constantState = stateListDrawable.getConstantState();
        // A new drawable is taken from the constant state and mutated, so the tint does not spread
        // to other drawables that share the same state.
        Drawable wrappedDrawable = DrawableCompat.wrap(null != constantState ? constantState.newDrawable() : stateListDrawable).mutate();
        DrawableCompat.setTintList(wrappedDrawable, colorStateList);
        imageView.setImageDrawable(wrappedDrawable);
    }
}
