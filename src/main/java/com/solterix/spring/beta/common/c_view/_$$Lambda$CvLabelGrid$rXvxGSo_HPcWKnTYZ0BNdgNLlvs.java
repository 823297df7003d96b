package com.solterix.spring.beta.common.c_view;

import android.view.View;

import java.util.List;

public final /* synthetic */ class _$$Lambda$CvLabelGrid$rXvxGSo_HPcWKnTYZ0BNdgNLlvs implements View.OnClickListener {
    private /* synthetic */ CvLabelGrid f$0;
    private /* synthetic */ int f$1;
    private /* synthetic */ boolean f$2;
    private /* synthetic */ int f$3;
    private /* synthetic */ List f$4;

    public /* synthetic */ _$$Lambda$CvLabelGrid$rXvxGSo_HPcWKnTYZ0BNdgNLlvs(CvLabelGrid cvLabelGrid, int i, boolean z, int i2, List list) {
        this.f$0 = cvLabelGrid;
        this.f$1 = i;
        this.f$2 = z;
        this.f$3 = i2;
        this.f$4 = list;
    }

    public final void onClick(View view) {
        CvLabelGrid._lambda$rXvxGSo_HPcWKnTYZ0BNdgNLlvs(this.f$0, this.f$1, this.f$2, this.f$3, this.f$4, view);
    }
}
