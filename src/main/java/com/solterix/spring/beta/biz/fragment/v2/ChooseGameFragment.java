/*
 * Shows the user's installed games as a one-page list fetched with GameInfoApi.getMyInstallGames,
 * and keeps a copy of them in games for the search screen. A message with what 10412 that carries
 * a game bean starts a chain. joinChannel sends the game and channel for the "DEVID" extra of the
 * host activity's intent, and on success connectDevice fetches the devices, picks the one with
 * that id and calls DeviceController.checkAndConnect. The host activity finishes once the device
 * is connected. The header's tips button forwards its click to the host's buttonMyGameLayout view.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Message;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;

import com.solterix.spring.util.DensityUtil;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.activity.v2.AcDeviceGameSearch;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.dialog.ExplainDialog;
import com.solterix.spring.beta.biz.fragment.recycler.AnnotatedRecyclerFragment;
import com.solterix.spring.beta.biz.holder.v2.HdV4ChooseGame;
import com.solterix.spring.beta.biz.mdata.bean.BnChooseGameV4;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV4ChooseGame;
import com.solterix.spring.beta.common.c_view.CvSpacingDecoration;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ContentConstants;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.annotations.FormedRecyclerAdapter;
import com.solterix.spring.beta.content.annotations.ViewHolder;
import com.solterix.spring.beta.content.device.DeviceController;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.GameInfoApi;

import java.net.UnknownServiceException;
import java.util.ArrayList;
import java.util.List;

@FormedRecyclerAdapter(@ViewHolder(holder = HdV4ChooseGame.class, layoutId = R.layout.item_choose_game_v4))
public class ChooseGameFragment extends AnnotatedRecyclerFragment {

	public static final String EMPTY_STRING            = "";
	public static final int    defaultCode = ContentConstants.Dimensions.Counts.threadCount;
	/**
	 * Cleared and refilled on each successful load in onLoadPage, so reloads never pile up
	 * entries. openSearch hands it to the search screen, and it is still empty if no load has
	 * succeeded yet.
	 */
	private final ArrayList<BnChooseGameV4> games = new ArrayList<>();


	/**
	 * Returns without a request when there is no host activity. The channel id is sent as its
	 * decimal string. connectDevice runs only from the success handler, so the device step starts
	 * only after the server has accepted the game choice.
	 */
	private void joinChannel(BnChooseGameV4 bean) {
		Activity activity = getHostActivity();
		if (activity == null) {
			return;
		}
		String devid = activity.getIntent().getStringExtra("DEVID");
		GameInfoApi.updateGameInfo(devid, bean.getGameId(), String.valueOf(bean.getChannelId()), new HttpCallback2(AcV2FavChannelList.FavChannelResult.class) {
			public void handleResult(AcV2FavChannelList.FavChannelResult result) {
				hideLoadingView();
				connectDevice();
			}

			@Override
			public void onFailure(final Exception exception, int errorCode, String errorMsg) {
				ToastUtils.show(
						getHostActivity(),
						CommonUtils.isAnyEmpty(new String[]{}) ? getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry) : errorMsg);
				hideLoadingView();
			}

			@Override
			public void onResponse(Object o) {
				handleResult((AcV2FavChannelList.FavChannelResult) o);
			}
		});
	}

	/**
	 * devid is also passed as the last argument of fetchDevices. On the success path the loading
	 * dialog is dismissed before the search for the device, and on the failure path onFailure
	 * dismisses it.
	 */
	private void connectDevice() {
		final Activity activity = getHostActivity();
		if (activity == null) {
			return;
		}
		final Intent intent = activity.getIntent();
		// Value is read but not used
		intent.getIntExtra("item_v2_device_location_top", 0);
		final String devid = intent.getStringExtra("DEVID");
		showLoadingDialog();
		DeviceInfoDistributor.fetchDevices(
				new ResultCallback2() {

					public void handleDevices(List<BnV2Device> devices) {
						boolean failed = true;
						if (!CommonUtils.isEmpty(devices)) {
							failed = false;
							dismissLoadingDialog();
							BnV2Device target = null;
							// The first non-null device whose id equalsSafe-matches devid is used,
							// and any later duplicates are ignored.
							for (BnV2Device device : devices) {
								if (device != null && CommonUtils.equalsSafe(device.getDeviceId(), devid)) {
									target = device;
									break;
								}
							}

							if (target != null) {

								Log.e("", "");
								final BnV2Device device = target;
								DeviceController.checkAndConnect(activity, target, true, false, new ResultCallback2() {
									public void onConnected(BnV2Device connectedDevice) {
										activity.finish();
									}

									@Override
									public void onFailure(Exception exception, int errorCode, String errorMsg) {
										// On every connect failure, removePending is called with
										// this device's id before the error is reported. Error
										// code 11034 shows an ExplainDialog, and any other code
										// shows a toast.
										DeviceController.removePending(device.getDeviceId());
										if (errorCode == 11034) {
											new ExplainDialog(activity, 1, "").show();
										} else {
											ToastUtils.show(
													activity,
													CommonUtils.isAnyEmpty(new String[]{}) ? activity.getResources().getString(R.string.string_toast_content_ypdcontroller_openfail) : errorMsg);
										}
									}

									@Override
									public void onSuccess(Object o) {
										onConnected((BnV2Device) o);
									}
								});
							} else {
								failed = true;
							}
						}
						if (failed) {
							// The code -1 and null message fall through to the resource text in
							// onFailure below.
							onFailure(new UnknownServiceException(), -1, null);
						}
					}

					@Override
					public void onFailure(Exception exception, int errorCode, String errorMsg) {
						dismissLoadingDialog();
						// A null or empty errorMsg shows the request-failed string resource, so
						// the no-match path above always shows that text.
						AppContext.showToast(CommonUtils.isNullOrEmpty(errorMsg) ? getResources().getString(R.string.string_toast_activity_favchannellist_requestfail) : errorMsg);
					}

					@Override
					public void onSuccess(Object o) {
						handleDevices((List) o);
					}
				},
				devid);
	}

	/**
	 * Does nothing when there is no host or the host has no buttonMyGameLayout view.
	 */
	private void onTipsClick(View v) {
		if (getHostActivity() != null) {
			View buttonMyGameLayout = getHostActivity().findViewById(R.id.buttonMyGameLayout);
			if (buttonMyGameLayout != null) {
				buttonMyGameLayout.performClick();
			}
		}
	}

	/**
	 * 在已安装游戏中搜索 (AcDeviceGameSearch), 带上本页参数与游戏列表
	 */
	public void openSearch() {
		Intent intent = new Intent(getHostActivity(), AcDeviceGameSearch.class);
		// Forwards the fragment arguments, which newInstance2 fills from the launching intent's
		// extras.
		if (getArguments() != null) intent.putExtras(getArguments());
		intent.putParcelableArrayListExtra("KEY_GAEM_SEARCH_DATA", games);
		startActivityForResult(intent, 1231);
	}

	public static ChooseGameFragment newInstance2(Intent intent) {
		ChooseGameFragment fragment = new ChooseGameFragment();
		// If the intent has no extras, the fragment gets no arguments, and openSearch allows for
		// that.
		fragment.setArguments(intent.getExtras());
		return fragment;
	}

	@Override protected View createHeaderView(LayoutInflater layoutInflater) {
		final View view = layoutInflater.inflate(R.layout.view_empty_choose_game, null);
		final ChooseGameFragment that = this;
		view.findViewById(R.id.tipsbutton).setOnClickListener((v) -> that.onTipsClick(v));
		return view;
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Finishes the host only when both the request code and the result code are 101. Every
		// other result is ignored, and super is not called.
		if (requestCode == 101 && resultCode == 101) {
			finishActivity();
		}
	}

	@Override protected void onListReady(View rootView, RecyclerView listView, RecyclerView.LayoutManager layoutManager, ItemAdapter adapter) {
		// Load-more is disabled before the context check, so it stays off even when there is no
		// host context.
		disableLoadMore();
		if (getHostContext() == null) {
			return;
		}
		// 12dp is converted to pixels for the current density and used both above the list and
		// below its last item.
		final int spacing = DensityUtil.dpToPx(getHostContext(), 12.0F);
		addItemDecoration(new CvSpacingDecoration(0).setLastBottomSpacing(spacing).setTopSpacing(spacing));
	}

	/**
	 * page and pageSize are ignored, and every call fetches the full installed-game list in one
	 * request.
	 */
	@Override protected void onLoadPage(int page, int pageSize, boolean isFirstPage) {
		showLoadingDialog();
		final ChooseGameFragment that = this;
		GameInfoApi.getMyInstallGames(new JsonCallback<BnChooseGameV4>(BnChooseGameV4.class) {
			@Override public void onFailure(Exception exception, int errorCode, String errorMsg) {
				// The base failure handling runs first, then the error state is set from
				// errorCode, and errorMsg is shown as a toast.
				super.onFailure(exception, errorCode, errorMsg);
				that.onLoadError(true, errorCode);
				ToastUtils.show(that.getHostActivity(), errorMsg);
				that.dismissLoadingDialog();
			}
			
			@Override public void onHandledSuccess(List<BnChooseGameV4> result) {
				that.dismissLoadingDialog();
				games.clear();
				if (result != null) games.addAll(result);
				// The raw result, which may be null, is handed to produceFromBeans, and true
				// replaces the shown data.
				that.setData(MdV4ChooseGame.produceFromBeans(result), true);
			}
		});
	}

	@Override protected boolean dispatchMessage(Message msg) {
		if (msg.what == 10412 && msg.obj instanceof BnChooseGameV4) {
			joinChannel((BnChooseGameV4) msg.obj);
		}
		// super always runs, so the message also reaches the base handling whether or not
		// joinChannel was called.
		return super.dispatchMessage(msg);
	}

	@Override protected boolean isLoadMoreEnabled() {
		return false;
	}
	
	@Override protected boolean isRefreshEnabled() {
		return false;
	}
}
