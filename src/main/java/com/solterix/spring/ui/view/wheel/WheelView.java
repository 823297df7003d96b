package com.solterix.spring.ui.view.wheel;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.solterix.spring.util.DensityUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 滚轮选择器: 显示三行, 中间一行为选中项, 停止滚动时对齐到整行.
 * 可联动下一级滚轮: 本级选中项变化时, 下级显示 childData 中该项对应的数据.
 */
public class WheelView extends ListView implements AbsListView.OnScrollListener {
    private static final int WHEEL_SIZE = 3;

    public enum Skin {
        Common, Holo, None
    }

    public static class WheelStyle {
        public int backgroundColor = -1;
        public int lineColor = -1;
        public float lineWidth = -1;
        public int textSize = -1;
        public int selectedTextSize = -1;
    }

    private int itemHeight;
    private int currentPosition;
    private Skin skin = Skin.None;
    private WheelStyle style = new WheelStyle();
    private WheelBaseAdapter adapter;
    private WheelView childWheel;
    private Map<String, List<String>> childData;

    public WheelView(Context context) {
        this(context, null);
    }

    public WheelView(Context context, AttributeSet attrs) {
        super(context, attrs);
        itemHeight = itemHeight(context);
        setVerticalScrollBarEnabled(false);
        setDivider(null);
        setSelector(android.R.color.transparent);
        setOverScrollMode(OVER_SCROLL_NEVER);
        setOnScrollListener(this);
    }

    static int itemHeight(Context context) {
        return DensityUtil.dip2px(context, 45.0f);
    }

    public void setWheelAdapter(WheelBaseAdapter adapter) {
        this.adapter = adapter;
        setAdapter(adapter);
    }

    public void setSkin(Skin skin) {
        this.skin = skin;
        updateSkin();
    }

    public void setStyle(WheelStyle style) {
        this.style = style;
        updateSkin();
        refreshItems();
    }

    /**
     * 设置数据, 选中第一项
     */
    @SuppressWarnings("unchecked")
    public void setWheelData(List data) {
        List padded = new ArrayList();
        for (int i = 0; i < WHEEL_SIZE / 2; i++) {
            padded.add(null);
        }
        if (data != null) {
            padded.addAll(data);
        }
        for (int i = 0; i < WHEEL_SIZE / 2; i++) {
            padded.add(null);
        }
        adapter.setData(padded);
        currentPosition = 0;
        setSelection(0);
        notifyChild();
    }

    public int getCurrentPosition() {
        return currentPosition;
    }

    public void linkChild(WheelView child) {
        this.childWheel = child;
    }

    public void setChildData(Map<String, List<String>> childData) {
        this.childData = childData;
    }

    private Object selectedItem() {
        int index = currentPosition + WHEEL_SIZE / 2;
        return adapter == null || index >= adapter.getCount() ? null : adapter.getItem(index);
    }

    private void notifyChild() {
        if (childWheel != null && childData != null) {
            childWheel.setWheelData(childData.get(String.valueOf(selectedItem())));
        }
    }

    private void updateSkin() {
        if (getWidth() > 0) {
            setBackground(SkinDrawableFactory.createSkin(skin, getWidth(), getHeight(), style, WHEEL_SIZE, itemHeight));
        }
    }

    private void refreshItems() {
        int middle = currentPosition + WHEEL_SIZE / 2 - getFirstVisiblePosition();
        for (int i = 0; i < getChildCount(); i++) {
            View child = getChildAt(i);
            if (child instanceof TextView) {
                TextView tv = (TextView) child;
                boolean selected = i == middle;
                int size = selected ? style.selectedTextSize : style.textSize;
                if (size > 0) {
                    tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, size);
                }
                tv.setTextColor(selected ? Color.BLACK : Color.GRAY);
            }
        }
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, MeasureSpec.makeMeasureSpec(itemHeight * WHEEL_SIZE, MeasureSpec.EXACTLY));
    }

    @Override
    protected void onSizeChanged(int w, int h, int oldw, int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);
        updateSkin();
    }

    @Override
    protected void layoutChildren() {
        super.layoutChildren();
        refreshItems();
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {
        if (scrollState != SCROLL_STATE_IDLE || getChildCount() == 0) {
            return;
        }
        int top = getChildAt(0).getTop();
        if (top != 0) {
            smoothScrollBy(top < -itemHeight / 2 ? itemHeight + top : top, 100);
        }
    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        if (getChildCount() == 0) {
            return;
        }
        int position = firstVisibleItem + (getChildAt(0).getTop() < -itemHeight / 2 ? 1 : 0);
        position = Math.max(0, Math.min(position, totalItemCount - WHEEL_SIZE));
        if (position != currentPosition) {
            currentPosition = position;
            notifyChild();
        }
        refreshItems();
    }
}
