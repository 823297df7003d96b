/*
 * A single-line, centered label that draws its own background, rounded frame and a corner symbol
 * instead of using a normal view background. Clicks toggle it through setChecked, or go to a
 * custom label click listener when one is set. applyChecked holds the visual state: it swaps the
 * frame, background and text colors and the text for the checked or unchecked look. onMeasure
 * sizes the round-rect shapes and the symbol bounds, and onDraw paints the background, then the
 * text, then the frame and symbol. The symbol comes from a drawable resource or, loaded with
 * Glide, from a URL.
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

/**
 * 标签视图.
 */
public class CvLabelView extends AppCompatTextView {

    /**
     * 标签选中监听器.
     */
    public interface OnCheckedListener {
        /**
         * Called after every setChecked, even when the state did not change, with the state as
         * isLabelChecked reports it.
         */
        void onChecked(CvLabelView view, boolean checked);
    }

    /**
     * 边框的圆角半径.
     */
    private static final float[] frameRadii = new float[8];

    /**
     * 背景的圆角半径.
     */
    private static final float[] backgroundRadii = new float[8];

    /**
     * 当前状态已选中文本.
     */
    private CharSequence checkedLabelText;

    /**
     * 当前状态已选中文本颜色.
     */
    private int checkedTextColor;

    /**
     * 当前的标签文本.
     */
    private CharSequence labelText;

    /**
     * 标签文本颜色.
     */
    private int textColor;

    /**
     * 绘制边框的画笔.
     */
    private Paint framePaint = new Paint();

    /**
     * 绘制背景的画笔.
     */
    private Paint backgroundPaint = new Paint();

    /**
     * 选中状态下的背景颜色.
     */
    private int checkedBackgroundColor;

    /**
     * 当前状态已选中边框颜色.
     */
    private int checkedFrameColor;

    /**
     * 边框颜色.
     */
    private int frameColor;

    /**
     * 辅助符号的绘制位置.
     */
    private int symbolGravity;

    /**
     * 当前选中状态.
     */
    private Boolean checkedState = null;

    /**
     * 单选模式.
     */
    private boolean radioMode;

    /**
     * 边框形状.
     */
    private RoundRectShape frameShape;

    /**
     * 背景形状.
     */
    private RoundRectShape backgroundShape;

    /**
     * 标签的圆角半径.(PX)
     */
    private float cornerRadius;

    /**
     * 标签选中点击事件监听器.
     */
    private OnClickListener onLabelClickListener;

    /**
     * 标签选中监听器.
     */
    private OnCheckedListener onCheckedListener;

    /**
     * 上次加载的符号URL.
     */
    private String symbolUrl;

    /**
     * 选中时的辅助符号.
     */
    private BitmapDrawable symbolDrawable;

    /**
     * 辅助符号宽.(PX)
     */
    private float symbolWidth;

    /**
     * 辅助符号高.(PX)
     */
    private float symbolHeight;

    /**
     * 是否保持辅助符号的不变状态.
     */
    private boolean symbolStateStayed;

    /**
     * 辅助符号内边距.
     */
    private float symbolPadding;

    /**
     * 描边的画笔宽度.(PX)
     */
    private float strokeWidth;

    public CvLabelView(Context context) {
        // Defaults to multi-select mode, where a click can also uncheck the label.
        this(context, false);
    }

    public CvLabelView(Context context, boolean radioMode) {
        super(context);
        this.radioMode = radioMode;
        // The symbol size is given in dp, so 11dp at density 2.0 becomes 22px.
        symbolWidth = dpToPx(11);
        symbolHeight = dpToPx(11);
        // The stroke width and symbol padding are raw pixels, not dp.
        strokeWidth = 2;
        symbolPadding = 4;
        symbolDrawable = new BitmapDrawable(getResources(), BitmapFactory.decodeResource(getResources(),
                R.drawable.icon_right_blue_symbol));
        checkedFrameColor = Color.parseColor("#007EFF");
        frameColor = getResources().getColor(R.color.c_gray);
        checkedTextColor = checkedFrameColor;
        textColor = getResources().getColor(R.color.c_text_black);
        // 3 puts the symbol at the bottom-right corner; see updateSymbolBounds.
        symbolGravity = 3;
        applyCornerRadius(dpToPx(2));
        // checkedState is still null here, so applyChecked always sets the first paint colors and
        // text.
        setChecked(false);
        initDrawing();
    }

    /**
     * 更新辅助符号的绘制位置.
     * 0: 左上, 1: 右上, 2: 左下, 3: 右下.
     */
    private void updateSymbolBounds(float measureFact) {
        if (symbolDrawable == null) {
            return;
        }
        float drawingX = 0, drawingY = 0;
        // With a measured width of 100, a symbolWidth of 22 and a measureFact of 4, the
        // bottom-right x is 100 - 22 - 4 = 74. onDraw shifts it by strokeWidth, so the symbol ends
        // at 98.
        switch (symbolGravity) {
            case 1:
                drawingX = getMeasuredWidth() - symbolWidth - measureFact;
                break;
            case 3:
                // There is no break: case 3 falls through into case 2, so bottom-right sets both x
                // and y. Case 0, like any other value, keeps the origin at (0, 0).
                drawingX = getMeasuredWidth() - symbolWidth - measureFact;
            case 2:
                drawingY = getMeasuredHeight() - symbolHeight - measureFact;
                break;
        }
        symbolDrawable.setBounds((int) drawingX, (int) drawingY,
                (int) (drawingX + symbolWidth),
                (int) (drawingY + symbolHeight));
    }

    /**
     * 处理点击事件.
     */
    private void handleClick(View v) {
        // A label click listener replaces the built-in toggle completely, and the checked state is
        // left unchanged.
        if (onLabelClickListener != null) {
            onLabelClickListener.onClick(v);
        } else if (!radioMode || !isLabelChecked()) {
            setChecked(!isLabelChecked());
        }
    }

    /**
     * 初始化绘制相关的属性.
     */
    private void initDrawing() {
        // 初始化边框画笔.
        framePaint.setAntiAlias(true);
        framePaint.setStrokeWidth(strokeWidth);
        framePaint.setStyle(Paint.Style.STROKE);
        framePaint.setDither(true);
        // 初始化背景Paint.
        backgroundPaint.setAntiAlias(true);
        // 初始化圆角Shape.
        frameShape = new RoundRectShape(frameRadii, null, null);
        backgroundShape = new RoundRectShape(backgroundRadii, null, null);
        // 重置背景, 使之自己绘制背景.
        setBackgroundColor(Color.TRANSPARENT);
        // Without this, onDraw would not run, and the custom background and frame would not be
        // painted.
        setWillNotDraw(false);
        // 居中显示文本.
        setGravity(Gravity.CENTER);
        // 最大显示1行.
        setLines(1);
        // 长文本显示为...
        setEllipsize(TextUtils.TruncateAt.END);
        // 响应点击事件.
        super.setOnClickListener(v -> handleClick(v));
        // 重新调整padding.
        int paddingNew = (int) dpToPx(5);
        // At density 2 the padding floor is 10px. Left and top also get strokeWidth added, which
        // gives 12px, so the text clears the frame that onDraw shifts by strokeWidth.
        int paddingLeft = Math.max(paddingNew, getPaddingLeft());
        int paddingTop = Math.max(paddingNew, getPaddingTop());
        int paddingRight = Math.max(paddingNew, getPaddingRight());
        int paddingBottom = Math.max(paddingNew, getPaddingLeft());
        setPadding(Math.round(paddingLeft + strokeWidth), Math.round(paddingTop + strokeWidth),
                paddingRight, paddingBottom);
    }

    /**
     * 应用新的圆角半径.
     *
     * @param cornerRadius 圆角半径.(像素)
     */
    private void applyCornerRadius(float cornerRadius) {
        // frameRadii and backgroundRadii are static, so every instance shares them. All eight
        // entries, an x and a y radius for each corner, get the same value.
        if (this.cornerRadius != cornerRadius) {
            this.cornerRadius = cornerRadius;
            for (int i = 0; i < frameRadii.length; i++) {
                frameRadii[i] = this.cornerRadius;
                backgroundRadii[i] = this.cornerRadius;
            }
        }
    }

    /**
     * 转换为DP到对应屏幕的PX.
     */
    private float dpToPx(float px) {
        // Despite the parameter name, the input is in dp; 11 at density 2.0 returns 22.
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, px,
                getResources().getDisplayMetrics());
    }

    /**
     * 通知选中监听器.
     */
    private void notifyCheckedListener() {
        if (onCheckedListener != null) {
            // 保存监听器并置空, 防止用户于监听器中再次setChecked()导致递归.
            OnCheckedListener tmp = onCheckedListener;
            onCheckedListener = null;
            // The reported state is read after applyChecked, so it matches what is shown.
            tmp.onChecked(CvLabelView.this, isLabelChecked());
            onCheckedListener = tmp;
        }
    }

    /**
     * 获取尺寸修正因子.
     */
    private float getMeasureFact() {
        // The shapes are drawn shifted by strokeWidth and shrunk by one stroke on each side. With
        // strokeWidth 2 and a 100px view, the frame spans x=2 to x=98.
        return strokeWidth * 2;
    }

    /**
     * 设置辅助符号的大小.(DP)
     *
     * @param symbolWidth  宽度.
     * @param symbolHeight 高度.
     */
    void setSymbolSize(float symbolWidth, float symbolHeight) {
        symbolWidth = dpToPx(symbolWidth);
        symbolHeight = dpToPx(symbolHeight);
        // The sizes are compared after conversion to pixels, so a call with the current size does
        // nothing.
        boolean changed = symbolWidth != this.symbolWidth || symbolHeight != this.symbolHeight;
        if (changed) {
            this.symbolWidth = symbolWidth;
            this.symbolHeight = symbolHeight;
            updateSymbolBounds(getMeasureFact());
        }
    }

    /**
     * 应用新的选中状态到UI(不通知用户的监听器, 仅重绘显示).
     */
    void applyChecked(boolean checked) {
        // The first call always applies because checkedState starts null. Later calls with the
        // same state return early, so colors or texts changed by the setters appear only at the
        // next real state change.
        if (checkedState != null && checkedState == checked) {
            return;
        }
        checkedState = checked;
        framePaint.setColor(checked ? checkedFrameColor : frameColor);
        backgroundPaint.setColor(checked ? checkedBackgroundColor : Color.TRANSPARENT);
        // Falls back to labelText when no checked text was set.
        setText(checked && checkedLabelText != null ? checkedLabelText : labelText);
        setTextColor(checked ? checkedTextColor : textColor);
        postInvalidate();
    }

    /**
     * 当前标签是否已选中.
     */
    public boolean isLabelChecked() {
        // null means no state has been applied yet, and it counts as unchecked.
        return checkedState == null ? false : checkedState.booleanValue();
    }

    public String getLabText() {
        // labelText starts null and only setLabelText sets it, so that must run first.
        return labelText.toString();
    }

    @Override
    protected void onDraw(Canvas canvas) {
        // 绘制背景, 需要优先于基类调用.
        canvas.save();
        // The background is drawn before super.onDraw so the text stays on top. The translation
        // matches the sizes onMeasure gave the shapes.
        canvas.translate(strokeWidth, strokeWidth);
        backgroundShape.draw(canvas, backgroundPaint);
        canvas.restore();

        // 基类绘制.
        super.onDraw(canvas);
        canvas.save();
        canvas.translate(strokeWidth, strokeWidth);
        // 绘制边框.
        frameShape.draw(canvas, framePaint);
        // 绘制辅助符号.
        if (symbolDrawable != null && (symbolStateStayed || isLabelChecked())) {
            // The symbol shows only while the label is checked, unless symbolStateStayed keeps it
            // visible in both states.
            symbolDrawable.draw(canvas);
        }
        canvas.restore();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
        float measureFact = getMeasureFact();
        updateSymbolBounds(measureFact);
        // The shapes and symbol bounds are recomputed on each measure pass, so size changes take
        // effect here.
        frameShape.resize(getMeasuredWidth() - measureFact, getMeasuredHeight() - measureFact);
        backgroundShape.resize(getMeasuredWidth() - measureFact, getMeasuredHeight() - measureFact);
    }

    /**
     * 设置当前标签的选中状态.
     */
    public void setChecked(boolean checked) {
        applyChecked(checked);
        // Notifies even when applyChecked returned early because the state was unchanged.
        notifyCheckedListener();
    }

    /**
     * 设置选中状态下的边框颜色.
     */
    public void setFrameCheckedColor(int checkedColor) {
        // Only stores the color; the frame paint picks it up at the next state change.
        checkedFrameColor = checkedColor;
    }

    /**
     * 一次设置所有选中状态下的颜色. 参数可以是1~3个 参数1为边框颜色 参数2为文本颜色，可选参数3为背景颜色.
     *
     * @param args 为空或少于1个时忽略.
     */
    void setLabelCheckedColor(Integer... args) {
        // One argument, such as (red), gives a red frame and red text with a transparent
        // background. Three arguments set the frame, text and background in that order.
        if (args != null && args.length >= 1) {
            checkedFrameColor = args[0];
            checkedTextColor = args.length >= 2 ? args[1] : args[0];
            checkedBackgroundColor = args.length >= 3 ? args[2] : Color.TRANSPARENT;
        }
    }

    /**
     * 设置选中状态下的文本.
     */
    public void setLabelCheckedText(CharSequence content) {
        checkedLabelText = content;
    }

    /**
     * 设置默认颜色.
     */
    void setLabelColor(Integer color) {
        if (color != null) {
            frameColor = color;
            textColor = color;
            // The frame paint follows the current state, so a checked label keeps its checked
            // frame color.
            framePaint.setColor(isLabelChecked() ? checkedFrameColor : frameColor);
            setTextColor(textColor);
            postInvalidate();
        }
    }

    /**
     * 设置圆角半径.(DP)
     */
    void setLabelRadius(float cornerRadius) {
        cornerRadius = dpToPx(cornerRadius);
        // Compared in pixels; applyCornerRadius repeats the same check.
        if (this.cornerRadius != cornerRadius) {
            applyCornerRadius(cornerRadius);
        }
    }

    /**
     * 设置当前标签的文本.
     */
    public void setLabelText(CharSequence content) {
        labelText = content;
        // Shows the new text even while the label is checked. The checked text returns only at the
        // next state change.
        setText(content);
    }

    /**
     * 设置标签选中监听器.
     */
    public void setOnCheckedListener(OnCheckedListener listener) {
        onCheckedListener = listener;
    }

    /**
     * 点击事件由setOnLabelClickListener()设置, 此处忽略.
     */
    @Override
    public void setOnClickListener(OnClickListener l) {
    }

    /**
     * 设置标签的点击事件.
     */
    void setOnLabelClickListener(OnClickListener listener) {
        onLabelClickListener = listener;
    }

    /**
     * 设置是否单选模式.
     */
    void setRadioMode(boolean radioMode) {
        this.radioMode = radioMode;
    }

    /**
     * 设置辅助符号的绘制位置, 超出0~3时使用3.
     */
    void setSymbolGravity(int symbolGravity) {
        if (symbolGravity > 3 || symbolGravity < 0) {
            // Any value outside 0 to 3 becomes 3, the bottom-right corner.
            symbolGravity = 3;
        }
        if (this.symbolGravity != symbolGravity) {
            this.symbolGravity = symbolGravity;
            // Only invalidates; the bounds for the new corner are computed at the next onMeasure
            // or symbol change.
            postInvalidate();
        }
    }

    /**
     * 设置选中时的辅助符号.
     */
    void setSymbolRes(int res) {
        if (res == 0) {
            // 0 removes the symbol, and onDraw then skips it.
            symbolDrawable = null;
        } else {
            symbolDrawable = new BitmapDrawable(getResources(),
                    BitmapFactory.decodeResource(getResources(), res));
            updateSymbolBounds(getMeasureFact());
        }
        // Clears the remembered URL, so a later setSymbolUrl with the same address loads again.
        symbolUrl = null;
    }

    /**
     * 是否保持辅助符号的不变状态.
     */
    void setSymbolStateStayed(boolean symbolStateStayed) {
        this.symbolStateStayed = symbolStateStayed;
    }

    /**
     * 加载URL图片作为辅助符号.
     */
    void setSymbolUrl(String symbolUrl) {
        // Skips an empty URL or the one already loaded. The URL is recorded only after a load
        // succeeds, so repeating the call while a load is pending starts another load.
        if (CommonUtils.isAnyEmpty(symbolUrl) || symbolUrl.equals(this.symbolUrl)) return;
        // Clears the old symbol, so nothing stale shows while loading.
        setSymbolRes(0);
        Glide.with(getContext())
                .load(symbolUrl).asBitmap().into(new SimpleTarget<Bitmap>(Integer.MIN_VALUE, Integer.MIN_VALUE) {
            @Override public void onResourceReady(Bitmap resource,
                                     GlideAnimation<? super Bitmap> glideAnimation) {
                symbolDrawable = new BitmapDrawable(getResources(), resource);
                CvLabelView.this.symbolUrl = symbolUrl;
                updateSymbolBounds(getMeasureFact());
                postInvalidate();
            }
        });

    }

    /**
     * 设置选中状态下的文本颜色.
     */
    public void setTextCheckedColor(int checkedTextColor) {
        // Only stores the color; it shows at the next state change.
        this.checkedTextColor = checkedTextColor;
    }
}
