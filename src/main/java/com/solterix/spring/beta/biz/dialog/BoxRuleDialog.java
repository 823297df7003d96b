/*
 * Shows a fixed rule panel from its layout in a plain dialog. The constructor inflates and wires
 * the view, so the dialog is ready as soon as it is created. The close icon is its only control
 * and dismisses it.
 */
package com.solterix.spring.beta.biz.dialog;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.solterix.spring.R;

public class BoxRuleDialog extends Dialog {

    private ImageView ivClose;

    public BoxRuleDialog(Context context) {
        super(context);
        initView(context);
    }

    private void initView(Context context) {
        View view = LayoutInflater.from(context).inflate(R.layout.layout_dg_box_rule, null);
        setContentView(view);

        Window window = this.getWindow();
        // Makes the window background transparent so only the inflated layout's own background is
        // drawn behind its content.
        window.setBackgroundDrawableResource(android.R.color.transparent);

        ivClose = view.findViewById(R.id.iv_box_rule_close);

        ivClose.setOnClickListener(v -> onCloseClick(v));
    }

    private void onCloseClick(View view) {
        dismiss();
    }
}
