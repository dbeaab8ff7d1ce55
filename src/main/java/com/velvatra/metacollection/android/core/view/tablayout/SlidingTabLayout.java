/*
 * Builds a row of text tabs from a ViewPager's page titles and keeps it in step with the pager. A
 * tap selects that page; page scroll callbacks record the current page and offset, scroll the
 * strip and trigger a redraw, and page selection restyles the titles. The underline is drawn in
 * onDraw from currentTab and currentOffset, so it slides between tabs while a page is dragged.
 * setViewPager needs the adapter already set and must be called again to pick up a changed page
 * count.
 */
package com.velvatra.metacollection.android.core.view.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

/**
 * 和 ViewPager 联动的标签栏：每页一个标题，点击切页，选中页加粗并画下划线指示器。
 */
public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {

    /**
     * Used for the selected title and for the underline; other titles use the grey below.
     */
    private static final int SELECT_COLOR = Color.parseColor("#FEFEFE");
    private static final int UNSELECT_COLOR = Color.parseColor("#999999");

    /**
     * Sole child of the scroll view; its children are the tab TextViews, with index equal to page
     * position.
     */
    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private ViewPager viewPager;
    /**
     * The left page of the current scroll and the fraction toward the next one, both set by
     * onPageScrolled and read by onDraw.
     */
    private int currentTab;
    private float currentOffset;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setHorizontalScrollBarEnabled(false);
        // Stretches the tab row to at least the view's width; the tabs keep their own widths, so
        // any extra space stays at the end.
        setFillViewport(true);
        // ViewGroups skip onDraw by default; without this the underline is never drawn.
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(SELECT_COLOR);
    }

    /**
     * Builds one tab per page from the adapter's page titles; the adapter must be set first.
     */
    public void setViewPager(ViewPager viewPager) {
        this.viewPager = viewPager;
        // Removing before adding keeps a single registration when the same pager is set again.
        viewPager.removeOnPageChangeListener(this);
        viewPager.addOnPageChangeListener(this);
        // Old tabs are dropped so the row holds exactly one tab per page of the current adapter.
        tabsContainer.removeAllViews();
        PagerAdapter adapter = viewPager.getAdapter();
        // 12dp on each side, e.g. 36 pixels at density 3.
        int padding = dp(12);
        for (int i = 0; i < adapter.getCount(); i++) {
            TextView tab = new TextView(getContext());
            tab.setText(adapter.getPageTitle(i));
            tab.setGravity(Gravity.CENTER);
            tab.setTextSize(TypedValue.COMPLEX_UNIT_SP, 15);
            tab.setPadding(padding, 0, padding, 0);
            final int position = i;
            tab.setOnClickListener(v -> viewPager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT));
        }
        // Starts the underline under the pager's current page with no drag offset.
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    public TextView getTitleView(int index) {
        // Returns null for an index with no tab, as getChildAt does.
        return (TextView) tabsContainer.getChildAt(index);
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        // position is the page left of the scroll, so dragging from page 2 to 3 keeps it at 2
        // while the offset rises toward 1.
        currentTab = position;
        currentOffset = positionOffset;
        View tab = tabsContainer.getChildAt(position);
        // Targets the tab's point at the drag offset, centred in the view: left 300, width 200,
        // offset 0.5 and view width 1000 give 300 + 100 - 400 = 0; the scroll view clamps values
        // out of range.
        if (tab != null) {
            // Keeps the selected tab in view.
            smoothScrollTo(tab.getLeft() + (int) (positionOffset * tab.getWidth()) - (getWidth() - tab.getWidth()) / 2, 0);
        }
        // Redrawn on every scroll step so the underline follows the offset.
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        // Titles change style only once a page is selected, not gradually during a drag.
        updateTabStyles();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    private void updateTabStyles() {
        // With no pager set yet, the first tab counts as selected.
        int selected = viewPager == null ? 0 : viewPager.getCurrentItem();
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            TextView tab = (TextView) tabsContainer.getChildAt(i);
            tab.setTextColor(i == selected ? SELECT_COLOR : UNSELECT_COLOR);
            tab.setTypeface(i == selected ? Typeface.DEFAULT_BOLD : Typeface.DEFAULT);
        }
        invalidate();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        View tab = tabsContainer.getChildAt(currentTab);
        // Before any tabs exist getChildAt gives null and nothing is drawn.
        if (tab == null) {
            return;
        }
        // Slides the underline towards the next tab while the page is dragged.
        float left = tabsContainer.getLeft() + tab.getLeft() + tab.getPaddingLeft();
        float right = tabsContainer.getLeft() + tab.getRight() - tab.getPaddingRight();
        // Both edges move: left by the offset times this tab's width, right by the offset times
        // the next tab's width. E.g. tab 0 to 100, next 100 to 180, padding 12, offset 0.5: left
        // goes from 12 to 62 and right from 88 to 128, ending at 112 and 168 when the offset
        // reaches 1.
        View next = tabsContainer.getChildAt(currentTab + 1);
        if (next != null && currentOffset > 0) {
            left += currentOffset * tab.getWidth();
            right += currentOffset * next.getWidth();
        }
        // A 2dp bar along the bottom edge in content coordinates, so it scrolls with the tabs.
        canvas.drawRect(left, getHeight() - dp(2), right, getHeight(), indicatorPaint);
    }

    private int dp(float dp) {
        // Rounds to the nearest pixel: 2dp at density 2.625 is 5.25, plus 0.5 truncates to 5.
        return (int) (dp * getResources().getDisplayMetrics().density + 0.5f);
    }
}
