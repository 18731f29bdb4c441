/*
 * A Scroller whose scrolls always last the fixed duration field (150 ms), whichever startScroll
 * overload is called, so each scroll takes the same time regardless of distance.
 */
package com.cynelin.multiquery.flipperview;

import android.content.Context;
import android.view.animation.Interpolator;
import android.widget.Scroller;

public class FixedDurationScroller extends Scroller {
    private int duration = 150;

    public FixedDurationScroller(Context context,
	    Interpolator interpolator) {
	super(context, interpolator);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy) {
	super.startScroll(startX, startY, dx, dy, duration);
    }

    @Override
    public void startScroll(int startX, int startY, int dx, int dy, int duration) {
	// The duration argument is ignored in favour of the field.
	super.startScroll(startX, startY, dx, dy, this.duration);
    }

}
