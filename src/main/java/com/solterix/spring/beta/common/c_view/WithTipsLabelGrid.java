/*
 * A grid of checkable labels built from LabelBuilder descriptions. In radio mode only one label
 * can be checked. In multi-select mode, a label at initialPosition acts as a select-all that
 * follows the others. setLabels keeps existing child views, takes extra ones from labelPool,
 * removes surplus ones and wires each label's click and checked callbacks. Clicks go to
 * onLabelClick, which asks the interceptor first and then applies the mode's rule. Checked changes
 * are reported through notifyItemChecked. The XML constructor reads radio mode, a text array and
 * optional colors from the CvLabelGrid styleable.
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

import java.util.LinkedList;
import java.util.List;

public class WithTipsLabelGrid extends CvExpandGridLayout {
    // 标签列表
    private List<CvCheckLabel> labelItems;
    /**
     * -1 means no label is given the select-all or default-checked role.
     */
    private int initialPosition = -1;
    private boolean radioMode;

    /**
     * Holds every label created so far, by position, across setLabels calls, so labels trimmed
     * from the layout can be added back later.
     */
    private List<CvCheckLabel> labelPool = new LinkedList<>();
    /**
     * The labels currently bound, in order. The click lambdas capture this same list object, which
     * setLabels clears and refills.
     */
    private List<CvCheckLabel> labels = new LinkedList<>();

    private CharSequence[] textArray = null;

    private Integer labelColor;
    private Integer labelCheckedColor;

    private OnLabelClickIntercept interceptor;

    public WithTipsLabelGrid(Context context) {
        super(context);
    }

    public WithTipsLabelGrid(Context context, AttributeSet attrs) {
        super(context, attrs);
        TypedArray a = context.obtainStyledAttributes(attrs,
                R.styleable.CvLabelGrid);
        textArray = a.getTextArray(3);
        radioMode = a.getBoolean(1, false);

        // The color fields stay null when the attribute is absent, which is distinct from an
        // explicit black.
        if (a.hasValue(0)) {
            labelColor = a.getColor(0, Color.BLACK);
        }
        if (a.hasValue(4)) {
            labelCheckedColor = a.getColor(4, Color.BLACK);
        }

        // A TypedArray must be recycled after reading.
        a.recycle();
    }

    private void onLabelClick(int position, boolean radioMode, int initialPosition,
                              List<CvCheckLabel> labels, View view) {
        CvCheckLabel label = (CvCheckLabel) view;
        // beChecked is the state this click would produce. If the interceptor returns true, the
        // click is dropped before any state changes.
        boolean beChecked = !label.isChecked();
        if (interceptor != null && interceptor.interceptClick(position, beChecked)) return;

        if (radioMode) {
            // Clicking the label that is already checked does nothing, so a radio label cannot be
            // unchecked by clicking it. Otherwise every label is cleared and this one is checked.
            if (!label.isChecked() && beChecked) {
                setAllLabelsCheckState(false);
                label.setChecked(true);
            }
        } else {
            if (initialPosition > -1) {
                // Clicking the select-all label gives every label its new state. Clicking any
                // other label goes through setLabelChecked so select-all can follow.
                if (position == initialPosition) {
                    setAllLabelsCheckState(beChecked);
                } else {
                    setLabelChecked(label, beChecked, labels, initialPosition);
                }
            } else {
                label.setChecked(beChecked);
            }
        }
    }

    private void notifyItemChecked(OnItemCheckedListener listener,
                                   int position, CvCheckLabel label, boolean beChecked) {
        // A null listener is allowed and simply gets no report.
        if (listener != null) listener.onItemChecked(WithTipsLabelGrid.this, label, position, beChecked);
    }

    // 设置多选模式标签选中状态
    private void setLabelChecked(CvCheckLabel label,
                                 boolean beChecked, List<CvCheckLabel> labels, int initialPosition) {
        label.setChecked(beChecked);
        // Select-all ends up checked only if every other label is checked. Unchecking any label
        // makes itemSelected false right away and skips the loop.
        boolean itemSelected = beChecked;
        if (beChecked) {
            for (int i = 0; i < labels.size(); i++) {
                if (i != initialPosition) {
                    // For [All, A, B] with A checked, checking B finds no unchecked label, so All
                    // becomes checked. If A were unchecked, the loop would stop there and All
                    // would be unchecked.
                    if (!labels.get(i).isChecked()) {
                        itemSelected = false;
                        break;
                    }
                    if (i == labels.size() - 1) itemSelected = true;
                }
            }
        }
        labels.get(initialPosition).updateChecked(itemSelected);
    }

    /**
     * Null entries are skipped, and setChecked is called only on labels whose state differs.
     */
    private void setAllLabelsCheckState(boolean beCheck) {
        List<CvCheckLabel> labels = this.labels;
        if (!CommonUtils.isEmpty(labels)) {
            for (CvCheckLabel itemLabel : labels) {
                if (itemLabel != null && itemLabel.isChecked() != beCheck) {
                    itemLabel.setChecked(beCheck);
                }
            }
        }
    }

    public void setLabels(List<LabelBuilder> builders, boolean radioMode,
                          final int initialPosition, final OnItemCheckedListener listener) {
        // Mode and initialPosition are stored even when builders is null; in that case the current
        // labels stay as they are.
        this.radioMode = radioMode;
        this.initialPosition = initialPosition;
        if (builders == null) return;
        // 标签列表
        final List<CvCheckLabel> intLabels = labels;
        final List<CvCheckLabel> labelPool = this.labelPool;

        final int size = builders.size();
        final int count = getChildCount();
        // Surplus children beyond the new size are removed from the layout but stay in labelPool.
        if (count > size) {
            // 移除多余的标签
            removeViews(size, getChildCount() - size);
            needsLayout = true;
        }

        intLabels.clear();
        for (int i = 0; i < builders.size(); i++) {
            CvCheckLabel label;
            final int idx = i;
            // Positions past the existing children take a label from the pool, creating one only
            // when the pool has exactly i entries. With a pool of 5, 2 children and 4 builders,
            // positions 2 and 3 reuse pool entries 2 and 3.
            if (i >= count) {
                if (labelPool.size() == i) {
                    label = new CvCheckLabel(getContext());
                    label.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,
                            ViewGroup.LayoutParams.WRAP_CONTENT));
                    labelPool.add(label);
                }
                label = labelPool.get(i);
                addView(label);
                needsLayout = true;
            } else {
                label = (CvCheckLabel) getChildAt(i);
            }
            // Listeners are cleared before the reset and the builder's settings, and new ones are
            // set after. The reset and applyTo's setChecked therefore run with no click or checked
            // listener attached.
            label.updateChecked(false);
            label.setRadioMode(radioMode);
            label.setOnLabelClickListener(null);
            label.setOnCheckedListener(null);

            LabelBuilder labelBuild = builders.get(i);
            if (labelBuild != null) {
                labelBuild.applyTo(label);
            }

            // Captures this call's index, radioMode and initialPosition. intLabels is the shared
            // labels list, so clicks see labels added later in this loop.
            label.setOnLabelClickListener(view ->
                    onLabelClick(idx, radioMode, initialPosition, intLabels, view));

            label.setOnCheckedListener((labelCheck, beChecked) ->
                    notifyItemChecked(listener, idx, labelCheck, beChecked));

            // In radio mode, initialPosition marks the label checked by default. This is set after
            // the checked listener is attached.
            if (radioMode && i == initialPosition) {
                label.setChecked(true);
            }
            intLabels.add(label);
        }
        // labelItems is the same list as labels and stays null until setLabels has run with
        // non-null builders, which getCvChildSize requires.
        labelItems = intLabels;
    }

    public int getCvChildSize() {
        return labelItems.size();
    }

    /**
     * Returns the lowest index of a checked label, or -1 when none is checked or the list is
     * empty.
     */
    public int getLastCheckedPosition() {
        List<CvCheckLabel> labels = this.labels;
        int lastPosition = -1;
        if (!CommonUtils.isEmpty(labels)) {
            for (int i = 0; i < labels.size(); i++) {
                CvCheckLabel itemLabel = labels.get(i);
                if (itemLabel != null && itemLabel.isChecked()) {
                    lastPosition = i;
                    break;
                }
            }
        }
        return lastPosition;
    }

    /**
     * An interceptor returning true from interceptClick makes onLabelClick ignore that click
     * entirely.
     */
    public void setOnLabelClickIntercept(OnLabelClickIntercept interceptor) {
        this.interceptor = interceptor;
    }

    public interface OnItemCheckedListener {
        void onItemChecked(WithTipsLabelGrid grid, CvCheckLabel label,
                           int position, boolean beChecked);
    }

    public interface OnLabelClickIntercept {
        boolean interceptClick(int position, boolean beChecked);
    }

    /**
     * Holds optional label settings, with null meaning the getter's default. Unset width and
     * height are 11, text size is 11, gravity is LEFT, radius is 2, lines is 1, and the symbol is
     * the blue right-symbol drawable. applyTo pushes all of these onto one label.
     */
    public static class LabelBuilder {
        private CharSequence text;
        private CharSequence checkedText;
        private Float height;
        private Float width;
        private Integer textSize;
        private Integer gravity;
        private String symbolUrl;
        private Integer symbolRes;
        private Float radius;
        private Boolean symbolStayed;

        private Float lineSpacing;
        private Integer lines;
        private Integer[] checkedColors;
        private Boolean enabled;
        private Integer color;

        private Boolean checked;

        /**
         * Enabled starts true, so built labels are enabled unless this field changes.
         */
        public LabelBuilder() {
            this.enabled = true;
        }

        public CharSequence getText() {
            return CommonUtils.nullToEmptySeq(text);
        }

        CharSequence getCheckedText() {
            return checkedText;
        }

        Float getWidth() {
            return width == null ? 11f : width;
        }

        Float getHeight() {
            return height == null ? 11f : height;
        }

        public Integer getTextSize() {
            return textSize == null ? 11 : textSize;
        }

        public Integer getColor() {
            return color;
        }

        Integer getGravity() {
            return gravity == null ? Gravity.LEFT : gravity;
        }

        String getSymbolUrl() {
            return symbolUrl;
        }

        public Integer getSymbolRes() {
            return symbolRes == null ? R.drawable.icon_right_blue_symbol : symbolRes;
        }

        public Float getRadius() {
            return radius == null ? 2f : radius;
        }

        Boolean isSymbolStayed() {
            return symbolStayed == null ? false : symbolStayed;
        }

        public Integer getLines() {
            return lines == null ? 1 : lines;
        }

        Integer[] getCheckedColors() {
            return checkedColors;
        }

        public boolean isChecked() {
            return checked == null ? false : checked;
        }

        Boolean isEnabled() {
            return enabled == null ? false : enabled;
        }

        Float getLineSpacing() {
            return lineSpacing;
        }

        void applyTo(CvCheckLabel label) {
            label.setLabelText(getText());
            label.setLabelCheckedText(getCheckedText());
            label.setLabelRadius(getRadius());
            label.setSymbolRes(getSymbolRes());
            label.setLines(getLines());
            label.setTextSize(getTextSize());
            label.setLabelSize(getWidth(), getHeight());
            label.setSymbolGravity(getGravity());
            label.setSymbolStateStayed(isSymbolStayed());
            label.setSymbolUrl(getSymbolUrl());
            label.setLabelColor(getColor());
            label.setLabelCheckedColor(getCheckedColors());
            label.setChecked(isChecked());
            label.setEnabled(isEnabled());

            // Line spacing is applied only when set, with 0 as the first argument and the stored
            // value as the second.
            if (getLineSpacing() != null)
                label.setLineSpacing(0, getLineSpacing());
        }

        public LabelBuilder setText(CharSequence text) {
            this.text = text;
            return this;
        }

        public LabelBuilder setCheckedText(CharSequence checkedText) {
            this.checkedText = checkedText;
            return this;
        }

        public LabelBuilder setHeight(Float height) {
            this.height = height;
            return this;
        }

        public LabelBuilder setWidth(Float width) {
            this.width = width;
            return this;
        }

        public LabelBuilder setTextSize(Integer textSize) {
            // Values below 12 are raised to 12, so setTextSize(10) stores 12, while an unset size
            // stays 11.
            this.textSize = Math.max(textSize, 12);
            return this;
        }

        public LabelBuilder setGravity(Integer gravity) {
            this.gravity = gravity;
            return this;
        }

        public LabelBuilder setSymbolUrl(String textUrl) {
            this.symbolUrl = textUrl;
            return this;
        }

        public LabelBuilder setSymbolRes(Integer symbolRes) {
            // A null argument stores 0, which getSymbolRes then returns in place of the default
            // drawable.
            this.symbolRes = symbolRes == null ? 0 : symbolRes;
            return this;
        }

        public LabelBuilder setRadius(float radius) {
            this.radius = radius;
            return this;
        }

        public LabelBuilder setSymbolStayed(Boolean symbolStayed) {
            this.symbolStayed = symbolStayed;
            return this;
        }

        public LabelBuilder setLines(Integer lines) {
            // Values below 1 are raised to 1, so setLines(0) stores 1.
            this.lines = Math.max(lines, 1);
            return this;
        }

        public LabelBuilder setCheckedColors(Integer... colors) {
            this.checkedColors = colors;
            return this;
        }

        public LabelBuilder setLineSpacing(Float lineSpacing) {
            this.lineSpacing = lineSpacing;
            return this;
        }
    }
}
