/*
 * Stand-in for VerificationCodeView (not served): a field for a code of 4 characters. Each change
 * is passed to the listener's a(view, content); once all 4 are typed, b(view, content). a()
 * clears it.
 */
package com.jyn.vcview;

import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.View;
import android.widget.EditText;

public class VerificationCodeView extends EditText {

    private static final int CODE_LENGTH = 4;

    private OnCodeFinishListener listener;

    public VerificationCodeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setSingleLine();
        setFilters(new InputFilter[]{new InputFilter.LengthFilter(CODE_LENGTH)});
        addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
            }

            @Override
            public void afterTextChanged(Editable s) {
                if (listener == null) {
                    return;
                }
                listener.a(VerificationCodeView.this, s.toString());
                if (s.length() == CODE_LENGTH) {
                    listener.b(VerificationCodeView.this, s.toString());
                }
            }
        });
    }

    public void setOnCodeFinishListener(OnCodeFinishListener listener) {
        this.listener = listener;
    }

    public void a() {
        setText("");
    }

    public interface OnCodeFinishListener {
        void a(View view, String content);

        void b(View view, String content);
    }
}
