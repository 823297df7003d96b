/*
 * A single-line, centered text view that acts as a checkable tag. It paints a rounded fill behind
 * its text and a rounded stroke over it, plus an optional corner symbol bitmap that shows while
 * checked or when told to stay. Clicks go through handleClick, which either forwards them to a
 * label click listener or toggles the state with setChecked. setChecked calls updateChecked to
 * swap paint colors, text and text color, then calls notifyChecked. onMeasure sizes both
 * RoundRectShapes and places the symbol using a 2×strokeWidth inset, and onDraw shifts by
 * strokeWidth before drawing them; the symbol comes from a resource or is loaded by Glide from a
 * URL.
 */
package com.solterix.spring.beta.common.c_view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.shapes.RoundRectShape;
import android.support.v7.widget.AppCompatTextView;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.animation.GlideAnimation;
import com.bumptech.glide.request.target.SimpleTarget;
import com.solterix.spring.R;
import com.solterix.spring.beta.common.util.CommonUtils;

public class CvCheckLabel extends AppCompatTextView {
    /**
     * Eight corner radii, an x and a y value for each of the four corners, all set to one value by
     * applyRadius. They are filled before initView passes them to the RoundRectShape constructors.
     */
    private final float[] fillRadii;
    private final float[] strokeRadii;

    {
        strokeRadii = new float[8];
        fillRadii = new float[8];
    }

    private Paint strokePaint = new Paint();
    private Paint fillPaint = new Paint();
    private RoundRectShape strokeShape;
    private RoundRectShape fillShape;

    /**
     * When true the symbol is drawn in both states; otherwise it is drawn only while checked.
     */
    private boolean keepSymbol;
    private float symbolWidth;
    private float symbolHeight;
    /**
     * Corner used by layoutSymbol; the constructor starts it at 3.
     */
    private int symbolGravity;
    private BitmapDrawable symbolDrawable;
    private String symbolUrl;
    private float spacing;

    /**
     * Null until the first updateChecked call, which lets that first call apply colors and text
     * even for false; isChecked reads null as false.
     */
    private Boolean checked = null;
    private int checkedFillColor;
    private int checkedStrokeColor;
    private int checkedTextColor;
    private int uncheckedStrokeColor;
    private int uncheckedTextColor;
    private CharSequence checkedText;
    private CharSequence labelText;

    /**
     * Current corner radius in pixels; it starts at 0, so applyRadius with 0 leaves the all-zero
     * arrays unchanged.
     */
    private float radius;
    private float strokeWidth;
    /**
     * In radio mode a click can check the label but never uncheck it.
     */
    private boolean radioMode;

    private OnCheckedListener checkedListener;
    /**
     * When set, clicks go only to this listener and the check state is not toggled.
     */
    private OnClickListener labelClickListener;

    public CvCheckLabel(Context context) {
        this(context, false);
    }

    /**
     * Sets defaults before initView: an 11dp square symbol, a 2px stroke and a 2dp radius.
     * applyRadius must run before initView because the shapes are built there from the radii
     * arrays. setChecked(false) runs while checked is still null, so the unchecked colors are
     * applied at once; labelText is still null at that point, so the shown text starts empty.
     */
    public CvCheckLabel(Context context, boolean radioMode) {
        super(context);
        this.radioMode = radioMode;
        this.symbolWidth = dpToPx(11);
        this.checkedStrokeColor = Color.parseColor("#02aaff");
        this.uncheckedStrokeColor = getResources().getColor(R.color.c_gray);
        this.checkedTextColor = this.checkedStrokeColor;
        this.uncheckedTextColor = getResources().getColor(R.color.c_text_black);
        this.symbolGravity = 3;
        this.symbolHeight = dpToPx(11);
        this.strokeWidth = 2f;
        this.spacing = 4;
        this.symbolDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), R.drawable.icon_right_blue_symbol));
        applyRadius(dpToPx(2));
        setChecked(false);
        initView();
    }

    // 1: top right, 2: bottom left, 3: bottom right, otherwise top left
    private void layoutSymbol(float offset) {
        // The offset keeps the symbol inside the stroke. With a 200px measured width, a 33px
        // symbol and a 4px offset, a right-side symbol gets left = 163. Case 3 falls through into
        // case 2, so bottom right sets both left and top, while case 2 alone keeps left at 0.
        if (symbolDrawable != null) {
            float left = 0, top = 0;
            switch (symbolGravity) {
                case 1:
                    left = getMeasuredWidth() - symbolWidth - offset;
                    break;
                case 3:
                    left = getMeasuredWidth() - symbolWidth - offset;
                case 2:
                    top = getMeasuredHeight() - symbolHeight - offset;
                    break;
                default:
                    break;
            }
            symbolDrawable.setBounds((int) left, (int) top, (int) (left + symbolWidth), (int) (top + symbolHeight));
        }
    }

    private void handleClick(View v) {
        if (labelClickListener != null) {
            labelClickListener.onClick(v);
        } else {
            // Normal labels toggle on each click; radio labels only go from unchecked to checked.
            if (!radioMode || !isChecked()) {
                setChecked(!isChecked());
            }
        }
    }

    private void initView() {
        strokePaint.setAntiAlias(true);
        strokePaint.setStrokeWidth(strokeWidth);
        strokePaint.setStyle(Paint.Style.STROKE);
        strokePaint.setDither(true);
        fillPaint.setAntiAlias(true);
        strokeShape = new RoundRectShape(strokeRadii, null, null);
        fillShape = new RoundRectShape(fillRadii, null, null);
        setBackgroundColor(Color.TRANSPARENT);
        // Makes sure onDraw runs so the shapes and symbol are painted.
        setWillNotDraw(false);
        setGravity(Gravity.CENTER);
        setLines(1);
        setEllipsize(TextUtils.TruncateAt.END);
        // Uses super because this class's own setOnClickListener discards listeners; the lambda
        // sends every click to handleClick.
        super.setOnClickListener(v -> handleClick(v));
        // Each side gets at least 5dp of padding; left and top also add strokeWidth because onDraw
        // shifts the shapes by strokeWidth.
        int padding = (int) dpToPx(5);
        final int paddingLeft = Math.max(padding, getPaddingLeft());
        final int paddingTop = Math.max(padding, getPaddingTop());
        final int paddingRight = Math.max(padding, getPaddingRight());
        final int paddingBottom = Math.max(padding, getPaddingLeft());
        setPadding(Math.round(paddingLeft + strokeWidth), Math.round(paddingTop + strokeWidth), paddingRight, paddingBottom);
    }

    private void applyRadius(float radius) {
        // Skips the array update when the radius is unchanged.
        if (this.radius != radius) {
            this.radius = radius;
            for (int i = 0; i < strokeRadii.length; i++) {
                strokeRadii[i] = this.radius;
                fillRadii[i] = this.radius;
            }
        }
    }

    private float dpToPx(float dp) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp, getResources().getDisplayMetrics());
    }

    private void notifyChecked() {
        if (this.checkedListener != null) {
            // The listener is detached while it runs, so a setChecked call made inside onChecked
            // updates the state without notifying again; the listener is put back afterwards.
            OnCheckedListener checkedListener = this.checkedListener;
            this.checkedListener = null;
            checkedListener.onChecked(this, isChecked());
            this.checkedListener = checkedListener;
        }
    }

    private float getMeasureFact() {
        // Stroke inset for both sides together; the shapes are this much smaller than the view and
        // are drawn shifted by half of it.
        return 2 * strokeWidth;
    }

    void setLabelSize(float labelWidth, float labelHeight) {
        // Sizes are given in dp, and the symbol is placed again only when either converted size
        // differs.
        float w = dpToPx(labelWidth), h = dpToPx(labelHeight);
        boolean dirty = w != symbolWidth || h != symbolHeight;
        if (dirty) {
            this.symbolWidth = w;
            this.symbolHeight = h;
            layoutSymbol(getMeasureFact());
        }
    }

    void updateChecked(boolean checked) {
        // Runs only on the first call or a real change, so colors stored by setFrameCheckedColor,
        // setTextCheckedColor or setLabelCheckedColor show up on the next state change. The
        // checked text is used only if it is set; otherwise labelText is shown in both states.
        if (this.checked == null || this.checked != checked) {
            this.checked = checked;
            strokePaint.setColor(checked ? checkedStrokeColor : uncheckedStrokeColor);
            fillPaint.setColor(checked ? checkedFillColor : Color.TRANSPARENT);
            setText(checked && checkedText != null ? checkedText : labelText);
            setTextColor(checked ? checkedTextColor : uncheckedTextColor);
            postInvalidate();
        }
    }

    public boolean isChecked() {
        return checked == null ? false : checked;
    }

    public String getLabText() {
        // Throws NullPointerException if setLabelText has not been called, since labelText starts
        // as null.
        return labelText.toString();
    }

    /**
     * The fill is drawn before super.onDraw so it sits behind the text; the stroke and symbol are
     * drawn afterwards so they sit on top. Both are shifted by strokeWidth so the shapes start
     * inside the view's left and top edges.
     */
    @Override
    protected void onDraw(Canvas canvas) {
        canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        fillShape.draw(canvas, fillPaint);
        canvas.restore();
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        strokeShape.draw(canvas, strokePaint);
        if (symbolDrawable != null && (keepSymbol || isChecked()))
            symbolDrawable.draw(canvas);
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // TextView measures the text first, then the measured size places the symbol and sizes
        // both shapes; for example, a 200×60 measurement with a 2px stroke gives 196×56 shapes.
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measureFact = getMeasureFact();
        layoutSymbol(measureFact);
        strokeShape.resize(getMeasuredWidth() - measureFact, getMeasuredHeight() - measureFact);
        fillShape.resize(getMeasuredWidth() - measureFact, getMeasuredHeight() - measureFact);
    }

    public void setChecked(boolean checked) {
        // Notifies the listener on every call, even when the state did not change, since only
        // updateChecked checks for a change.
        updateChecked(checked);
        notifyChecked();
    }

    public void setFrameCheckedColor(int checkedColor) {
        this.checkedStrokeColor = checkedColor;
    }

    /**
     * @param checkedColor { framColor } { 文字选中时颜色 } { 边框选中背景色 }
     */
    void setLabelCheckedColor(Integer... checkedColor) {
        // One color sets both stroke and text; two set the stroke and then the text; a third sets
        // the fill, otherwise the fill becomes transparent. For example (blue, red) gives a blue
        // stroke, red text and no fill, and null or empty input changes nothing.
        if (checkedColor != null && checkedColor.length >= 1) {
            this.checkedStrokeColor = checkedColor[0];
            this.checkedTextColor = checkedColor.length >= 2 ? checkedColor[1] : checkedColor[0];
            this.checkedFillColor = checkedColor.length >= 3 ? checkedColor[2] : Color.TRANSPARENT;
        }
    }

    public void setLabelCheckedText(CharSequence labelCheckedText) {
        this.checkedText = labelCheckedText;
    }

    void setLabelColor(Integer unCheckedColor) {
        if (unCheckedColor != null) {
            this.uncheckedStrokeColor = unCheckedColor;
            this.uncheckedTextColor = unCheckedColor;
            // Unlike the checked colors, this applies at once: the stroke paint takes the color
            // for the current state.
            strokePaint.setColor(isChecked() ? checkedStrokeColor : uncheckedStrokeColor);
            setTextColor(uncheckedTextColor);
            postInvalidate();
        }
    }

    void setLabelRadius(float radius) {
        // The radius is given in dp and converted before it is compared.
        float radiusPx = dpToPx(radius);
        if (this.radius != radiusPx)
            applyRadius(radiusPx);
    }

    public void setLabelText(CharSequence labelText) {
        this.labelText = labelText;
        setText(labelText);
    }

    public void setOnCheckedListener(OnCheckedListener checkedListener) {
        this.checkedListener = checkedListener;
    }

    /**
     * Left empty, so outside click listeners are dropped; setOnLabelClickListener is the way to
     * intercept clicks.
     */
    @Override
    public void setOnClickListener(OnClickListener clickListener) {
    }

    void setOnLabelClickListener(OnClickListener labelClickListener) {
        this.labelClickListener = labelClickListener;
    }

    void setRadioMode(boolean radioMode) {
        this.radioMode = radioMode;
    }

    /**
     * @param symbolGravity <p/>
     *                      0 (top left) | 1 (top right) | 2 (bottom left) | 3 (bottom right); other values fall back to 3
     */
    void setSymbolGravity(int symbolGravity) {
        if (symbolGravity > 3 || symbolGravity < 0)
            symbolGravity = 3;
        // Redraws only on a change; the new corner reaches the symbol bounds when layoutSymbol
        // next runs, as in onMeasure.
        if (this.symbolGravity != symbolGravity) {
            this.symbolGravity = symbolGravity;
            postInvalidate();
        }
    }

    void setSymbolRes(int symbolRes) {
        // 0 removes the symbol, so nothing is drawn in its place.
        if (symbolRes == 0) {
            this.symbolDrawable = null;
        } else {
            this.symbolDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(), symbolRes));
            layoutSymbol(getMeasureFact());
        }
        // Forgets any loaded URL, so a later setSymbolUrl with the same URL loads it again.
        this.symbolUrl = null;
    }

    void setSymbolStateStayed(boolean symbolStateStayed) {
        this.keepSymbol = symbolStateStayed;
    }

    void setSymbolUrl(String symbolUrl) {
        // Ignores empty URLs and the URL already loaded. The current symbol is cleared at once and
        // stays absent until the bitmap arrives. symbolUrl is recorded only on success, so
        // repeating the same URL before then starts another load.
        if (!CommonUtils.isAnyEmpty(symbolUrl) && !symbolUrl.equals(this.symbolUrl)) {
            setSymbolRes(0);
            Glide.with(getContext()).load(symbolUrl).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
                @Override
                public void onResourceReady(Bitmap bitmap, GlideAnimation<? super Bitmap> glideAnimation) {
                    // Runs when Glide delivers the bitmap: it installs the bitmap, places it for
                    // the current measured size and redraws.
                    CvCheckLabel.this.symbolDrawable = new BitmapDrawable(getResources(), bitmap);
                    CvCheckLabel.this.symbolUrl = symbolUrl;
                    layoutSymbol(getMeasureFact());
                    postInvalidate();
                }
            });
        }
    }

    public void setTextCheckedColor(int checkedColor) {
        this.checkedTextColor = checkedColor;
    }

    /**
     * Receives the label and its state after each setChecked call.
     */
    public interface OnCheckedListener {
        void onChecked(CvCheckLabel checkLabel, boolean checked);
    }
}
