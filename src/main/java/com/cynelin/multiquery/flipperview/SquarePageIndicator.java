/*
 * Draws a row or column of dots, one per page, with a filled dot marking the selected page of a
 * bound ViewPager. setViewPager registers this view as the pager's page-change listener.
 * onPageScrollStateChanged and onPageSelected update scrollState, currentPage and selectedItem,
 * then forward each event to an optional external listener, and onDraw paints from that state.
 * When totalPage is nonzero it replaces the adapter's count and positions are reduced modulo it,
 * so a pager with more positions than real pages still maps onto totalPage dots. A pager must be
 * bound before setCurrentItem is called.
 */
package com.cynelin.multiquery.flipperview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.View;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.DensityUtils;

public class SquarePageIndicator extends View implements PageIndicator {
    private final static int HORIZONTAL = 0;
    private final static int VERTICAL = 1;
    /**
     * Unselected dots; skipped entirely while its alpha is 0.
     */
    private final Paint pagePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Ring around each unselected dot, drawn only when its stroke width is above 0.
     */
    private final Paint strokePaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * Marker dot for the selected page, drawn last over the others.
     */
    private final Paint fillPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    /**
     * 0 means use the adapter's count; any other value overrides it and wraps positions, e.g.
     * totalPage 4 maps position 9 to dot 1.
     */
    private int totalPage = 0;
    private ViewPager viewPager;
    private ViewPager.OnPageChangeListener pageChangeListener;
    /**
     * Last state reported by the pager; unless snap is set, onPageSelected only moves the marker
     * while this is idle.
     */
    private int scrollState;
    private int currentPage;
    /**
     * The marker is placed at selectedItem when snap is on, and at currentPage plus pageOffset
     * when it is off.
     */
    private int selectedItem;
    private boolean centered;
    private boolean snap;
    private int orientation;
    private float pageOffset;
    
    public SquarePageIndicator(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }
    
    public SquarePageIndicator(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        
        // In the layout editor the constructor stops here, leaving radius at 0 and the paints at
        // their defaults.
        if (isInEditMode()) {
            return;
        }
        // Dot radius of 3 dp converted to pixels; all spacing and sizing below is in multiples of
        // it.
        float radius = DensityUtils.dp2px(context, 3.0F);
        centered = true;
        orientation = HORIZONTAL;
    
    
        pagePaint.setStyle(Paint.Style.FILL);
        pagePaint.setColor(getResources().getColor(R.color.custom_white));
    
    
        strokePaint.setStyle(Paint.Style.STROKE);
        // Transparent with width 0 by default, so no ring is drawn until setStrokeWidth gives it a
        // positive width.
        strokePaint.setColor(Color.TRANSPARENT);
        strokePaint.setStrokeWidth(0);
    
    
        fillPaint.setStyle(Paint.Style.FILL);
        fillPaint.setColor(getResources().getColor(R.color.color_33a6ff));
    
        this.radius = radius;
        snap = false;
    }
    
    private int measureWidth(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int width = MeasureSpec.getSize(measureSpec);
        
        // An exact size is kept as given; without a bound pager there is no count, so the offered
        // size is returned as well.
        if (mode == MeasureSpec.EXACTLY || viewPager == null) {
            //We were told how big to be
        } else {
            //Calculate the width according the views count
            int count = totalPage == 0 ? viewPager.getAdapter().getCount() : totalPage;
            // Each dot takes 5 radii, plus padding and 1 px; e.g. 4 dots at radius 6 px with no
            // padding want 121 px.
            int desiredWidth = (int) (getPaddingLeft() + getPaddingRight()
                    + count * 5 * radius + 1);
            //MeasureSpec.AT_MOST
            if (mode == MeasureSpec.AT_MOST) {
                // Under AT_MOST the wanted size is capped at the offered size.
                width = Math.min(desiredWidth, width);
            } else {
                width = desiredWidth;
            }
        }
        return width;
    }
    
    /**
     * The wanted height is one dot's diameter plus padding and 1 px, e.g. 13 px for radius 6 px,
     * with the same EXACTLY and AT_MOST handling as the width.
     */
    private int measureHeight(int measureSpec) {
        int mode = MeasureSpec.getMode(measureSpec);
        int height = MeasureSpec.getSize(measureSpec);
        if (mode == MeasureSpec.EXACTLY) {
            //We were told how big to be
        } else {
            //Measure the height
            int desiredHeight = (int) (2 * radius + getPaddingTop() + getPaddingBottom() + 1);
            //MeasureSpec.AT_MOST
            if (mode == MeasureSpec.AT_MOST) {
                height = Math.min(desiredHeight, height);
            } else {
                height = desiredHeight;
            }
        }
        return height;
    }
    
    /**
     * Binding must come first, because setCurrentItem throws while no pager is bound.
     */
    public void bindViewPager(ViewPager viewPager, int initialPosition) {
        //Set the view pager
        setViewPager(viewPager);
        //Set the initial position
        setCurrentItem(initialPosition);
    }
    
    public int getFillColor() {
        return fillPaint.getColor();
    }
    
    public int getOrientation() {
        return orientation;
    }
    
    public int getPageColor() {
        return pagePaint.getColor();
    }
    
    private float radius;
    
    public float getRadius() {
        return radius;
    }
    
    public int getStrokeColor() {
        return strokePaint.getColor();
    }
    
    public float getStrokeWidth() {
        return strokePaint.getStrokeWidth();
    }
    
    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        
        if (viewPager == null) {
            return;
        }
        
        // Same count rule as measuring: totalPage if set, otherwise the adapter's count.
        final int count = totalPage == 0 ? viewPager.getAdapter().getCount() : totalPage;
        if (count == 0) {
            return;
        }
        
        // A position past the last dot, e.g. after the adapter shrinks, is clamped to the last
        // dot; setCurrentItem posts another invalidate, so the dots are drawn on the next pass
        // instead of this one.
        if (currentPage >= count) {
            setCurrentItem(count - 1);
            return;
        }
        
        int longSize;
        int longPaddingBefore;
        int longPaddingAfter;
        int shortPaddingBefore;
        
        // The long axis is the one the dots run along and the short axis runs across it; vertical
        // orientation swaps width for height and the paddings to match.
        if (orientation == HORIZONTAL) {
            longSize = getWidth();
            longPaddingBefore = getPaddingLeft();
            longPaddingAfter = getPaddingRight();
            shortPaddingBefore = getPaddingTop();
        } else {
            longSize = getHeight();
            longPaddingBefore = getPaddingTop();
            longPaddingAfter = getPaddingBottom();
            shortPaddingBefore = getPaddingLeft();
        }
        
        final float radius = this.radius;
        float dotSpacing = 5.0f * radius;
        final float shortOffset = shortPaddingBefore + radius;
        // The first dot center sits 2.3 radii past the leading padding.
        final float longOffset = (float)(radius * 2.3 + longPaddingBefore);
        
        float first = longOffset;
        if (centered) {
            
            // Centering adds half the free inner length minus half the dot run; e.g. width 200 px,
            // no padding, radius 6 px and 4 dots give spacing 30 and offset 13.8 plus 100 - 60, so
            // the centers are at 53.8, 83.8, 113.8 and 143.8.
            first += ((longSize - longPaddingBefore - longPaddingAfter) / 2.0f) - ((count * dotSpacing) / 2.0f);
        }
        
        float pageDrawRadius = this.radius;
        // With a positive stroke the page dot shrinks by half the stroke width, so the ring drawn
        // at full radius is not covered by it.
        if (strokePaint.getStrokeWidth() > 0) {
            pageDrawRadius -= strokePaint.getStrokeWidth() / 2.0f;
        }
        
        for (int iLoop = 0; iLoop < count; iLoop++) {
            float drawLong = first + (iLoop * dotSpacing);
            float drawShort = shortOffset;
            
            if (pagePaint.getAlpha() > 0) {
                if (orientation == HORIZONTAL) {
                    canvas.drawCircle(drawLong, drawShort, pageDrawRadius, pagePaint);
                } else {
                    canvas.drawCircle(drawShort, drawLong, pageDrawRadius, pagePaint);
                }
            }
            
            // This differs from radius only when a stroke width is set, so the ring is drawn only
            // then.
            if (pageDrawRadius != radius) {
                if (orientation == HORIZONTAL) {
                    canvas.drawCircle(drawLong, drawShort, radius, strokePaint);
                } else {
                    canvas.drawCircle(drawShort, drawLong, radius, strokePaint);
                }
            }
        }
        
        float cx = 0;
        // With snap the marker jumps straight to selectedItem; otherwise it sits at currentPage
        // shifted by pageOffset of one dot spacing.
        if (snap) {
            cx = selectedItem * dotSpacing;
        } else {
            cx = (currentPage + pageOffset) * dotSpacing;
        }
        if (orientation == HORIZONTAL) {
            canvas.drawCircle(first + cx, shortOffset, radius, fillPaint);
        } else {
            canvas.drawCircle(shortOffset, first + cx, radius, fillPaint);
        }
    }
    
    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        int measuredWidth;
        int measuredHeight;
        
        // Vertical orientation swaps the roles: the dot-count formula sizes the height and the
        // diameter formula sizes the width.
        if (orientation == HORIZONTAL) {
            measuredWidth = measureWidth(widthMeasureSpec);
            measuredHeight = measureHeight(heightMeasureSpec);
        } else {
            measuredWidth = measureHeight(widthMeasureSpec);
            measuredHeight = measureWidth(heightMeasureSpec);
        }
        
        setMeasuredDimension(measuredWidth, measuredHeight);
    }
    
    @Override
    public void onPageScrollStateChanged(int state) {
        // Recorded so that onPageSelected can tell whether the pager is still moving.
        scrollState = state;
        
        if (pageChangeListener != null) {
            pageChangeListener.onPageScrollStateChanged(state);
        }
    }
    
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
    }
    
    @Override
    public void onPageSelected(int position) {
        // Positions are wrapped by totalPage as in setCurrentItem; postInvalidate also redraws
        // when called off the UI thread.
        if (snap || scrollState == ViewPager.SCROLL_STATE_IDLE) {
            currentPage = totalPage == 0 ? position : position % totalPage;
            selectedItem = totalPage == 0 ? position : position % totalPage;
            postInvalidate();
        }
        // The external listener hears of every selection, even when the marker did not move.
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }
    
    @Override
    public void onRestoreInstanceState(Parcelable state) {
        // Assumes the state came from onSaveInstanceState below; both page fields are restored
        // from the single saved value.
        SavedState savedState = (SavedState) state;
        super.onRestoreInstanceState(savedState.getSuperState());
        currentPage = savedState.page;
        selectedItem = savedState.page;
        requestLayout();
    }
    
    @Override
    public Parcelable onSaveInstanceState() {
        Parcelable superState = super.onSaveInstanceState();
        SavedState savedState = new SavedState(superState);
        // Only currentPage is saved; selectedItem is rebuilt from it on restore.
        savedState.page = currentPage;
        return savedState;
    }
    
    public void setCentered(boolean centered) {
        this.centered = centered;
        invalidate();
    }
    
    public void setCurrentItem(int item) {
        if (viewPager == null) {
            throw new IllegalStateException("ViewPager has not been bound.");
        }
        // Wraps the item into range, e.g. 9 with totalPage 4 becomes 1; with totalPage 0 it is
        // kept as is, and onDraw clamps it if it is too large.
        if (totalPage != 0) {
            item = item % totalPage;
        }
        
        selectedItem = item;
        currentPage = item;
        postInvalidate();
    }
    
    public void setFillColor(int fillColor) {
        fillPaint.setColor(fillColor);
        invalidate();
    }
    
    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }
    
    /**
     * Requests a re-layout rather than just a redraw, since orientation swaps which measure
     * formula applies to each axis.
     */
    public void setOrientation(int orientation) {
        switch (orientation) {
            case HORIZONTAL:
            case VERTICAL:
            this.orientation = orientation;
            requestLayout();
            break;
        
            default:
            throw new IllegalArgumentException("Orientation must be either HORIZONTAL or VERTICAL.");
        }
    }
    
    public void setPageColor(int pageColor) {
        pagePaint.setColor(pageColor);
        invalidate();
    }
    
    public void setRadius(float radius) {
        this.radius = radius;
        invalidate();
    }
    
    public void setSnap(boolean snap) {
        this.snap = snap;
        invalidate();
    }
    
    public void setStrokeColor(int strokeColor) {
        strokePaint.setColor(strokeColor);
        invalidate();
    }
    
    public void setStrokeWidth(float strokeWidth) {
        strokePaint.setStrokeWidth(strokeWidth);
        invalidate();
    }
    
    /**
     * Does not invalidate; the new count is used at the next measure, draw or selection.
     */
    public void setTotalPage(int total) {
        this.totalPage = total;
    }
    
    public void setViewPager(ViewPager view) {
        // Rebinding the pager that is already bound does nothing.
        if (viewPager == view) {
            return;
        }
        // setOnPageChangeListener replaces the pager's single listener, so clearing it detaches
        // this view from the old pager; listeners added with addOnPageChangeListener are not
        // affected.
        if (viewPager != null) {
            viewPager.setOnPageChangeListener(null);
        }
        // A pager without an adapter is rejected, because counting the dots reads the adapter.
        if (view.getAdapter() == null) {
            throw new IllegalStateException("ViewPager does not have adapter instance.");
        }
        
        viewPager = view;
        // From here on the pager reports scroll state and selection to this view.
        viewPager.setOnPageChangeListener(this);
        postInvalidate();
    }
    
    /**
     * Carries the current page alongside the View's own saved state.
     */
    static class SavedState extends BaseSavedState {
        public static final Creator<SavedState> CREATOR = new Creator<SavedState>() {
            @Override
            public SavedState createFromParcel(Parcel in) {
                return new SavedState(in);
            }
            
            @Override
            public SavedState[] newArray(int size) {
                return new SavedState[size];
            }
        };
        
        int page;


        private SavedState(Parcel in) {
            super(in);
            // Reads in the same order writeToParcel writes: the superclass state first, then the
            // page.
            page = in.readInt();
        }
        
        public SavedState(Parcelable superState) {
            super(superState);
        }
        
        @Override
        public void writeToParcel(Parcel dest, int flags) {
            super.writeToParcel(dest, flags);
            dest.writeInt(page);
        }
    }
}
