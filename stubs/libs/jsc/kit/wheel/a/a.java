/*
 * Stand-in for the jsc wheel library (not served), under the names its callers use: a dialog of
 * up to five wheels of items (NumberPickers) over a cancel and a confirm button.
 * a(items1, ... items5) fills the wheels (a null array leaves that wheel out), a(p1, ... p5)
 * selects by position, a(text, callBack) sets the confirm button and b(text, callBack) the cancel
 * button. A button hands its view and the selected items (null for a wheel left out) to its
 * callBack and closes the dialog unless the callBack returns true.
 */
package jsc.kit.wheel.a;

import android.app.Dialog;
import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.NumberPicker;

import jsc.kit.wheel.base.b;

@SuppressWarnings("unchecked")
public class a<T1 extends b, T2 extends b, T3 extends b, T4 extends b, T5 extends b> extends Dialog {

    private final NumberPicker[] wheels = new NumberPicker[5];
    private final b[][] items = new b[5][];
    private final Button cancelButton;
    private final Button confirmButton;

    public a(Context context) {
        super(context);
        LinearLayout wheelRow = new LinearLayout(context);
        for (int i = 0; i < wheels.length; i++) {
            wheels[i] = new NumberPicker(context);
            wheels[i].setVisibility(View.GONE);
            wheelRow.addView(wheels[i], new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        }
        LinearLayout buttonRow = new LinearLayout(context);
        cancelButton = new Button(context);
        confirmButton = new Button(context);
        buttonRow.addView(cancelButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        buttonRow.addView(confirmButton, new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.WRAP_CONTENT, 1));
        LinearLayout content = new LinearLayout(context);
        content.setOrientation(LinearLayout.VERTICAL);
        content.addView(wheelRow);
        content.addView(buttonRow);
        setContentView(content);
    }

    public void a(T1[] items1, T2[] items2, T3[] items3, T4[] items4, T5[] items5) {
        b[][] all = {items1, items2, items3, items4, items5};
        for (int i = 0; i < wheels.length; i++) {
            items[i] = all[i];
            wheels[i].setVisibility(all[i] == null ? View.GONE : View.VISIBLE);
            if (all[i] != null) {
                String[] texts = new String[all[i].length];
                for (int j = 0; j < texts.length; j++) {
                    texts[j] = all[i][j].a();
                }
                wheels[i].setDisplayedValues(null);
                wheels[i].setMinValue(0);
                wheels[i].setMaxValue(texts.length - 1);
                wheels[i].setDisplayedValues(texts);
            }
        }
    }

    public void a(int position1, int position2, int position3, int position4, int position5) {
        int[] positions = {position1, position2, position3, position4, position5};
        for (int i = 0; i < wheels.length; i++) {
            wheels[i].setValue(positions[i]);
        }
    }

    public void a(CharSequence text, OnClickCallBack<T1, T2, T3, T4, T5> callBack) {
        setButton(confirmButton, text, callBack);
    }

    public void b(CharSequence text, OnClickCallBack<T1, T2, T3, T4, T5> callBack) {
        setButton(cancelButton, text, callBack);
    }

    private void setButton(Button button, CharSequence text, final OnClickCallBack<T1, T2, T3, T4, T5> callBack) {
        button.setText(text);
        button.setOnClickListener(v -> {
            if (callBack == null || !callBack.callBack(v, (T1) selected(0), (T2) selected(1), (T3) selected(2),
                    (T4) selected(3), (T5) selected(4))) {
                dismiss();
            }
        });
    }

    private b selected(int wheel) {
        return items[wheel] == null ? null : items[wheel][wheels[wheel].getValue()];
    }

    public interface OnClickCallBack<T1, T2, T3, T4, T5> {
        boolean callBack(View view, T1 item1, T2 item2, T3 item3, T4 item4, T5 item5);
    }
}
