package com.solterix.spring.ui.view;

import android.content.Context;
import android.support.v7.widget.AppCompatTextView;
import android.text.Layout;
import android.text.SpannableStringBuilder;
import android.text.StaticLayout;
import android.util.AttributeSet;

/**
 * 可展开的文本: 超过最大行数时收起并显示"展开", 点击展开全文, 再点击收起.
 * 使用前先 {@link #initWidth(int)} 给出文本可用宽度.
 */
public class ExpandTextView extends AppCompatTextView {
    private static final String EXPAND = "...展开";
    private static final String CLOSE = " 收起";

    private int textWidth;
    private int collapsedLines;
    private CharSequence fullText = "";
    private boolean expanded;

    public ExpandTextView(Context context) {
        super(context);
        if (collapsedLines == 0) collapsedLines = 3;
    }

    public ExpandTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
        if (collapsedLines == 0) collapsedLines = 3;
    }

    public void initWidth(int width) {
        this.textWidth = width;
    }

    @Override
    public void setMaxLines(int maxLines) {
        this.collapsedLines = maxLines;
        super.setMaxLines(maxLines);
    }

    /**
     * 以收起状态显示文本
     */
    public void setCloseText(CharSequence text) {
        this.fullText = text == null ? "" : text;
        this.expanded = false;
        Layout layout = new StaticLayout(fullText, getPaint(), Math.max(textWidth, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false);
        if (layout.getLineCount() <= collapsedLines) {
            setOnClickListener(null);
            setText(fullText);
            return;
        }
        setOnClickListener(v -> toggle());
        showCollapsed(layout);
    }

    private void toggle() {
        expanded = !expanded;
        if (expanded) {
            super.setMaxLines(Integer.MAX_VALUE);
            setText(new SpannableStringBuilder(fullText).append(CLOSE));
        } else {
            showCollapsed(new StaticLayout(fullText, getPaint(), Math.max(textWidth, 1), Layout.Alignment.ALIGN_NORMAL, 1f, 0f, false));
        }
    }

    private void showCollapsed(Layout layout) {
        super.setMaxLines(collapsedLines);
        int end = layout.getLineEnd(collapsedLines - 1);
        float suffixWidth = getPaint().measureText(EXPAND);
        int lineStart = layout.getLineStart(collapsedLines - 1);
        while (end > lineStart && getPaint().measureText(fullText, lineStart, end) + suffixWidth > textWidth) {
            end--;
        }
        setText(new SpannableStringBuilder(fullText, 0, end).append(EXPAND));
    }
}
