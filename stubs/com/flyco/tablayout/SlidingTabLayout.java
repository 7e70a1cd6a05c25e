// Stand-in for FlycoTabLayout com.flyco.tablayout.SlidingTabLayout: a horizontally scrolling strip
// of title tabs tied to a ViewPager (a tap selects the page, a page change selects the tab), with a
// sliding rounded indicator under the selected title and an optional count badge on each tab.
package com.flyco.tablayout;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.graphics.Typeface;
import android.graphics.drawable.GradientDrawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.HorizontalScrollView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.viewpager.widget.ViewPager;

import java.util.ArrayList;
import java.util.List;

public class SlidingTabLayout extends HorizontalScrollView implements ViewPager.OnPageChangeListener {
    /** setTextBold: titles never bold, bold only while selected, always bold. */
    private static final int TEXT_BOLD_NONE = 0;
    private static final int TEXT_BOLD_WHEN_SELECT = 1;
    private static final int TEXT_BOLD_BOTH = 2;

    private final LinearLayout tabsContainer;
    private final List<Tab> tabs = new ArrayList<>();
    private final Paint indicatorPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final RectF indicatorRect = new RectF();

    private ViewPager viewPager;
    private int currentTab;
    private float currentOffset;

    private int textSelectColor = 0xFFFFFFFF;
    private int textUnselectColor = 0xAAFFFFFF;
    private float textSizePx;
    private int textBold = TEXT_BOLD_NONE;
    private float indicatorHeightPx;
    private float indicatorCornerRadiusPx;

    public SlidingTabLayout(Context context) {
        this(context, null);
    }

    public SlidingTabLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        setFillViewport(true);
        setHorizontalScrollBarEnabled(false);
        setWillNotDraw(false);
        tabsContainer = new LinearLayout(context);
        tabsContainer.setOrientation(LinearLayout.HORIZONTAL);
        // A wide badge may reach into the padding of the next tab.
        tabsContainer.setClipChildren(false);
        addView(tabsContainer, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
        indicatorPaint.setColor(0xFFFFFFFF);
        textSizePx = sp(14);
        indicatorHeightPx = dp(2);
    }

    public void setTextSelectColor(int color) {
        textSelectColor = color;
        updateTabStyles();
    }

    public void setTextUnselectColor(int color) {
        textUnselectColor = color;
        updateTabStyles();
    }

    public void setIndicatorColor(int color) {
        indicatorPaint.setColor(color);
        invalidate();
    }

    /** In dp. */
    public void setIndicatorCornerRadius(float radiusDp) {
        indicatorCornerRadiusPx = dp(radiusDp);
        invalidate();
    }

    /** In dp. */
    public void setIndicatorHeight(float heightDp) {
        indicatorHeightPx = dp(heightDp);
        invalidate();
    }

    /** In sp. */
    public void setTextsize(float sizeSp) {
        textSizePx = sp(sizeSp);
        updateTabStyles();
    }

    /** 0: never bold, 1: bold while selected, 2: always bold. */
    public void setTextBold(int textBold) {
        this.textBold = textBold;
        updateTabStyles();
    }

    /** One tab per title, in order; the pager's pages must match the titles. */
    public void setViewPager(ViewPager pager, String[] titles) {
        if (viewPager != null) {
            viewPager.removeOnPageChangeListener(this);
        }
        viewPager = pager;
        viewPager.addOnPageChangeListener(this);
        tabsContainer.removeAllViews();
        tabs.clear();
        for (int i = 0; i < titles.length; i++) {
            Tab tab = new Tab(getContext(), titles[i]);
            final int position = i;
            tab.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    setCurrentTab(position);
                }
            });
            tabsContainer.addView(tab, new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.MATCH_PARENT, 1f));
            tabs.add(tab);
        }
        currentTab = viewPager.getCurrentItem();
        currentOffset = 0;
        updateTabStyles();
    }

    public void setCurrentTab(int position) {
        currentTab = position;
        currentOffset = 0;
        if (viewPager != null) {
            viewPager.setCurrentItem(position);
        }
        updateTabStyles();
        scrollToCurrentTab();
    }

    /** Shows a count badge beside the title of the tab. */
    public void showMsg(int position, int count) {
        TextView msg = tabs.get(position).msg;
        msg.setText(String.valueOf(count));
        msg.setVisibility(View.VISIBLE);
    }

    /** Hides the count badge of the tab. */
    public void hideMsg(int position) {
        tabs.get(position).msg.setVisibility(View.GONE);
    }

    /**
     * Places the tab's badge: its centre leftDp right of the title's end, and its middle bottomDp
     * below the title's top (wider counts need a larger leftDp to clear the title).
     */
    public void setMsgMargin(int position, float leftDp, float bottomDp) {
        Tab tab = tabs.get(position);
        tab.msgLeftPx = dp(leftDp);
        tab.msgBottomPx = dp(bottomDp);
        tab.requestLayout();
    }

    @Override
    public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
        currentTab = position;
        currentOffset = positionOffset;
        invalidate();
    }

    @Override
    public void onPageSelected(int position) {
        currentTab = position;
        currentOffset = 0;
        updateTabStyles();
        scrollToCurrentTab();
    }

    @Override
    public void onPageScrollStateChanged(int state) {
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (tabs.isEmpty() || currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(currentTab);
        float left = tab.getLeft() + tab.title.getLeft();
        float right = tab.getLeft() + tab.title.getRight();
        if (currentOffset > 0 && currentTab + 1 < tabs.size()) {
            Tab next = tabs.get(currentTab + 1);
            left += (next.getLeft() + next.title.getLeft() - left) * currentOffset;
            right += (next.getLeft() + next.title.getRight() - right) * currentOffset;
        }
        float bottom = getHeight() - getPaddingBottom();
        indicatorRect.set(left, bottom - indicatorHeightPx, right, bottom);
        canvas.drawRoundRect(indicatorRect, indicatorCornerRadiusPx, indicatorCornerRadiusPx, indicatorPaint);
    }

    private void updateTabStyles() {
        for (int i = 0; i < tabs.size(); i++) {
            TextView title = tabs.get(i).title;
            boolean selected = i == currentTab;
            title.setTextColor(selected ? textSelectColor : textUnselectColor);
            title.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSizePx);
            boolean bold = textBold == TEXT_BOLD_BOTH || (textBold == TEXT_BOLD_WHEN_SELECT && selected);
            title.setTypeface(Typeface.DEFAULT, bold ? Typeface.BOLD : Typeface.NORMAL);
        }
        invalidate();
    }

    private void scrollToCurrentTab() {
        if (currentTab < 0 || currentTab >= tabs.size()) {
            return;
        }
        Tab tab = tabs.get(currentTab);
        smoothScrollTo(tab.getLeft() + tab.getWidth() / 2 - getWidth() / 2, 0);
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    private float sp(float value) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, value,
                getResources().getDisplayMetrics());
    }

    /** One tab: its centred title and, when shown, a count badge beside it. */
    private class Tab extends FrameLayout {
        final TextView title;
        final TextView msg;
        int msgLeftPx = dp(10);
        int msgBottomPx = dp(5);

        Tab(Context context, String text) {
            super(context);
            setPadding(dp(20), 0, dp(20), 0);
            setClipToPadding(false);
            title = new TextView(context);
            title.setText(text);
            title.setSingleLine(true);
            addView(title, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT,
                    Gravity.CENTER));
            msg = new TextView(context);
            msg.setTextColor(0xFFFFFFFF);
            msg.setTextSize(TypedValue.COMPLEX_UNIT_SP, 10);
            msg.setGravity(Gravity.CENTER);
            msg.setMinWidth(dp(16));
            msg.setPadding(dp(4), 0, dp(4), 0);
            GradientDrawable background = new GradientDrawable();
            background.setColor(0xFFF43530);
            background.setCornerRadius(dp(8));
            msg.setBackground(background);
            msg.setVisibility(View.GONE);
            addView(msg, new LayoutParams(LayoutParams.WRAP_CONTENT, dp(16)));
        }

        @Override
        protected void onLayout(boolean changed, int left, int top, int right, int bottom) {
            super.onLayout(changed, left, top, right, bottom);
            int width = msg.getMeasuredWidth();
            int height = msg.getMeasuredHeight();
            int centerX = title.getRight() + msgLeftPx;
            int centerY = title.getTop() + msgBottomPx;
            msg.layout(centerX - width / 2, centerY - height / 2, centerX - width / 2 + width,
                    centerY - height / 2 + height);
        }
    }
}
