/*
 * Shows the upload rules from a fixed layout under the title 上传规则, with no other setup.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.os.Bundle;

import com.solterix.spring.R;

public class AcV2UploadRule extends ToolbarActivity {

  @Override
  protected void initContent(Bundle savedInstanceState) {

  }


  @Override
  protected int getLayoutId() {
    return R.layout.ac_v2_upload_rule;
  }

  /**
   * Only delegates to the base class.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
  }

  @Override
  protected String getToolbarTitle() {
    return "上传规则";
  }
}
