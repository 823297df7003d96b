/*
 * Builds a horizontal bar of equal-width tabs from TabItem descriptions, where addTab wraps each
 * new TabView in a weighted FrameLayout and routes its clicks to onTabClicked. onTabClicked asks
 * the TabListener whether to intercept, then moves the selected state to the clicked tab and
 * reports its index. selectTab, clickTab and selectTabIfUnlocked all go through performClick, so
 * they take the same path, and selectTabIfUnlocked stops working after the first accepted
 * selection. The red dot drawn by TabView is driven by TabItem's own selected flag, which is
 * separate from the tab's selection state.
 */
package com.solterix.spring.beta.biz.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;

@SuppressLint("AppCompatCustomView")
public class CvV2HomeBottomBar extends LinearLayout {
    private TabListener listener;
    private List<TabItem> tabs = new ArrayList<>();
    /**
     * Null until the first accepted click; after that it is the single TabView shown as selected.
     */
    private TabView selectedTab;
    /**
     * Set after every accepted selection and not cleared anywhere in this class, so
     * selectTabIfUnlocked can act at most until a selection has gone through.
     */
    private boolean locked;
    /**
     * Bar-wide color resource ids; zero means unset, and addTab then leaves the item's own colors.
     */
    private int selectedTextColor;
    private int normalTextColor;

    public CvV2HomeBottomBar(Context context, AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER);
    }


    /**
     * A click on the tab that is already selected does nothing. indexOf returns the first position
     * of the item, so an item added twice reports its first index.
     */
    private void onTabClicked(TabView tab, TabItem item, View v) {
        if (!tab.isTabSelected()) {
            int tabIndex = tabs.indexOf(item);
            // When the listener returns true, the selection stays as it was and onTabSelected is
            // not called.
            boolean intercept = listener != null && listener.shouldInterceptTab(tabIndex);
            if (!intercept) {
                if (selectedTab != null) {
                    // The old tab is cleared before the new one is set, which keeps at most one
                    // tab selected.
                    selectedTab.setTabSelected(false);
                }
                tab.setTabSelected(true);
                selectedTab = tab;
                locked = true;
                if (listener != null) {
                    listener.onTabSelected(tabIndex);
                }
            }
        }
    }


    /**
     * A null item is ignored. A hidden item still takes a slot in tabs and in getTabView's
     * counting, so indices stay in addTab order.
     */
    public CvV2HomeBottomBar addTab(TabItem item) {
        if (item != null) {
            tabs.add(item);
            if (normalTextColor != 0) {
                item.setNormalTextColor(normalTextColor);
            }
            if (selectedTextColor != 0) {
                item.setSelectedTextColor(selectedTextColor);
            }
            FrameLayout layout = new FrameLayout(getContext());
            // Width 0 with weight 1 and MATCH_PARENT height make the visible tabs share the bar's
            // width equally; a GONE wrapper drops out of the split.
            LinearLayout.LayoutParams params = new LayoutParams(0, -1);
            layout.setVisibility(item.visible ? View.VISIBLE : View.GONE);
            params.weight = 1;
            layout.setLayoutParams(params);
            addView(layout);
            TabView view = new TabView(getContext());
            view.bind(item);
            // WRAP_CONTENT on both sides, centered in the wrapper cell.
            FrameLayout.LayoutParams viewParams = new FrameLayout.LayoutParams(-2, -2);
            viewParams.gravity = Gravity.CENTER;
            view.setLayoutParams(viewParams);
            layout.addView(view);
            view.setOnClickListener(v -> onTabClicked(view, item, v));
        }
        return this;
    }

    public CvV2HomeBottomBar setTabListener(TabListener listener) {
        this.listener = listener;
        return this;
    }

    public void selectTabIfUnlocked(int index) {
        if (!locked) {
            clickTab(index);
        }
    }

    /**
     * The index must be below the number of added tabs, because List.get throws for any other
     * value. The dot state is stored in TabItem.selected, not in the tab's selection.
     */
    public void setTabDot(int tab, boolean enable) {
        TabItem t = tabs.get(tab);
        if (t != null) {
            TabView view = getTabView(tab);
            if (view != null) {
                view.setDot(enable);
            }
        }
    }

    public void selectTab(int index) {
        clickTab(index);
    }

    /**
     * performClick runs the listener set in addTab, so interception and onTabSelected apply here
     * too. An index with no tab is ignored because getTabView returns null.
     */
    public void clickTab(int index) {
        TabView tabView = getTabView(index);
        if (tabView != null) {
            tabView.performClick();
        }
    }

    /**
     * Counts only FrameLayouts that hold exactly one TabView, so other child views do not shift
     * the numbering. For example, with tabs A, B and C added, index 2 returns C's view.
     */
    public TabView getTabView(int index) {
        int tabIndex = 0;
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (FrameLayout.class.isInstance(child)) {
                FrameLayout layout = (FrameLayout) child;
                if (layout.getChildCount() == 1 && TabView.class.isInstance(layout.getChildAt(0))) {
                    if (tabIndex == index) {
                        return (TabView) layout.getChildAt(0);
                    }
                    tabIndex++;
                }
            }
        }
        return null;
    }

    /**
     * Always targets the second tab (index 1), so at least two tabs must have been added.
     */
    public void setTagIconVisibility(boolean tagIconVisibility) {
        TabItem tagItem = tabs.get(1);
        if (tagItem != null) {
            TabView view = getTabView(1);
            if (view != null) {
                view.tagIcon.setVisibility(tagIconVisibility ? VISIBLE : GONE);
            }
        }
    }


    /**
     * shouldInterceptTab is asked before the selection changes, and onTabSelected is called after
     * it has changed.
     */
    public interface TabListener {

        boolean shouldInterceptTab(int tabIndex);

        void onTabSelected(int tabIndex);
    }


    /**
     * Icons are drawable ids and colors are color resource ids, which setLabelColor resolves
     * through getResources. A zero id means "keep the current one". The selected flag here means
     * "show the dot", not tab selection.
     */
    public static class TabItem {
        private String label;

        private int normalIcon;
        private int selectedIcon;
        private int normalTextColor;
        private int selectedTextColor;

        private boolean selected;
        /**
         * Replaced in TabView.bind by the R.integer.dimen_dot_size value, which is read as dp.
         */
        private int dotSize = 4;
        private boolean visible = true;
        private boolean tagVisible = false;

        /**
         * Note the argument order: the selected icon and color come before the normal ones.
         */
        public TabItem(int selectedIcon, int normalIcon, int selectedTextColor, int normalTextColor, String label, boolean tagVisible) {
            this.selectedIcon = selectedIcon;
            this.normalIcon = normalIcon;
            this.selectedTextColor = selectedTextColor;
            this.normalTextColor = normalTextColor;
            this.label = label;
            this.tagVisible = tagVisible;
        }

        private void setSelectedTextColor(int selectedTextColor) {
            if (selectedTextColor != 0) {
                this.selectedTextColor = selectedTextColor;
            }
        }

        public TabItem setNormalTextColor(int normalTextColor) {
            if (normalTextColor != 0) {
                this.normalTextColor = normalTextColor;
            }
            return this;
        }


        public void setSelected(boolean selected) {
            this.selected = selected;
        }

        public boolean isSelected() {
            return selected;
        }

        /**
         * Only read when the tab is added and bound, so it must be set before addTab.
         */
        public TabItem setVisible(boolean visible) {
            this.visible = visible;
            return this;
        }
    }

    /**
     * Inflates view_home_tab_item into itself. The icon, label and tag views it looks up must
     * exist in that layout.
     */
    private static class TabView extends LinearLayout {

        private TabItem item;

        private ImageView icon;
        private ImageView tagIcon;

        private TextView label;
        /**
         * The tab's selection state, which chooses the icon and label color, independent of the
         * item's dot flag.
         */
        private boolean selected;

        private Paint dotPaint;
        private RectF dotBounds;


        /**
         * Dot radius in pixels, converted from the item's dotSize in dp during bind.
         */
        private int dotRadius;


        public TabView(Context context) {
            super(context);
            LayoutInflater.from(getContext()).inflate(R.layout.view_home_tab_item, this, true);
            this.icon = findViewById(R.id.icon);
            this.label = findViewById(R.id.label);
            this.tagIcon = findViewById(R.id.icon_tag);
            dotBounds = new RectF();
            // ViewGroups skip onDraw by default, and the dot is drawn there.
            setWillNotDraw(false);
        }

        private void setIconRes(int res) {
            if (res != 0) {
                icon.setImageResource(res);
            }
        }

        /**
         * A zero icon or color id is skipped, so the previous icon or color stays visible.
         */
        private void refresh() {
            if (item != null) {
                setIconRes(selected ? item.selectedIcon : item.normalIcon);
                setLabelColor(selected ? item.selectedTextColor : item.normalTextColor);
            }
        }

        private void setLabelColor(int color) {
            if (color != 0) {
                label.setTextColor(getResources().getColor(color));
            }
        }

        /**
         * The dot paint and radius are set up here, which is why onDraw also checks that item is
         * not null before drawing.
         */
        public void bind(TabItem item) {
            if (item != null) {
                this.item = item;
                dotPaint = new Paint();
                dotPaint.setColor(getResources().getColor(R.color.color_dot));
                dotPaint.setAntiAlias(true);
                this.item.dotSize = getResources().getInteger(R.integer.dimen_dot_size);
                dotRadius = DensityUtil.dp2px(getContext(), this.item.dotSize);
                refresh();
                label.setVisibility(CommonUtils.hasNull() ? View.GONE : View.VISIBLE);
                label.setText(item.label);
                this.tagIcon.setVisibility(item.tagVisible ? View.VISIBLE : View.GONE);
                // Both this view and its wrapper in addTab take the item's visibility.
                this.setVisibility(item.visible ? View.VISIBLE : View.GONE);
            }
        }

        /**
         * refresh runs only when the state actually changes.
         */
        public void setTabSelected(boolean selected) {
            if (this.selected != selected) {
                this.selected = selected;
                refresh();
            }
        }

        public boolean isTabSelected() {
            return selected;
        }

        /**
         * Has no effect before bind. postInvalidate schedules the redraw in which onDraw reads the
         * new flag.
         */
        public void setDot(boolean enable) {
            if (item != null) {
                item.setSelected(enable);
                postInvalidate();
            }
        }

        @Override
        protected void onDraw(Canvas canvas) {
            super.onDraw(canvas);
            if (icon != null && item != null && item.isSelected()) {
                // dot centered on the icon's top-right corner
                float cX = icon.getRight();
                float cY = icon.getTop();
                // The bounds are square, 2 × dotRadius on each side, so drawOval gives a circle.
                // For example, with radius 8, icon right 40 and top 4, the bounds are (32, -4, 48,
                // 12).
                dotBounds.set(cX - dotRadius, cY - dotRadius, cX + dotRadius, cY + dotRadius);

                canvas.drawOval(dotBounds, dotPaint);
            }
        }
    }
}
