package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.beta.biz.fragment.v2.WebViewFragment;

/**
 * 活动网页: 在线地址或已解压的本地活动包, 由带 JS 桥 (AndroidKeeper_*) 的 WebViewFragment 承载.
 */
public class AcWebActivities extends AcV2SimpleWeb {

  public static void open(Activity activity, String url) {
    Intent intent = new Intent(activity, AcWebActivities.class);
    // 本地活动包给的是文件路径
    intent.putExtra("URL", url != null && url.startsWith("/") ? "file://" + url : url);
    intent.putExtra("NO_NAVI", true);
    activity.startActivity(intent);
  }

  @Override
  protected Fragment createFragment() {
    return WebViewFragment.Companion.newInstance(getIntent().getStringExtra("URL"), "", true);
  }
}
