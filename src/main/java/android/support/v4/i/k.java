package android.support.v4.i;

import android.support.v4.view.ViewCompat;
import android.support.v4.view.ViewParentCompat;
import android.view.View;
import android.view.ViewParent;

/**
 * Keeps the nested scrolling parents of a view, one per scroll type, and dispatches
 * nested scroll and fling events to them.
 */
public class k {

    private final View c;
    private boolean d;
    private ViewParent a;
    private ViewParent b;
    private int[] e;

    public k(View view) {
        this.c = view;
    }

    /**
     * ViewCompat.stopNestedScroll(c) runs whenever the helper was enabled before this call, even when it is enabled again.
     * The flag changes only afterwards.
     */
    public void a(boolean enabled) {
        if (d) {
            ViewCompat.stopNestedScroll(c);
        }
        d = enabled;
    }

    public boolean a() {
        return d;
    }

    public boolean b() {
        return a(0);
    }

    public boolean a(int type) {
        return d(type) != null;
    }

    public boolean b(int axes) {
        return a(axes, 0);
    }

    /**
     * Returns true at once if type already has a parent. Otherwise it walks up the ancestors. The
     * first p for which ViewParentCompat.onStartNestedScroll returns true is stored for type, and then
     * ViewParentCompat.onNestedScrollAccepted is called on it. child
     * is the direct child of p on the path up from c; a non-View parent leaves it unchanged.
     */
    public boolean a(int axes, int type) {
        if (a(type)) {
            // Already in progress
            return true;
        }
        if (a()) {
            ViewParent p = c.getParent();
            View child = c;
            while (p != null) {
                if (ViewParentCompat.onStartNestedScroll(p, child, c, axes, type)) {
                    a(type, p);
                    ViewParentCompat.onNestedScrollAccepted(p, child, c, axes, type);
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

    public void c() {
        c(0);
    }


    /**
     * Does nothing when no parent is stored for type. Otherwise it calls ViewParentCompat.onStopNestedScroll on that parent and
     * then clears it.
     */
    public void c(int type) {
        ViewParent p = d(type);
        if (p != null) {
            ViewParentCompat.onStopNestedScroll(p, c, type);
            a(type, null);
        }
    }

    public boolean a(int dxConsumed, int dyConsumed,
                     int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow) {
        return a(dxConsumed, dyConsumed, dxUnconsumed,
                dyUnconsumed, offsetInWindow, 0);
    }


    /**
     * offsetInWindow receives how far c moved in the window during dispatch: moving from (100,
     * 200) to (100, 180) gives (0, -20). All-zero deltas skip dispatch, zero the offset and return
     * false.
     */
    public boolean a(int dxConsumed, int dyConsumed,
                     int dxUnconsumed, int dyUnconsumed, int[] offsetInWindow, int type) {
        if (a()) {
            final ViewParent parent = d(type);
            if (parent == null) {
                return false;
            }

            if (dxConsumed != 0 || dyConsumed != 0 || dxUnconsumed != 0 || dyUnconsumed != 0) {

                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                ViewParentCompat.onNestedScroll(parent, c, dxConsumed, dyConsumed,
                        dxUnconsumed, dyUnconsumed, type);

                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    offsetInWindow[0] -= startX;
                    offsetInWindow[1] -= startY;
                }
                return true;
            } else if (offsetInWindow != null) {
                offsetInWindow[0] = 0;
                offsetInWindow[1] = 0;
            }
        }
        return false;
    }

    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow) {
        return a(dx, dy, consumed, offsetInWindow, 0);
    }


    public boolean a(int dx, int dy, int[] consumed, int[] offsetInWindow, int type) {
        if (a()) {
            final ViewParent parent = d(type);
            if (parent == null) {
                return false;
            }

            if (dx != 0 || dy != 0) {
                int startX = 0;
                int startY = 0;
                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
                    startX = offsetInWindow[0];
                    startY = offsetInWindow[1];
                }

                // With no consumed array, the reused buffer e collects the result. It is zeroed so
                // the return value reflects only this dispatch.
                if (consumed == null) {
                    if (e == null) {
                        e = new int[2];
                    }
                    consumed = e;
                }
                consumed[0] = 0;
                consumed[1] = 0;
                ViewParentCompat.onNestedPreScroll(parent, c, dx, dy, consumed, type);

                if (offsetInWindow != null) {
                    c.getLocationInWindow(offsetInWindow);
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
    public boolean a(float velocityX, float velocityY, boolean consumed) {
        if (a()) {
            final ViewParent parent = d(0);
            if (parent != null) {
                return ViewParentCompat.onNestedFling(parent, c, velocityX, velocityY, consumed);
            }
        }
        return false;
    }

    public boolean a(float velocityX, float velocityY) {
        if (a()) {
            final ViewParent parent = d(0);
            if (parent != null) {
                return ViewParentCompat.onNestedPreFling(parent, c, velocityX, velocityY);
            }
        }
        return false;
    }


    // Only scroll types 0 and 1 have a parent
    private ViewParent d(int type) {
        switch (type) {
            case 0:
                return a;
            case 1:
                return b;
        }
        return null;
    }

    /**
     * Other types are ignored, so d(type) stays null for them.
     */
    private void a(int type, ViewParent parent) {
        switch (type) {
            case 0:
                a = parent;
                break;
            case 1:
                b = parent;
                break;
        }
    }
}
