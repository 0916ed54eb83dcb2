/*
 * Tracks, for one view, the ancestor that accepted a nested scroll for each of two scroll types,
 * and forwards that view's scroll and fling events to it through ViewParentCompat. A scroll runs
 * in a fixed order. startNestedScroll walks up the parents to find and store one. Any number of
 * dispatchNestedPreScroll and dispatchNestedScroll calls follow. stopNestedScroll then notifies
 * the parent and clears it. Every dispatch method returns false and calls no parent while the
 * helper is disabled or no parent is stored for its type. Type 0 is kept in parentTouch and type 1
 * in parentNonTouch; any other type never gets a parent.
 */
package android.support.v4.i;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewParentCompat;
import android.view.View;
import android.view.ViewParent;

/**
 * Keeps the nested scrolling parents of a view, one per scroll type, and dispatches
 * nested scroll and fling events to them.
 */
public class NestedScrollingChildHelper {

    /**
     * The child whose scrolls are dispatched; every parent callback receives it as the target,
     * whatever level the parent sits at.
     */
    private final View view;
    /**
     * Starts false, so a new helper searches no parents and dispatches nothing until
     * setNestedScrollingEnabled(true).
     */
    private boolean nestedScrollingEnabled;
    /**
     * Parent stored for type 0; set by startNestedScroll(axes, 0) and cleared by
     * stopNestedScroll(0).
     */
    private ViewParent parentTouch;
    /**
     * Parent stored for type 1; set and cleared the same way with type 1, independent of the type
     * 0 parent.
     */
    private ViewParent parentNonTouch;
    /**
     * Two-element buffer, made on first use by dispatchNestedPreScroll and reused across calls
     * whenever the caller passes no consumed array.
     */
    private int[] tempNestedScrollConsumed;

    public NestedScrollingChildHelper(View view) {
        this.view = view;
    }

    /**
     * ViewCompat.stopNestedScroll(view) runs whenever the helper was enabled before this call, even when it is enabled again.
     * The flag changes only afterwards.
     */
    public void setNestedScrollingEnabled(boolean enabled) {
        if (nestedScrollingEnabled) {
            ViewCompat.stopNestedScroll(view);
        }
        nestedScrollingEnabled = enabled;
    }

    public boolean isNestedScrollingEnabled() {
        return nestedScrollingEnabled;
    }

    public boolean hasNestedScrollingParent() {
        // All overloads without a type argument use type 0.
        return hasNestedScrollingParent(0);
    }

    public boolean hasNestedScrollingParent(int type) {
        return getNestedScrollingParentForType(type) != null;
    }

    public boolean startNestedScroll(int axes) {
        return startNestedScroll(axes, 0);
    }

    /**
     * Returns true at once if type already has a parent. Otherwise it walks up the ancestors. The
     * first p for which ViewParentCompat.onStartNestedScroll returns true is stored for type, and then
     * ViewParentCompat.onNestedScrollAccepted is called on it. child
     * is the direct child of p on the path up from view; a non-View parent leaves it unchanged.
     */
    public boolean startNestedScroll(int axes, int type) {
        if (hasNestedScrollingParent(type)) {
            // Already in progress
            return true;
        }
        // A disabled helper walks no ancestors and returns false, though a parent already stored
        // for type still makes the check above return true.
        if (isNestedScrollingEnabled()) {
            ViewParent p = view.getParent();
            View child = view;
            while (p != null) {
                // Example: for view inside A inside B, A is asked first with child view; if A
                // refuses, B is asked with child A, and the target stays view in both calls.
                if (ViewParentCompat.onStartNestedScroll(p, child, view, axes, type)) {
                    setNestedScrollingParentForType(type, p);
                    ViewParentCompat.onNestedScrollAccepted(p, child, view, axes, type);
                    return true;
                }
                if (p instanceof View) {
                    child = (View) p;
                }
                p = p.getParent();
            }
        }
        return false;
    }

    public void stopNestedScroll() {
        stopNestedScroll(0);
    }


    /**
     * Does nothing when no parent is stored for type. Otherwise it calls ViewParentCompat.onStopNestedScroll on that parent and
     * then clears it.
     */
    public void stopNestedScroll(int type) {
        ViewParent p = getNestedScrollingParentForType(type);
        if (p != null) {
            ViewParentCompat.onStopNestedScroll(p, view, type);
            setNestedScrollingParentForType(type, null);
        }
    }

    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                     int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return dispatchNestedScroll(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow, 0);
    }


    /**
     * offsetInWindow receives how far view moved in the window during dispatch: moving from (100,
     * 200) to (100, 180) gives (0, -20). All-zero deltas skip dispatch, zero the offset and return
     * false.
     */
    public boolean dispatchNestedScroll(int dxConsumed, int dyConsumed,
                     int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            final ViewParent parent = getNestedScrollingParentForType(type);
            if (parent == null) {
                return false;
            }

            // Any single nonzero delta is enough to dispatch; for example (0, 0, 0, 5) still
            // reaches the parent because 5 of the y scroll was left unconsumed.
            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {

                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    // The caller's array doubles as the location buffer: it first holds the view's
                    // window position from before the parent reacts.
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                ViewParentCompat.onNestedScroll(parent, view, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, type);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // Returns true whenever the event was dispatched, whatever the parent did with the
                // deltas.
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return dispatchNestedPreScroll(dx, dy, consumed, offsetInWindow, 0);
    }


    public boolean dispatchNestedPreScroll(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (isNestedScrollingEnabled()) {
            final ViewParent parent = getNestedScrollingParentForType(type);
            if (parent == null) {
                return false;
            }

            // Zero deltas skip the parent exactly as in dispatchNestedScroll, and the offset is
            // zeroed in that case.
            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // With no consumed array, the reused buffer tempNestedScrollConsumed collects the result. It is zeroed so
                // the return value reflects only this dispatch.
                if (consumed == null) {
                    if (tempNestedScrollConsumed == null) {
                        tempNestedScrollConsumed = new int[2];
                    }
                    consumed = tempNestedScrollConsumed;
                }
                consumed[0] = 0;
                consumed[1] = 0;
                // The parent writes what it took into consumed; if it takes 10 of dy = 30,
                // consumed ends as (0, 10) and the method returns true.
                ViewParentCompat.onNestedPreScroll(parent, view, dx, dy, consumed, type);

                if (offsetInWindow != null) {
                    view.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                // True only when something was consumed on either axis.
                return consumed[0] != 0 || consumed[1] != 0;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    /**
     * Flings always go to the type 0 parent.
     */
    public boolean dispatchNestedFling(float velocityX, float velocityY, boolean consumed) {
        if (isNestedScrollingEnabled()) {
            final ViewParent parent = getNestedScrollingParentForType(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, view, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    /**
     * Uses only the type 0 parent, as dispatchNestedFling does, and returns the parent's answer
     * unchanged; false when disabled or with no parent.
     */
    public boolean dispatchNestedPreFling(float velocityX, float velocityY) {
        if (isNestedScrollingEnabled()) {
            final ViewParent parent = getNestedScrollingParentForType(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, view, velocityX, velocityY);
            }
        }
        return false;
    }


    // Only scroll types 0 and 1 have a parent
    private ViewParent getNestedScrollingParentForType(int type) {
        switch (type) {
            case 0:
                return parentTouch;
            case 1:
                return parentNonTouch;
        }
        return null;
    }

    /**
     * Other types are ignored, so getNestedScrollingParentForType(type) stays null for them.
     */
    private void setNestedScrollingParentForType(int type, ViewParent parent) {
        switch (type) {
            case 0:
                parentTouch = parent;
                break;
            case 1:
                parentNonTouch = parent;
                break;
        }
    }
}
