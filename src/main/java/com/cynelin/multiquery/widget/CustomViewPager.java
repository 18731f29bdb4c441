/*
 * A ViewPager whose swipe paging can be switched off: with canScroll false both touch hooks return
 * false, so touches go to children and pages change only through setCurrentItem. Exceptions from
 * the base touch handling are caught and logged, and the event counts as unhandled. The
 * one-argument setCurrentItem uses the smoothScroll field, true by default.
 */
package com.cynelin.multiquery.widget;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;
import android.view.MotionEvent;

/**
 * 可重写onInterceptTouchEvent，onTouchEvent自定义设置ViewPager是否可以滚动
 *
 */
public class CustomViewPager extends ViewPager{
    /**
     * Off by default: swiping does nothing until setCanScroll(true).
     */
    private boolean canScroll=false;
    /**
     * Read only by setCurrentItem(int); setSmoothScroll(false) makes those calls jump without
     * animation.
     */
    private boolean smoothScroll=true;
    public CustomViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
    /**
     * 设置ViewPager可以滚动
     */
    public void setCanScroll(boolean canScroll){
       this.canScroll=canScroll;
    }

    public void setSmoothScroll(boolean smoothScroll){
        this.smoothScroll=smoothScroll;
    }
    @Override
    public boolean onInterceptTouchEvent(MotionEvent event) {
        try {
            // An IllegalArgumentException from the base interception is logged and reported as not
            // intercepted.
            return canScroll ? super.onInterceptTouchEvent(event) : false;
        } catch (IllegalArgumentException ex) {
            ex.printStackTrace();
        }
        return false;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(canScroll){
            // IllegalArgumentException and IndexOutOfBoundsException from the base handler are
            // logged, and false is returned.
            try {
                return super.onTouchEvent(event);
            } catch (IllegalArgumentException ex) {
                ex.printStackTrace();
            } catch (IndexOutOfBoundsException e) {
                e.printStackTrace();
            }
            return false;
        }
        return false;
    }

    @Override
    public void scrollTo(int x, int y) {
        super.scrollTo(x, y);
    }

    @Override
    public void setCurrentItem(int item, boolean smoothScroll) {
        super.setCurrentItem(item, smoothScroll);
    }

    @Override
    public void setCurrentItem(int item) {
        super.setCurrentItem(item,smoothScroll);
    }

}
