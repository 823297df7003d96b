/*
 * Hosts a WebView that loads the URL given in its "URL" argument, with hooks for subclasses.
 * onCreateView inflates the layout only once and keeps rootView. The setup runs in order on that
 * first call: initWebView, the top and bottom layout hooks, onWebViewCreated and then
 * loadInitialUrl. Later calls return the same view. postJavascript runs a script on the view's
 * queue, and goBackOrFinish steps back through the page history before finishing the host.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.annotation.SuppressLint;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JsResult;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.FragmentHostActivity;
import com.solterix.spring.beta.biz.fragment.BaseFragment;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.content.ResultCallback;
import com.solterix.spring.network.CustomWebViewClient;

public class WebFragment extends BaseFragment{
	protected ProgressBar progressBar;
	protected WebView webView;
	protected View rootView; 
	
	public static WebFragment newInstance(String url,String actTitle) {
		WebFragment webFragment = new WebFragment();
		// Puts URL and ACT_TITLE into an intent's extras and attaches those extras as the
		// fragment's arguments.
		Intent intent = createIntent().putExtra("URL", url).putExtra("ACT_TITLE", actTitle);
		return attach(webFragment, intent.getExtras());
	}
	
	public static WebFragment newInstance(String url) {
		WebFragment webFragment = new WebFragment();
		Intent intent = createIntent().putExtra("URL", url);
		return attach(webFragment, intent.getExtras());
	}
	
	private void configureWebCache(WebSettings settings) {
		// The cache settings apply only when isCacheEnabled returns true, and the base version
		// returns false, so a subclass must override it to enable them.
		if (isCacheEnabled()) {
			settings.setAppCacheEnabled(false);
			settings.setCacheMode(WebSettings.LOAD_DEFAULT);
			settings.setDomStorageEnabled(true);
			settings.setDatabaseEnabled(true);
			// "web" is appended with no separator, so a files dir of /x/files gives the path
			// /x/filesweb.
			String cachePath = getHostActivity().getFilesDir().getAbsolutePath() + "web";
			settings.setDatabasePath(cachePath);
			settings.setAppCachePath(cachePath); //设置 Application Caches 缓存目录
		}
	}
	
	
	private static void invokeCallback(final ResultCallback callback, final String result) {
		// A null callback means the script's result is dropped.
		if (callback != null) {
			callback.onSuccess(result);
		}
	}
	
	protected void loadInitialUrl() {
		String url = getStringArg("URL");
		// A null or empty URL leaves the view blank.
		if (CommonUtils.isNullOrEmpty(url)) {
			return;
		}
		if (url.startsWith("/")) {
			url = "file://" + url;
		}
		webView.loadUrl(url);
	}
	
	protected void onWebViewCreated() {
	}
	
	@SuppressLint("SetJavaScriptEnabled") 
	protected void initWebView() {
		WebSettings settings = webView.getSettings();
		configureWebCache(settings);
		
		settings.setAllowFileAccess(true);
		settings.setJavaScriptEnabled(true);
		webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);
		settings.setBuiltInZoomControls(false);
		settings.setUseWideViewPort(true);
		settings.setLoadWithOverviewMode(true);
		settings.setSaveFormData(true);
		settings.setLoadsImagesAutomatically(true);
		settings.setSavePassword(true);
		settings.setDefaultZoom(WebSettings.ZoomDensity.MEDIUM);
		settings.setSupportZoom(true);
		settings.setBlockNetworkImage(false);
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// The mixed-content setting exists only on Lollipop and newer, and older versions keep
			// their default.
			settings.setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
		}
		
		webView.setWebChromeClient(new WebChromeClient() {
			@Override
			public boolean onJsConfirm(WebView view, String url, String message,
									   JsResult result) {
				return super.onJsConfirm(view, url, message, result);
			}
			
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
				progressBar.setProgress(newProgress);
				// The bar is hidden at 100 and shown for any lower progress.
				progressBar.setVisibility(newProgress == 100 ? View.INVISIBLE : View.VISIBLE);
			}
			
			@Override
			public void onReceivedTitle(WebView view, String title) {
				// The page title is applied only when the host is a FragmentHostActivity.
				if (!FragmentHostActivity.class.isInstance(getHostActivity())) {
					return;
				}
				
				FragmentHostActivity activity = (FragmentHostActivity)getHostActivity();
				if (activity.getIntent() == null || CommonUtils.isAnyEmpty(new String[]{})) {
					activity.setToolbarTitle(title);
				}
			}
		});
		
		CustomWebViewClient client = new CustomWebViewClient();
		client.setActivity(getHostActivity());
		webView.setWebViewClient(client);
	}
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		// Later calls skip all setup and reuse the same views, so the page already loaded is not
		// reloaded.
		if(rootView == null) {
			rootView = inflater.inflate(R.layout.fr_base_web,container,false);
			webView = rootView.findViewById(R.id.webView);
			progressBar = rootView.findViewById(R.id.progressBar);
			initWebView();
			
			// The layout hooks run after initWebView, so subclasses see a configured view.
			// onWebViewCreated runs before loadInitialUrl, so subclass setup comes before the
			// first load.
			initTopLayout((FrameLayout) rootView.findViewById(R.id.layoutTop));
			initBottomLayout((FrameLayout) rootView.findViewById(R.id.layoutBottom));
			
			onWebViewCreated();
			loadInitialUrl();
		}
		return rootView;
	}
	
	protected void initTopLayout(FrameLayout layout) {
		// CUSTOM
	}
	
	protected void initBottomLayout(FrameLayout layout) {
		// CUSTOM
	}
	
	protected void postJavascript(String script, ResultCallback<String> callback) {
		if (CommonUtils.isNullOrEmpty(script)) {
			return;
		}
		
		// Posting defers the work to the view's message queue.
		webView.post(() -> {
			if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
				// On KitKat and newer, the "javascript:" prefixed script is evaluated and its
				// result goes to the callback. On older versions loadUrl gives no result, so the
				// callback is never called.
				webView.evaluateJavascript("javascript:" + script, (String result) -> invokeCallback(callback, result));
			} else {
				webView.loadUrl("javascript:" + script);
			}
		});
	}
	
	protected boolean isCacheEnabled() {
		return false;
	}
	
	protected void goBackOrFinish() {
		// Goes back one history entry while the view can go back, and finishes the host activity
		// otherwise.
		if (webView.canGoBack()) {
			webView.goBack();
		} else {
			finishActivity();
		}
	}
}
