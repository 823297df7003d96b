/*
 * Implements a grid of checkable labels on top of CvGridLayout, with the label views kept in a
 * pool so they can be reused. setLabelItems builds or reuses one CvCheckLabel per LabelItem,
 * applies that item's look, and wires a click listener and a checked listener to each label.
 * Clicks arrive in onLabelClick, which applies one of three rules: radio (single-check),
 * multi-check with a "select all" default index, or plain toggling. currentLabels holds the labels
 * now shown, and every check-state helper and query walks that list.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;

import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;

import java.util.ArrayList;
import java.util.LinkedList;
import java.util.List;

/**
 * 依照延伸関系{@link CvGridLayout}
 * 改造、包装专用于Label的GridLayout
 * 使用的是生存池技术，便于优化性能
 */
public class CvLabelGrid extends CvGridLayout {
    /**
     * Points at the same list as currentLabels once setLabelItems has run with a non-null list; it
     * stays null before that.
     */
    private List<CvCheckLabel> labels;
    /**
     * Index of the label that acts as "select all" in multi-check mode; -1 means no such label.
     */
    private int defaultIndex = -1;
    /**
     * Pool in which entry i is the view used for position i; views removed from the grid stay here
     * so a later, longer list can re-add them instead of creating new ones.
     */
    private List<CvCheckLabel> cachedLabels = new LinkedList<>();
    private List<CvCheckLabel> currentLabels = new LinkedList<>();
    private CharSequence[] labelTexts = null;
    private boolean radioMode;
    private Integer labelColor;
    private Integer labelCheckedColor;
    private LabelClickInterceptor clickInterceptor;

    public CvLabelGrid(Context context) {
        super(context);
    }

    public CvLabelGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The attributes are read by index into the CvLabelGrid styleable array; the two colours
        // stay null unless the attribute is actually present.
        TypedArray t = context.obtainStyledAttributes(attrs, R.styleable.CvLabelGrid);
        labelTexts = t.getTextArray(3);
        radioMode = t.getBoolean(1, false);
        if (t.hasValue(0)) {
            labelColor = t.getColor(0, Color.BLACK);
        }
        if (t.hasValue(4)) {
            labelCheckedColor = t.getColor(4, Color.BLACK);
        }
        boolean auto = t.getBoolean(2, false);
        t.recycle();
        if (auto) {
            this.init();
        }
    }

    private void init() {

    }

    /**
     * The new state is the opposite of the current one, and the interceptor can veto it before
     * anything changes. In radio mode, clicking a label that is already checked does nothing, so
     * one label stays selected. In multi mode, clicking the default label sets every label to its
     * new state, and clicking any other label goes through applyDefaultCheck.
     */
    void onLabelClick(int index, boolean singleMode, int defaultIndex, List<CvCheckLabel> cachedLabels, View v) {
        CvCheckLabel label = (CvCheckLabel) v;
        boolean checked = !label.isChecked();
        if (clickInterceptor != null && clickInterceptor.intercept(index, checked)) {
            return;
        }
        if (singleMode) {
            if (!label.isChecked() && checked) {
                setAllLabelsCheckState(false);
                label.setChecked(true);
            }
        } else {
            if (defaultIndex > -1) {
                if (index == defaultIndex) {
                    setAllLabelsCheckState(checked);
                } else {
                    applyDefaultCheck(label, checked, cachedLabels, defaultIndex);
                }
            } else {
                label.setChecked(checked);
            }
        }
    }

    private void notifyItemChecked(OnItemCheckedListener callback, int i, CvCheckLabel label, boolean checked) {
        if (callback != null) {
            callback.onItemChecked(this, label, i, checked);
        }
    }

    /**
     * Sets the label, then makes the default label checked only if every other label is checked.
     * Example with four labels and default 0: if labels 1 and 2 are checked and label 3 is now
     * checked, the loop finds 1, 2 and 3 all checked and the default becomes checked. Unchecking
     * any label skips the loop, so the default is unchecked.
     */
    private void applyDefaultCheck(CvCheckLabel label, boolean checked, List<CvCheckLabel> e, int defaultIndex) {
        label.setChecked(checked);
        // Starting from the new state covers the case where the default is the last index, because
        // then the continue skips the final-index assignment.
        boolean hasChecked = checked;
        if (checked) {
            for (int i = 0; i < e.size(); i++) {
                if (i == defaultIndex) {
                    continue;
                }
                CvCheckLabel l = e.get(i);
                if (!l.isChecked()) {
                    hasChecked = false;
                    break;
                }
                if (i == e.size() - 1) {
                    hasChecked = true;
                }
            }
        }
        e.get(defaultIndex).updateChecked(hasChecked);
    }

    /**
     * Touches only labels whose state differs, so labels that already match are not set again.
     */
    private void setAllLabelsCheckState(boolean checked) {
        List<CvCheckLabel> e = this.currentLabels;
        if (CommonUtils.isEmpty(e)) {
            return;
        }
        for (CvCheckLabel l : e) {
            if (l != null && (l.isChecked() != checked)) {
                l.setChecked(checked);
            }
        }
    }

    /**
     * Programmatic check that follows the same rules as a click but does not consult the
     * interceptor, and does nothing if the label is already checked or the index is out of range.
     */
    public void checkLabel(int index) {
        List<CvCheckLabel> e = this.currentLabels;
        if (CommonUtils.isIndexOutOfRange(e, index)) {
            return;
        }
        CvCheckLabel l = e.get(index);
        if (l != null && !l.isChecked()) {
            if (!this.radioMode && this.defaultIndex > -1) {
                applyDefaultCheck(l, true, e, this.defaultIndex);
            } else {
                if (this.radioMode) setAllLabelsCheckState(false);
                l.setChecked(true);
            }
        }
    }

    /**
     * This overload always uses radio mode; setMultiLabels is the multi-check counterpart.
     */
    public void setLabels(List<CharSequence> labels, int defaultIndex, OnItemCheckedListener callback) {
        this.setLabelItems(LabelItem.fromTexts(labels), true, defaultIndex, callback);
    }

    public void setLabels(List<CharSequence> labels, OnItemCheckedListener callback) {
        this.setLabels(labels, -1, callback);
    }

    /**
     * The mode and default index are stored even when labels is null, so a null list changes how
     * later clicks and checkLabel behave without rebuilding anything.
     */
    public void setLabelItems(List<LabelItem> labels, boolean singleCheckMode, int defaultIndex, OnItemCheckedListener callback) {
        this.radioMode  = singleCheckMode;
        this.defaultIndex = defaultIndex;
        if (labels == null) {
            return;
        }
        List<CvCheckLabel> t = this.currentLabels;
        List<CvCheckLabel> s = this.cachedLabels;
        int size = labels.size();
        int viewSize = this.getChildCount();
        // Extra children are detached but stay in the pool. Example: after 5 labels, a call with 3
        // removes children 3 and 4; a later call with 4 re-adds pool entry 3 instead of creating a
        // new view.
        if (viewSize > size) {
            this.removeViews(size, this.getChildCount() - size);
            needsLayout = true;
        }
        t.clear();
        for (int i = 0; i < labels.size(); i++) {
            CvCheckLabel l;
            if (i >= viewSize) {
                // A new view is created only when the pool has exactly i entries, which keeps pool
                // index equal to position.
                if (s.size() == i) {
                    l = new CvCheckLabel(getContext());
                    l.setLayoutParams(new ViewGroup.LayoutParams(
                            ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT
                    ));
                    s.add(l);
                }
                l = s.get(i);
                this.addView(l);
                needsLayout = true;
            } else {
                l = (CvCheckLabel) this.getChildAt(i);
            }
            // Both listeners are cleared before the item's state is applied, so the reset and
            // applyTo do not reach the previous callbacks.
            l.updateChecked(false);
            l.setRadioMode(singleCheckMode);
            l.setOnLabelClickListener(null);
            l.setOnCheckedListener(null);
            LabelItem item = labels.get(i);
            if (item != null) {
                item.applyTo(l);
            }
            final int index = i;
            // The listener gets the same mode, default index and list that onLabelClick takes.
            l.setOnLabelClickListener(new CvLabelGridClickListener(this, index, singleCheckMode, defaultIndex, t));
            l.setOnCheckedListener((label, checked) -> notifyItemChecked(callback, index, label, checked));
            // In radio mode the default index is checked after the listeners are installed.
            if (singleCheckMode && i == defaultIndex) {
                l.setChecked(true);
            }
            t.add(l);
        }
        this.labels = t;
    }

    public void setLabelItems(List<LabelItem> labels, boolean singleCheckMode, OnItemCheckedListener callback) {
        this.setLabelItems(labels, singleCheckMode, -1, callback);
    }

    public CvCheckLabel getLabel(int index) {
        return this.labels.get(index);
    }

    public void setMultiLabels(List<CharSequence> labels, int defaultIndex, OnItemCheckedListener callback) {
        this.setLabelItems(LabelItem.fromTexts(labels), false, defaultIndex, callback);
    }

    public int getCvChildSize() {
        return this.labels.size();
    }

    /**
     * Returns the lowest index whose label is checked, or -1 if there are no labels or none is
     * checked.
     */
    public int getLastCheckedPosition() {
        List<CvCheckLabel> e = this.currentLabels;
        if (CommonUtils.isEmpty(e)) {
            return -1;
        }
        for (int i = 0; i < e.size(); i++) {
            CvCheckLabel l = e.get(i);
            if (l != null && l.isChecked()) {
                return i;
            }
        }
        return -1;
    }

    public void setOnLabelClickIntercept(LabelClickInterceptor interceptor) {
        this.clickInterceptor = interceptor;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(CvLabelGrid grid, CvCheckLabel label, int index, boolean checked);
    }

    public interface LabelClickInterceptor {
        /**
         * @param wantCheck true -> 将要被check, false -> 将要被uncheck
         */
        boolean intercept(int index, boolean wantCheck);
    }

    /**
     * Builder holding optional display settings; a null field means applyTo falls back to the
     * default shown in its getter.
     */
    public static class LabelItem {
        private CharSequence text;
        private CharSequence checkedText;
        private Integer color;
        private Integer[] colors;
        private Float radius;
        private Integer symbolRes;
        private Integer lines;
        private Integer textSize;
        private Float lineSpacing;
        private Float symbolWidth;
        private Float symbolHeight;
        private Integer symbolGravity;
        private Boolean symbolStateStayed;
        private String symbolUrl;
        private Boolean checked;
        /**
         * This defaults to TRUE here, whereas isEnabled maps an explicit null to false.
         */
        private Boolean enabled = Boolean.TRUE;

        public LabelItem() {
        }

        LabelItem(CharSequence text) {
            this.setText(text);
        }

        static List<LabelItem> fromTexts(List<CharSequence> texts) {
            List<LabelItem> l = new ArrayList<>();
            for (CharSequence t : texts) {
                l.add(new LabelItem(t));
            }
            return l;
        }

        public LabelItem setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public LabelItem setColor(Integer color) {
            this.color = color;
            return this;
        }

        public LabelItem setColors(Integer... colors) {
            this.colors = colors;
            return this;
        }

        public CharSequence getText() {
            return CommonUtils.nullToEmptySeq(this.text);
        }

        /**
         * The line spacing is applied only when it was set, so a recycled label keeps its previous
         * spacing otherwise.
         */
        void applyTo(CvCheckLabel l) {
            l.setLabelText(this.getText());
            l.setLabelCheckedText(this.getCheckedText());
            l.setLabelRadius(this.getRadius());
            l.setSymbolRes(this.getSymbolRes());
            l.setLines(this.getLines());
            l.setTextSize(this.getTextSize());
            l.setLabelSize(this.getSymbolWidth(), this.getSymbolHeight());
            l.setSymbolGravity(this.getSymbolGravity());
            l.setSymbolStateStayed(this.getSymbolStateStayed());
            l.setSymbolUrl(this.getSymbolUrl());
            l.setLabelColor(this.getColor());
            l.setLabelCheckedColor(this.getColors());
            l.setChecked(this.isChecked());
            l.setEnabled(this.isEnabled());
            if (this.getLineSpacing() != null) {
                l.setLineSpacing(0, this.getLineSpacing());
            }
        }

        public void setChecked(boolean checked) {
            this.checked = checked;
        }

        public LabelItem setSymbolRes(Integer symbolRes) {
            // Passing null stores 0, so the blue symbol drawable in getSymbolRes is used only if
            // this setter was never called.
            this.symbolRes = symbolRes == null ? 0 : symbolRes;
            return this;
        }

        CharSequence getCheckedText() {
            return checkedText;
        }

        public Integer getColor() {
            return color;
        }

        Integer[] getColors() {
            return colors;
        }

        public Float getRadius() {
            // The defaults are radius 2, one line, text size 11, and an 11 by 11 symbol on the
            // left.
            return this.radius == null ? 2 : this.radius;
        }

        public Integer getSymbolRes() {
            return this.symbolRes == null ? R.drawable.icon_right_blue_symbol : this.symbolRes;
        }

        public Integer getLines() {
            return this.lines == null ? 1 : this.lines;
        }

        public Integer getTextSize() {
            return this.textSize == null ? 11 : this.textSize;
        }

        Float getLineSpacing() {
            return this.lineSpacing;
        }

        Float getSymbolWidth() {
            return this.symbolWidth == null ? 11 : this.symbolWidth;
        }

        Float getSymbolHeight() {
            return this.symbolHeight == null ? 11 : this.symbolHeight;
        }

        Integer getSymbolGravity() {
            return this.symbolGravity == null ? Gravity.LEFT : this.symbolGravity;
        }

        Boolean getSymbolStateStayed() {
            return this.symbolStateStayed == null ? false : this.symbolStateStayed;
        }

        String getSymbolUrl() {
            return this.symbolUrl;
        }

        public boolean isChecked() {
            return this.checked == null ? false : this.checked;
        }

        Boolean isEnabled() {
            return this.enabled == null ? false : this.enabled;
        }
    }

}
