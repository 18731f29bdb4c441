/*
 * A full-area state view that switches between a loading animation and a status panel with an
 * image, a message and a retry button, driven by integer codes passed to setState. Both
 * constructors call initView, which inflates the loading_view layout into this LinearLayout, keeps
 * its child views and starts the animated image once. Retry taps go through RetryClickListener to
 * the RetryListener set by the caller. Code 4 hides the whole view.
 */
package com.cynelin.multiquery.widget;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.annotation.UiThread;
import android.util.AttributeSet;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.utils.ImageLoader;

public class LoadingView extends LinearLayout {

    /**
     * Implemented by the owner of this view to reload when the user taps retry in the failure or
     * empty states.
     */
    public interface RetryListener {
        void onRetry();
    }

    private RetryListener retryListener;

    View contentView;
    Context context;
    View stateLayout;
    View loadingLayout;
    ImageView stateImage;
    TextView tipText;
    Button retryButton;
    ImageView loadingImage;
    /**
     * The same asset LoadingDialog uses; it is loaded once, with caching, in initView.
     */
    String loadingGifUrl = "file:///android_asset/loading.gif";

    public LoadingView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public LoadingView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    private void initView(final Context context) {
        this.context = context;
        contentView = View.inflate(this.context, R.layout.loading_view, null);
        stateLayout = contentView.findViewById(R.id.lv_state_ayout);
        loadingLayout = contentView.findViewById(R.id.lv_loading_layout);
        stateImage = contentView.findViewById(R.id.lv_state);
        tipText = contentView.findViewById(R.id.lv_tip);
        retryButton = contentView.findViewById(R.id.lv_btn);
        loadingImage = contentView.findViewById(R.id.loading_img);
        addView(contentView);

        //拦截点击事件，不向下层传递
        contentView.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View view) {
            }
        });

        //加载动态图
        ImageLoader.getInstance().loadImageWithCache(this.context, loadingImage, loadingGifUrl, true);
    }

    public void setOnRetryListener(RetryListener retryListener) {
        this.retryListener = retryListener;
    }

    @UiThread
    public void setState(int state) {
        this.state = state;
        switch (state) {
            case 1:
                //加载中...
                setVisibility(VISIBLE);
                // While loading the background is transparent, so content behind stays visible
                // around the animation; the status states use an opaque color_fefefe background.
                setBackgroundResource(R.color.transparent);
                loadingLayout.setVisibility(VISIBLE);
                stateLayout.setVisibility(GONE);
                break;
            case 2:
                //加载失败
                setVisibility(VISIBLE);
                setBackgroundResource(R.color.color_fefefe);
                loadingLayout.setVisibility(GONE);
                stateLayout.setVisibility(VISIBLE);
                stateImage.setImageResource(R.mipmap.common_loading_error);
                tipText.setText(R.string.common_loading_error);
                retryButton.setText(R.string.common_loading_refresh);
                retryButton.setVisibility(VISIBLE);
                // A new RetryClickListener is attached each time; it reads retryListener at click
                // time, so setOnRetryListener may be called before or after setState.
                retryButton.setOnClickListener(new RetryClickListener());
                break;
            case 3:
                //加载为空(暂无内容)
                setVisibility(VISIBLE);
                setBackgroundResource(R.color.color_fefefe);
                loadingLayout.setVisibility(GONE);
                stateLayout.setVisibility(VISIBLE);
                stateImage.setImageResource(R.mipmap.common_loading_no_content);
                tipText.setText(R.string.common_loading_empty);
                retryButton.setText(R.string.common_loading_refresh);
                retryButton.setVisibility(VISIBLE);
                retryButton.setOnClickListener(new RetryClickListener());
                break;
            case 4:
                //隐藏
                setVisibility(GONE);
                break;
            case 5:
                //我的收藏为空
                setVisibility(VISIBLE);
                setBackgroundResource(R.color.color_fefefe);
                loadingLayout.setVisibility(GONE);
                stateLayout.setVisibility(VISIBLE);
                stateImage.setImageResource(R.mipmap.common_loading_no_content);
                tipText.setText(R.string.not_collection);
                retryButton.setText(R.string.common_loading_refresh);
                // Cases 5 and 6 hide the retry button, so the listener attached below cannot be
                // tapped until case 2 or 3 shows the button again.
                retryButton.setVisibility(GONE);
                retryButton.setOnClickListener(new RetryClickListener());
                break;
            case 6:
                //历史记录为空
                setVisibility(VISIBLE);
                setBackgroundResource(R.color.color_fefefe);
                loadingLayout.setVisibility(GONE);
                stateLayout.setVisibility(VISIBLE);
                stateImage.setImageResource(R.mipmap.common_loading_no_content);
                tipText.setText(R.string.not_hitory);
                retryButton.setText(R.string.common_loading_refresh);
                retryButton.setVisibility(GONE);
                retryButton.setOnClickListener(new RetryClickListener());
                break;
        }
    }

    private class RetryClickListener implements OnClickListener {

        @Override
        public void onClick(View view) {
            // With no listener set, retry taps are ignored.
            if (retryListener != null) {
                retryListener.onRetry();
            }
        }
    }

    /**
     * Starts at 4, the hidden code, but the constructors do not call setState, so visibility comes
     * from the layout attributes until the first setState call.
     */
    private int state = 4;
}
