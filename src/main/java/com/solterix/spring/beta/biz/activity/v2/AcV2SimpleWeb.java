/*
 * Hosts a WebFragment that shows a URL under a title, both taken from the intent extras. For a
 * VIEW intent, the url and default_title query parameters of the link are copied into the extras
 * before the base setup runs. NO_NAVI can remove the base content view.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.View;

import com.solterix.spring.beta.biz.fragment.v2.WebFragment;
import com.solterix.spring.beta.content.ContentConstants;

public class AcV2SimpleWeb extends FragmentHostActivity {

  public static void startWeb(Activity activity, String actTitle, String url) {
    startWebWithNavi(activity, actTitle, url, false);
  }

  /**
   * Passing noNavi as true makes createContentView return null instead of the base view.
   */
  public static void startWebWithNavi(Activity activity, String actTitle, String url, boolean noNavi) {
    if (activity == null) {
      return;
    }
    Intent intent = new Intent(activity, AcV2SimpleWeb.class);
    intent.putExtra("ACT_TITLE", actTitle);
    intent.putExtra("URL", url);
    intent.putExtra("NO_NAVI", noNavi);
    activity.startActivity(intent);
  }

  @Override
  protected void initContent(Bundle savedInstanceState) {

    // The extras are rewritten before super.initContent, so anything the base setup reads from
    // them sees the link's values.
    Intent intent = getIntent();
    if (Intent.ACTION_VIEW.equals(intent.getAction()) && intent.getData() != null) {
      Uri data = intent.getData();
      String url = data.getQueryParameter("url");
      // a link from outside opens only the app's own server's pages
      String host = url == null ? null : Uri.parse(url).getHost();
      // If the url parameter is missing or unparsable, host is null and the URL extra is set to
      // null. A url on another host gives null as well.
      intent.putExtra("URL", host != null && host.equals(Uri.parse(ContentConstants.ApiConfig.getBaseUrl()).getHost()) ? url : null);
      intent.putExtra("ACT_TITLE", data.getQueryParameter("default_title"));
    }

    super.initContent(savedInstanceState);
  }

  @Override
  protected Fragment createFragment() {
    return WebFragment.newInstance(getIntent().getStringExtra("URL"), getIntent().getStringExtra("ACT_TITLE"));
  }

  @Override
  protected View createContentView() {
    // Defaults to false, so intents without the extra keep the base view.
    boolean noNavi = getIntent().getBooleanExtra("NO_NAVI", false);
    return noNavi ? null : super.createContentView();
  }

  @Override
  protected String getToolbarTitle() {
    // 链接打开时标题还在链接里 (initContent 在取标题之后才把它放进 extras)
    return getIntent().getData() != null ? getIntent().getData().getQueryParameter("default_title") : getIntent().getStringExtra("ACT_TITLE");
  }
}
