// Stand-in for PagerSlidingTabStrip: the served 1.0.1 binds to the old support-library ViewPager,
// so this is an icon tab strip for androidx's ViewPager. One icon tab per page (from the adapter's
// IconTabProvider), a tap selects the page, and an indicator under the selected tab follows the
// pager's scrolling; the strip scrolls to keep it in view.
package com.astuetz;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;
import android.widget.HorizontalScrollView;
import android.widget.ImageButton;
import android.widget.LinearLayout;

import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

public class PagerSlidingTabStrip extends HorizontalScrollView {

    /** Implemented by the pager's adapter: the icon of each page's tab. */
    public interface IconTabProvider {
        int getPageIconResId(int position);
    }

    private final LinearLayout tabsContainer;
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final int indicatorHeight;
    private final int tabPadding;
    private final PageListener pageListener = new PageListener();

    private ViewPager pager;
    private ViewPager.OnPageChangeListener delegateListener;
    private int currentPosition;
    private float currentPositionOffset;
    private boolean scrollAfterLayout;

    public PagerSlidingTabStrip(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PagerSlidingTabStrip(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        float density = getResources().getDisplayMetrics().density;
        indicatorHeight = Math.round(3 * density);
        tabPadding = Math.round(12 * density);
        indicatorPaint.setColor(0xFF666666);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        addView(tabsContainer, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setViewPager(ViewPager pager) {
        if (pager.getAdapter() == null) {
            throw new IllegalStateException("the ViewPager has no adapter");
        }
        // Throws for any adapter that is not an IconTabProvider. The library's strip accepts such
        // adapters and builds text tabs from the adapter's page titles.
        if (!(pager.getAdapter() instanceof IconTabProvider)) {
            throw new IllegalStateException("the ViewPager's adapter is not an IconTabProvider");
        }
        if (this.pager != null) {
            this.pager.removeOnPageChangeListener(pageListener);
        }
        this.pager = pager;
        pager.addOnPageChangeListener(pageListener);
        notifyDataSetChanged();
    }

    public void setOnPageChangeListener(ViewPager.OnPageChangeListener listener) {
        delegateListener = listener;
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** Rebuilds the tabs from the adapter (page count and icons). */
    public void notifyDataSetChanged() {
        if (pager == null) {
            return; // no tabs until setViewPager
        }
        tabsContainer.removeAllViews();
        PagerAdapter adapter = pager.getAdapter();
        IconTabProvider icons = (IconTabProvider) adapter;
        int count = adapter.getCount();
        for (int i = 0; i < count; i++) {
            final int position = i;
            ImageButton tab = new ImageButton(getContext());
            tab.setImageResource(icons.getPageIconResId(position));
            tab.setBackground(null);
            tab.setAdjustViewBounds(true);
            tab.setPadding(tabPadding, 0, tabPadding, 0);
            tab.setFocusable(true);
            tab.setOnClickListener(v -> pager.setCurrentItem(position));
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        }
        currentPosition = Math.min(pager.getCurrentItem(), Math.max(count - 1, 0));
        currentPositionOffset = 0f;
        updateSelection(currentPosition);
        scrollAfterLayout = true;
        requestLayout();
        invalidate();
    }

    @Override
    protected void onLayout(boolean changed, int l, int t, int r, int b) {
        super.onLayout(changed, l, t, r, b);
        if (scrollAfterLayout) {
            scrollAfterLayout = false;
            scrollToIndicator();
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        float[] span = indicatorSpan();
        if (span == null) {
            return;
        }
        int height = getHeight();
        // Only the indicator is drawn. The library's strip also draws a full-width underline and
        // dividers between tabs.
        canvas.drawRect(span[0], height - indicatorHeight, span[1], height, indicatorPaint);
    }

    /** Left and right edges of the indicator: the current tab, blended into the next one while scrolling. */
    private float[] indicatorSpan() {
        int count = tabsContainer.getChildCount();
        if (count == 0 || currentPosition >= count) {
            return null;
        }
        View tab = tabsContainer.getChildAt(currentPosition);
        float left = tab.getLeft();
        float right = tab.getRight();
        if (currentPositionOffset > 0f && currentPosition + 1 < count) {
            View next = tabsContainer.getChildAt(currentPosition + 1);
            left += (next.getLeft() - left) * currentPositionOffset;
            right += (next.getRight() - right) * currentPositionOffset;
        }
        return new float[] {left, right};
    }

    /** Scrolls so the indicator is centred (as far as the strip can scroll). */
    private void scrollToIndicator() {
        float[] span = indicatorSpan();
        if (span != null) {
            // Centres the indicator in the strip. The library's strip instead scrolls the selected
            // tab's left edge to a fixed offset from the strip's start.
            scrollTo(Math.round((span[0] + span[1]) / 2f - getWidth() / 2f), 0);
        }
    }

    private void updateSelection(int selected) {
        for (int i = 0; i < tabsContainer.getChildCount(); i++) {
            tabsContainer.getChildAt(i).setSelected(i == selected);
        }
    }

    private class PageListener implements ViewPager.OnPageChangeListener {
        private int scrollState = ViewPager.SCROLL_STATE_IDLE;

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            currentPosition = position;
            currentPositionOffset = positionOffset;
            scrollToIndicator();
            invalidate();
            if (delegateListener != null) {
                delegateListener.onPageScrolled(position, positionOffset, positionOffsetPixels);
            }
        }

        @Override
        public void onPageSelected(int position) {
            updateSelection(position);
            if (scrollState == ViewPager.SCROLL_STATE_IDLE) {
                // A jump with no scroll (e.g. setCurrentItem without smooth scrolling) still moves the indicator.
                currentPosition = position;
                currentPositionOffset = 0f;
                scrollToIndicator();
                invalidate();
            }
            if (delegateListener != null) {
                delegateListener.onPageSelected(position);
            }
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollState = state;
            if (state == ViewPager.SCROLL_STATE_IDLE) {
                currentPosition = pager.getCurrentItem();
                currentPositionOffset = 0f;
                scrollToIndicator();
                invalidate();
            }
            if (delegateListener != null) {
                delegateListener.onPageScrollStateChanged(state);
            }
        }
    }
}
