// Stand-in for youth Banner 1.4 (not served here): ViewPager carousel showing images through the ImageLoader, with title, page number and tap callback.
package com.youth.banner;

import android.content.Context;
import android.graphics.Color;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.youth.banner.listener.OnBannerListener;
import com.youth.banner.loader.ImageLoader;

import java.util.ArrayList;
import java.util.List;

public class Banner extends FrameLayout {
    /**
     * This matches the library's default of 2 s, but this stub has no setDelayTime or isAutoPlay,
     * so the carousel can be neither slowed nor switched off.
     */
    private static final int DELAY_TIME = 2000;

    private final ViewPager viewPager;
    private final LinearLayout titleBar;
    private final TextView titleView;
    private final TextView numView;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private ImageLoader imageLoader;
    private int bannerStyle = 1;
    private List<?> imageUrls = new ArrayList<>();
    private List<String> titles = new ArrayList<>();
    private OnBannerListener listener;
    private boolean started;

    /** 自动轮播：每 2 秒翻到下一页，末页之后回到第一页 */
    private final Runnable autoPlay = new Runnable() {
        @Override
        public void run() {
            int count = imageUrls.size();
            if (count > 1) {
                int next = (viewPager.getCurrentItem() + 1) % count;
                // The last page jumps back to the first without animation, where the library's
                // padded endless pager keeps scrolling forward; touching the banner does not pause
                // this loop as it does in the library.
                viewPager.setCurrentItem(next, next != 0);
                handler.postDelayed(this, DELAY_TIME);
            }
        }
    };

    public Banner(Context context) {
        this(context, null);
    }

    public Banner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public Banner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        viewPager = new ViewPager(context);
        addView(viewPager, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        titleBar = new LinearLayout(context);
        titleBar.setBackgroundColor(0x44000000);
        titleBar.setGravity(Gravity.CENTER_VERTICAL);
        int padding = (int) (8 * getResources().getDisplayMetrics().density);
        titleBar.setPadding(padding, padding / 2, padding, padding / 2);
        titleView = new TextView(context);
        titleView.setTextColor(Color.WHITE);
        titleView.setSingleLine(true);
        titleBar.addView(titleView, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1));
        numView = new TextView(context);
        numView.setTextColor(Color.WHITE);
        titleBar.addView(numView);
        titleBar.setVisibility(GONE);
        addView(titleBar, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT, Gravity.BOTTOM));

        viewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                showPage(position);
            }
        });
    }

    public Banner setImageLoader(ImageLoader imageLoader) {
        this.imageLoader = imageLoader;
        return this;
    }

    /** 1 圆点；2 数字；3 数字加标题；4、5 圆点加标题（本替代品不画圆点） */
    public Banner setBannerStyle(int bannerStyle) {
        this.bannerStyle = bannerStyle;
        return this;
    }

    public Banner setImages(List<?> imageUrls) {
        this.imageUrls = imageUrls;
        return this;
    }

    public Banner setBannerTitles(List<String> titles) {
        this.titles = titles;
        return this;
    }

    public Banner setOnBannerListener(OnBannerListener listener) {
        this.listener = listener;
        return this;
    }

    /** 按图片建页面，显示第一页的标题并开始轮播 */
    public Banner start() {
        handler.removeCallbacks(autoPlay);
        viewPager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return imageUrls.size();
            }

            @Override
            public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
                return view == object;
            }

            @NonNull
            @Override
            public Object instantiateItem(@NonNull ViewGroup container, int position) {
                ImageView imageView = new ImageView(getContext());
                imageView.setOnClickListener(v -> {
                    if (listener != null) {
                        listener.OnBannerClick(position);
                    }
                });
                container.addView(imageView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
                if (imageLoader != null) {
                    imageLoader.displayImage(getContext(), imageUrls.get(position), imageView);
                }
                return imageView;
            }

            @Override
            public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
                container.removeView((View) object);
            }
        });
        // Style 2 shows the page numbers inside the shaded title bar here, where the library shows
        // them in a separate number badge.
        titleBar.setVisibility(bannerStyle >= 2 ? VISIBLE : GONE);
        titleView.setVisibility(bannerStyle >= 3 ? VISIBLE : GONE);
        numView.setVisibility(bannerStyle == 2 || bannerStyle == 3 ? VISIBLE : GONE);
        showPage(0);
        started = true;
        if (isAttachedToWindow()) {
            handler.postDelayed(autoPlay, DELAY_TIME);
        }
        return this;
    }

    private void showPage(int position) {
        titleView.setText(titles != null && position < titles.size() ? titles.get(position) : "");
        numView.setText(imageUrls.isEmpty() ? "" : (position + 1) + "/" + imageUrls.size());
    }

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        if (started) {
            handler.removeCallbacks(autoPlay);
            handler.postDelayed(autoPlay, DELAY_TIME);
        }
    }

    @Override
    protected void onDetachedFromWindow() {
        handler.removeCallbacks(autoPlay);
        super.onDetachedFromWindow();
    }
}
