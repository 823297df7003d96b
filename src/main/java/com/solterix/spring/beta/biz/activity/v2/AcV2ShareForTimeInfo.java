/*
 * Opens a screen that hosts ShareTimeInfoFragment. The URL given to startShare is passed to the
 * fragment through a static field, which createFragment reads when it builds the fragment.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.content.Context;
import android.content.Intent;
import android.support.v4.app.Fragment;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.fragment.v2.ShareTimeInfoFragment;

public class AcV2ShareForTimeInfo extends FragmentHostActivity {
  /**
   * Static, so it holds the URL from the latest startShare call, shared by every instance.
   */
  private static String shareContent;

  public static void startShare(Context context, String url) {
    // A null context starts nothing and leaves the stored URL unchanged.
    if (context != null) {
      context.startActivity(new Intent(context, AcV2ShareForTimeInfo.class));
      shareContent = url;
    }
  }

  @Override
  protected Fragment createFragment() {
    return new ShareTimeInfoFragment(shareContent);
  }

  @Override
  protected String getToolbarTitle() {
    return getString(R.string.share_check);
  }
}
