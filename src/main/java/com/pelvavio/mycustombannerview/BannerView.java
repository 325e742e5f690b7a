package com.pelvavio.mycustombannerview;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

/**
 * A banner: pages of a {@link BannerAdapter} in a ViewPager, with the adapter's dot hint view laid over
 * the bottom end; startRoll() moves to the next page every few seconds, wrapping round, at the speed of a
 * {@link BannerScroller}. Each page change is handed to {@link BannerAdapter#getPageSelect(int)}.
 */
public class BannerView extends FrameLayout {

    private static final long ROLL_INTERVAL = 3000;

    private final ViewPager pager;
    private BannerAdapter adapter;
    private View dotHintView;
    private boolean rolling;

    private final Runnable roll = new Runnable() {
        @Override
        public void run() {
            if (adapter != null && adapter.getCount() > 1) {
                pager.setCurrentItem((pager.getCurrentItem() + 1) % adapter.getCount(), true);
            }
            postDelayed(this, ROLL_INTERVAL);
        }
    };

    public BannerView(Context context) {
        this(context, null);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        pager = new ViewPager(context);
        addView(pager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        try {
            Field scroller = ViewPager.class.getDeclaredField("mScroller");
            scroller.setAccessible(true);
            scroller.set(pager, new BannerScroller(context));
        } catch (ReflectiveOperationException ignored) {
            // the pager keeps its own scroller and speed
        }
        pager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                if (adapter != null) {
                    adapter.getPageSelect(position);
                }
            }
        });
    }

    public void setAdapter(BannerAdapter bannerAdapter) {
        adapter = bannerAdapter;
        if (dotHintView != null) {
            removeView(dotHintView);
        }
        dotHintView = bannerAdapter.setDotHintView();
        if (dotHintView != null) {
            addView(dotHintView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.BOTTOM | Gravity.END));
        }
        pager.setAdapter(new Pages(bannerAdapter));
        if (bannerAdapter.getCount() > 0) {
            bannerAdapter.getPageSelect(0);
        }
    }

    /** Moves on to the next page every few seconds until the view leaves the window. */
    public void startRoll() {
        removeCallbacks(roll);
        rolling = true;
        postDelayed(roll, ROLL_INTERVAL);
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (rolling) {
            startRoll();
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        removeCallbacks(roll);
        super.onDetachedFromWindow();
    }

    /** Hands the banner adapter's views to the pager, giving each removed page back as convertView. */
    private static final class Pages extends PagerAdapter {
        private final BannerAdapter adapter;
        private final List<View> recycled = new ArrayList<>();

        Pages(BannerAdapter adapter) {
            this.adapter = adapter;
        }

        @Override
        public int getCount() {
            return adapter.getCount();
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            View convertView = recycled.isEmpty() ? null : recycled.remove(recycled.size() - 1);
            View view = adapter.getView(position, convertView);
            container.addView(view);
            return view;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            container.removeView((View) object);
            recycled.add((View) object);
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }
    }
}
