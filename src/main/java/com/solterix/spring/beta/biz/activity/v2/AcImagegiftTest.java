/*
 * Shows the image-gift test layout and looks up its gift ImageView once the content view has been
 * set.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;
import android.widget.ImageView;

import com.solterix.spring.R;

public class AcImagegiftTest extends UiBaseActivity{

    private ImageView giftImage;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_imagegift_test);
        giftImage = this.findViewById(R.id.iv_gift);
    }
}
