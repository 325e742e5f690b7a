package com.melvotra.android.events;

import android.graphics.Rect;
import android.view.View;

import java.util.Comparator;

/**
 * Orders views by the left edge of their bounds, then by top. Views with equal bounds compare
 * as equal.
 */
class ViewPositionComparator implements Comparator {
    public int compareViews(View view1, View view2) {
        return compareByPosition(view1, view2);
    }

    public int compareByPosition(View view1, View view2) {
        Rect r1 = DrawableUtils.getScreenRect(view1);
        Rect r2 = DrawableUtils.getScreenRect(view2);
        if (r1.left == r2.left) {
            if (r1.top > r2.top) {
                return 1;
            }
            return r1.top < r2.top ? -1 : 0;
        }
        if (r1.left > r2.left) {
            return 1;
        }
        return -1;
    }

    @Override
    public int compare(Object obj, Object obj2) {
        return compareViews((View) obj, (View) obj2);
    }
}
