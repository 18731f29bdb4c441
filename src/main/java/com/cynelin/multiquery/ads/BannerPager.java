/*
 * Runs an endlessly looping carousel of three fixed icons with a square page indicator and a
 * 5-second auto-advance, and each icon opens a WebViewActivity page when tapped. attach() finds
 * the pager and indicator and swaps the ViewPager's scroller and fling threshold by reflection. It
 * then registers this object as the indicator's page listener and calls setupPager. With more than
 * one icon the adapter reports Integer.MAX_VALUE pages and the pager starts at a large multiple of
 * the icon count, so it can move either way. Positions are reduced modulo realPageCount. The
 * auto-scroll task steps by scrollDirection, which onPageSelected updates from the last move, and
 * dragging pauses it until the pager is idle.
 */
package com.cynelin.multiquery.ads;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.view.animation.AccelerateInterpolator;
import android.widget.ImageView;

import com.cynelin.multiquery.R;
import com.cynelin.multiquery.flipperview.FixedDurationScroller;
import com.cynelin.multiquery.flipperview.SquarePageIndicator;
import com.cynelin.multiquery.webview.WebViewActivity;

import java.lang.reflect.Field;

/**
 * 功能：轮播图。
 */
public class BannerPager implements ViewPager.OnPageChangeListener {
    /**
     * 活动
     */
    private Activity activity;
    /**
     * 图标
     */
    private int[] bannerIcons = new int[]{R.mipmap.icon_menu, R.mipmap.icon_express, R.mipmap.icon_travel};
    /**
     * 页面切换处理器
     */
    private Handler handler = new Handler();
    /**
     * 广告图页面Pager
     */
    private ViewPager pager;
    /**
     * 适配器
     */
    private BannerPagerAdapter adapter;
    /**
     * 滚动方向
     */
    protected int scrollDirection = 1;
    /**
     * 前一个位置
     */
    private int lastPosition = 1000;
    /**
     * 是否自动滚动
     */
    private boolean autoScrollEnabled = true;
    /**
     * 实际页数
     */
    private int realPageCount = 1;
    /**
     * 滚动任务
     */
    private Runnable autoScrollTask;
    /**
     * 页面指示器
     */
    private SquarePageIndicator indicator;

    /**
     * 设置Pager
     */
    private void setupPager() {
        //适配器、Pager、图标或指示器为空
        if (adapter == null || pager == null || bannerIcons == null || indicator == null) {
            //不执行逻辑
            return;
        }
        //图标大于0
        if (bannerIcons.length > 0) {
            //实际处理的页数改变
            realPageCount = bannerIcons.length;
        }
        //设置适配器
        pager.setAdapter(adapter);
        //大于1页
        if (adapter.getCount() > 1) {
            //记录起始位置，-1为向左滚动，1为向右滚动
            lastPosition = (scrollDirection == -1) ? (bannerIcons.length * 1000 + 1) : (bannerIcons.length * 1000);
            //设定当前显示的页面
            pager.setCurrentItem(bannerIcons.length * 1000);
            //指示器显示
            indicator.setVisibility(View.VISIBLE);
            //设置总页数
            indicator.setTotalPage(realPageCount);
            //将ViewPager绑定到指示器
            indicator.bindViewPager(pager, 0);
            //开始滚动定时器
            startAutoScroll();
        } else {
            //直接隐藏指示器
            indicator.setVisibility(View.GONE);
        }
    }

    /**
     * 开始自动滚动定时器
     */
    public void startAutoScroll() {
        //已在自动滚动
        if (autoScrollEnabled) {
            //停止滚动
            stopAutoScroll();
        }
        //开启自动滚动
        autoScrollEnabled = true;
        //当处理器为空
        if (handler == null) {
            //创建处理器
            handler = new Handler();
        }
        //当定时任务为空
        if (autoScrollTask == null) {
            //生成滚动任务
            autoScrollTask = new Runnable() {
                // The task reposts itself every 5000 ms and moves by scrollDirection, so from
                // position 3000 it goes to 3001 or 2999. It stops rescheduling when the pager or
                // handler is null, and stopAutoScroll cancels any pending run.
                @Override
                public void run() {
                    //当pager与处理器不为空
                    if (pager != null && handler != null) {
                        //跳转到pager下一个页面
                        pager.setCurrentItem(pager.getCurrentItem() + scrollDirection);
                        //5秒后再次执行
                        handler.postDelayed(autoScrollTask, 5000);
                    }
                }
            };
        }
        //移除自动滚动任务
        handler.removeCallbacks(autoScrollTask);
        //5秒后执行滚动任务
        handler.postDelayed(autoScrollTask, 5000);
    }

    /**
     * 依附在界面上
     *
     * @param activity 活动
     */
    public void attach(Activity activity) {
        //获取当前活动
        this.activity = activity;
        //查找滚动子容器
        pager = activity.findViewById(R.id.view_pager);
        //查找指示器
        indicator = activity.findViewById(R.id.ad_indicator);
        // Reflection on ViewPager's private fields mScroller and mMinimumVelocity installs
        // FixedDurationScroller with an accelerating interpolator and halves the minimum fling
        // velocity, so lighter flicks change the page. This runs before setupPager, so the first
        // setCurrentItem already uses it. Any failure, such as a missing field, is printed, and
        // the pager keeps its defaults.
        try {
            //获取ViewPager的滚动器字段
            Field field = ViewPager.class.getDeclaredField("mScroller");
            //可访问
            field.setAccessible(true);
            //创建自定义滚动器
            FixedDurationScroller scroller = new FixedDurationScroller(pager.getContext(), new AccelerateInterpolator());
            //替换滚动器
            field.set(pager, scroller);
            //获取最小滑动速度字段
            field = ViewPager.class.getDeclaredField("mMinimumVelocity");
            //可访问
            field.setAccessible(true);
            //最小滑动速度减半
            int minimumVelocity = ViewConfiguration.get(this.activity).getScaledMinimumFlingVelocity() / 2;
            //设置新的最小滑动速度
            field.setInt(pager, minimumVelocity);
        } catch (Exception e) {
            //捕获异常
            e.printStackTrace();
        }
        //指示器吸附
        indicator.setSnap(true);
        //设置指示器页面改变监听事件
        indicator.setOnPageChangeListener(this);
        //适配器
        adapter = new BannerPagerAdapter(this.activity);
        //设置广告页面
        setupPager();
    }

    /**
     * 停止滚动
     */
    public void stopAutoScroll() {
        //关闭自动滚动
        this.autoScrollEnabled = false;
        //当处理器不为空
        if (handler != null) {
            //移除滚动任务
            handler.removeCallbacks(autoScrollTask);
        }
    }

    /**
     * A drag stops the timer, and SETTLING leaves it stopped until the page lands. IDLE restarts
     * it only if it was stopped, so an idle report while auto-scroll runs does not reset the
     * pending 5-second wait.
     */
    @Override
    public void onPageScrollStateChanged(int state) {
        switch (state) {
            case ViewPager.SCROLL_STATE_IDLE:
                if (!autoScrollEnabled) {
                    //启动滚动定时器
                    startAutoScroll();
                }
                break;
            case ViewPager.SCROLL_STATE_DRAGGING:
                //停止自动滚动
                stopAutoScroll();
                break;
            case ViewPager.SCROLL_STATE_SETTLING:
                break;
            // Any other state code is treated like IDLE.
            default:
                if (!autoScrollEnabled) {
                    //启动滚动定时器
                    startAutoScroll();
                }
                break;
        }
    }

    /**
     * Offsets are not used here; the direction comes only from onPageSelected.
     */
    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

    }

    /**
     * Example: a swipe back from 3005 to 3004 leaves lastPosition 3005 > 3004, so scrollDirection
     * becomes -1 and later auto-advances continue leftward. A move to a higher index switches it
     * back to +1.
     */
    @Override
    public void onPageSelected(int position) {
        //根据位置变化确定滚动方向
        scrollDirection = (lastPosition > position) ? -1 : 1;
        //记录当前页面
        lastPosition = position;
    }

    /**
     * 广告适配器
     */
    public class BannerPagerAdapter extends PagerAdapter {
        /**
         * 布局加载器
         */
        private LayoutInflater inflater;

        /**
         * 构造函数
         *
         * @param context 上下文环境
         */
        public BannerPagerAdapter(Context context) {
            //获取布局加载器
            inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        }

        /**
         * 数据删除
         *
         * @param container 子容器
         * @param position  位置
         * @param object    对象
         */
        @Override
        public void destroyItem(View container, int position, Object object) {
            //从容器中移除子视图
            ((ViewPager) container).removeView((View) object);
        }

        /**
         * 页面数量
         *
         * @return 页面数量
         */
        @Override
        public int getCount() {
            //图标数组长度为0
            if (bannerIcons.length == 0) {
                //图标数量为0
                return 0;
            }
            // getCount reads realPageCount, which setupPager sets from the icon array before
            // calling setAdapter. One page means no looping. With several pages, Integer.MAX_VALUE
            // lets setupPager start at 3 * 1000 = 3000, where 3000 % 3 = 0 shows the first icon
            // with room to scroll both ways.
            if (realPageCount == 1) {
                return 1;
            }
            //多页时无限循环
            return Integer.MAX_VALUE;
        }

        /**
         * 判断视图是否与对象对应
         *
         * @param view   视图
         * @param object 对象
         * @return 是否对应
         */
        @Override
        public boolean isViewFromObject(View view, Object object) {
            // instantiateItem returns the inflated page view itself, so an identity check is the
            // match test.
            return view == object;
        }

        /**
         * 使视图在容器中可见
         *
         * @param container 子视图
         * @param position  页面位置
         * @return 页面视图
         */
        @Override
        public Object instantiateItem(ViewGroup container, int position) {
            //活动、布局加载器或图标为空
            if (activity == null || inflater == null || bannerIcons == null) {
                //不执行任何逻辑
                return null;
            }
            //获取当前的页面
            final int page = position % realPageCount;
            //获取广告View
            View v = inflater.inflate(R.layout.item_banner, null);
            //标记页码
            v.setTag(page);
            //获取图片控件
            ImageView adImg = v.findViewById(R.id.iv_banner);

            //添加到容器
            container.addView(v);
            //设置图片
            adImg.setImageResource(bannerIcons[page]);
            //点击跳转到对应网页
            adImg.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    //url
                    String url;
                    //标题
                    String title;
                    // page was fixed when the view was built. For example, position 3004 gives
                    // 3004 % 3 = 1, the second icon, which opens the kuaidi page. Index 0 opens
                    // caipu and any other index opens chuxing, in the same order as bannerIcons.
                    if (page == 0) {
                        //获取菜谱网址
                        url = activity.getString(R.string.caipu_url);
                        //获取菜谱标题
                        title = activity.getString(R.string.caipu_title);
                    } else if (page == 1) {
                        //获取快递URL
                        url = activity.getString(R.string.kuaidi_url);
                        //获取快递标题
                        title = activity.getString(R.string.kuaidi_title);
                    } else {
                        //获取出行网址
                        url = activity.getString(R.string.chuxing_url);
                        //获取出行标题
                        title = activity.getString(R.string.chuxing_title);
                    }
                    //生成Intent
                    Intent intent = new Intent(activity, WebViewActivity.class);
                    //标题
                    intent.putExtra("title", title);
                    //网址
                    intent.putExtra("url", url);
                    //跳转
                    activity.startActivity(intent);
                }
            });
            // The returned view is the key object that isViewFromObject and destroyItem receive
            // later, and destroyItem removes it from the pager.
            return v;
        }
    }
}
