package com.cynelin.multiquery.widget.popup;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.PopupWindow;

/**
 * A PopupWindow built from a layout. The inflate listener wires up the inflated view, and
 * getWidth/getHeight give its measured size so callers can place the popup beside its anchor.
 */
public class CustomPopup extends PopupWindow {
    private final View contentView;

    public interface ViewInflateListener {
        void onViewInflated(View view, int layoutResId);
    }

    private CustomPopup(View contentView, int width, int height) {
        super(contentView, width, height);
        this.contentView = contentView;
        // Focusable with a background, so a touch outside or back closes it.
        setFocusable(true);
        setOutsideTouchable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        contentView.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);
    }

    @Override
    public int getWidth() {
        return contentView.getMeasuredWidth();
    }

    @Override
    public int getHeight() {
        return contentView.getMeasuredHeight();
    }

    public static class Builder {
        private final Context context;
        private int layoutResId;
        private int width;
        private int height;
        private int animationStyle = -1;
        private ViewInflateListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        public Builder setView(int layoutResId) {
            this.layoutResId = layoutResId;
            return this;
        }

        public Builder setWidthAndHeight(int width, int height) {
            this.width = width;
            this.height = height;
            return this;
        }

        public Builder setAnimationStyle(int animationStyle) {
            this.animationStyle = animationStyle;
            return this;
        }

        public Builder setViewInflateListener(ViewInflateListener listener) {
            this.listener = listener;
            return this;
        }

        public CustomPopup create() {
            View view = LayoutInflater.from(context).inflate(layoutResId, null);
            if (listener != null) {
                listener.onViewInflated(view, layoutResId);
            }
            CustomPopup popup = new CustomPopup(view, width, height);
            popup.setAnimationStyle(animationStyle);
            return popup;
        }
    }
}
