/*
 * Lets the user pick a channel for a game and then either hands the choice back to the caller or
 * saves it for a device. initContent binds the views and calls loadChannels, which reads the
 * intent extras and requests the channel list. showChannels fills the adapter, and onItemClick
 * stores the pick in selectedChannel, channelId and the prefs. onClick then branches on devId:
 * with "-1" or null it returns the pick with result code 11. Otherwise it submits through
 * GameInfoApi and calls verifyFavDevice, which re-fetches the devices and finishes with RESULT_OK
 * once the chosen device is found.
 */
package com.solterix.spring.beta.biz.activity.v2;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.TextView;

import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.adapter.ChannelAdapter;
import com.solterix.spring.bean.ChannelBean;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.content.settings.CacheFactory;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.GameInfoApi;
import com.solterix.spring.ui.view.RefreshListView;
import com.solterix.spring.util.PrefUtils;

import java.net.UnknownServiceException;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class AcV2FavChannelList extends ToolbarActivity implements View.OnClickListener, AdapterView.OnItemClickListener {

	/**
	 * Set in onItemClick as game name, a hyphen, then channel name, e.g. "Game-Channel".
	 */
	String channelLabel;
	/**
	 * Read from the DEVID extra; "-1" means no device, and both loadChannels and onClick branch on
	 * it.
	 */
	private String devId;
	public RefreshListView listView;
	public TextView channelNameView;
	private ChannelAdapter channelAdapter;
	private ChannelBean selectedChannel;
	/**
	 * Stays 0 until a channel is picked; onClick treats 0 as "nothing chosen" except on the
	 * free-device path.
	 */
	private int channelId;
	private String gameId;
	private String gameName;
	/**
	 * Looked up by devId in loadChannels; getChosenDeviceId reads its id.
	 */
	private BnV2Device device;

	/**
	 * Uses request code 10 and passes no GAME_NAME or item position, so verifyFavDevice reports
	 * itemTop as the default 0.
	 */
	public static void startForResult(Activity ac, String deviceId, String gameId) {
		Intent it = new Intent(ac, AcV2FavChannelList.class);
		it.putExtra("DEVID", deviceId);
		it.putExtra("GAME_ID", gameId);
		ac.startActivityForResult(it, 10);
	}

	/**
	 * The item's top position is echoed back as "itemTop" by verifyFavDevice.
	 */
	public static void start(Activity ac, String deviceId, String gameId, String gameName, int itemLocTop, String asmDeviceId) {
		Intent it = new Intent(ac, AcV2FavChannelList.class);
		it.putExtra("DEVID", deviceId);
		it.putExtra("GAME_ID", gameId);
		it.putExtra("GAME_NAME", gameName);
		it.putExtra("item_v2_device_location_top", itemLocTop);
		it.putExtra("ASM_KEY_KEY", asmDeviceId);
		ac.startActivity(it);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	
	/**
	 * A new adapter is built on every call; with exactly one channel it selects position 0 itself,
	 * so onClick can submit without a tap, while an empty list leaves channelId at 0.
	 */
	private void showChannels(List<ChannelBean> channelBean) {
		channelAdapter = new ChannelAdapter(this, channelBean, R.layout.list_cell_channel);
		listView.setAdapter(channelAdapter);
		listView.setOnItemClickListener(this);
		channelAdapter.notifyDataSetChanged();

		if(channelBean.size() == 1){
			onItemClick(listView, null, 0, 0);
		}
	}
	
	
	private String getChosenDeviceId() {
		return device.getDeviceId();
	}
	
	/**
	 * Called only after a save succeeds; the callback searches the fetched devices for the chosen
	 * id, and a missing device or empty list is routed to onFailure.
	 */
	private void verifyFavDevice() {
		DeviceInfoDistributor.fetchDevices(new ResultCallback2() {
			public void onDevicesLoaded(List<BnV2Device> list) {
				BnV2Device target = null;
				if (!CommonUtils.isEmpty(list)) {
					dismissLoading();
					for (BnV2Device d : list) {
						if (d != null && CommonUtils.equalsSafe(d.getDeviceId(), getChosenDeviceId())) {
							target = d;
							break;
						}
					}
				}
				if (target==null){
					// rawResp is null here, so the toast falls back to the request-failed string
					// resource.
					onFailure(new UnknownServiceException(),-1,null);
					return;
				}
				Log.e("","");
				Intent resData = new Intent();
				// Default 0 is returned when the starter did not pass the position extra.
				resData.putExtra("itemTop", getIntent().getIntExtra("item_v2_device_location_top", 0));
				resData.putExtra("devId", getIntent().getStringExtra("DEVID"));
				setResult(RESULT_OK, resData);
				AcV2FavChannelList.this.finish();
			}

			@Override
			public void onFailure(Exception e, int code, String rawResp) {
				dismissLoading();
				AppContext.showLongToast(CommonUtils.isNullOrEmpty(rawResp) ? getResources().getString(R.string.string_toast_activity_favchannellist_requestfail) : rawResp);
			}

			@Override
			public void onSuccess(Object data) {
				// The device fetch delivers the list as a plain Object, so it is cast before the
				// search.
				List<BnV2Device> list = (List<BnV2Device>) data;
				onDevicesLoaded(list);
			}
		}, getChosenDeviceId());
	}
	/**
	 * Views must be bound before loadChannels, because showChannels and onItemClick write to
	 * listView and channelNameView.
	 */
	@Override
	protected void initContent(Bundle savedInstanceState) {
		findViewById(R.id.sure).setOnClickListener(this);
		listView = findViewById(R.id.my_online_list);
		channelNameView = findViewById(R.id.currqudao);
		loadChannels();

	}

	@Override
	protected int getLayoutId() {
		return R.layout.activity_v2_fav_mychannel;
	}

	@Override
	protected String getToolbarTitle() {
		return getResources().getString(R.string.string_title_activity_favchannellist_title);
	}


	@Override
	public void onClick(View v) {
		// A null devId also takes the else branch, so it behaves like "-1" and returns the
		// selection instead of saving it.
		if (null != devId && !devId.equals("-1")){
			if (getChosenDeviceId() == null) {
				return;
			}
			// Free devices submit without checking channelId, so an unpicked channel is sent as
			// "0".
			if (device.isFreeDevice()){
				showLoading();
				GameInfoApi.addFreeGame(getChosenDeviceId(), gameId, String.valueOf(channelId),0, new HttpCallback2(FavChannelResult.class) {
					public void handleResult(FavChannelResult result) {
						dismissLoading();
						verifyFavDevice();
					}

					@Override
					public void onFailure(Exception e, int errorCode, String rawResp) {
						// The base failure handling runs before the spinner is dismissed.
						super.onFailure(e, errorCode, rawResp);
						dismissLoading();
					}

					@Override
					public void onResponse(Object response) {
						handleResult((FavChannelResult) response);
					}
				});
				return;
			}
			//有设备收藏/修改游戏
			if (channelId != 0) {
				showLoading();
				GameInfoApi.updateGameInfo(getChosenDeviceId(), gameId, String.valueOf(channelId), new HttpCallback2(FavChannelResult.class) {
					public void handleResult(FavChannelResult result) {
						dismissLoading();
						// The game is recorded in the behavior cache only on this update path, not
						// on the free-device path.
						CacheFactory.getBehaviorCache().recordGame(gameId);
						verifyFavDevice();
					}

					@Override
					public void onFailure(Exception e, int errorCode, String rawResp) {
						dismissLoading();
						// When rawResp is empty the generic retry message is shown instead.
						ToastUtils.show(AcV2FavChannelList.this,CommonUtils.isAnyEmpty(new String[]{rawResp})?getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry):rawResp);
						super.onFailure(e, errorCode, rawResp);
					}

					@Override
					public void onResponse(Object response) {
						handleResult((FavChannelResult) response);
					}
				});
				return;
			}
		} else {
			// Without a device nothing is saved; the chosen ChannelBean and game id go back to the
			// caller under result code 11.
			if (channelId!=0){
				Intent resData = new Intent();
				resData.putExtra("channel_info", selectedChannel);
				resData.putExtra("game_id", gameId);
				setResult(11, resData);
				finish();
				return;
			}
		}

		// Reached when no channel was picked on the no-device path or the non-free device path.
		AppContext.showSystemToast(this, getResources().getString(R.string.string_toast_activity_favchannellist_choose), 0);

	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,long id) {
		// position indexes the adapter, so it is 0 when showChannels auto-selects the only
		// channel.
		selectedChannel = channelAdapter.getChannelAt(position);
		String channel = selectedChannel.getChannel_name();
		// The channel name and id are also persisted under "qudaoname" and "channelId" for readers
		// outside this screen.
		PrefUtils.setPrefString(this, "qudaoname", channel);
		PrefUtils.setPrefInt(this, "channelId", selectedChannel.getChannel_id());
		channelNameView.setText(channel);
		// Refreshes the list after the selection changes.
		channelAdapter.notifyDataSetChanged();
		channelId = selectedChannel.getChannel_id();
		channelLabel = gameName+"-"+selectedChannel.getChannel_name();

	}

	@Override
	public void finish() {
		super.finish();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Resets the stored channel id to -1 on every resume; onItemClick writes the real id again
		// once the user picks.
		PrefUtils.setPrefInt(this, "channelId", -1);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	/**
	 * A gameId of "-1" shows an id-error toast and closes the screen; otherwise the list comes
	 * from getChannelInfo when devId is "-1" and from getChannelInfoByDevice for a real device.
	 */
	public void loadChannels(){
		// Any exception thrown while reading extras or starting a request is caught and dropped,
		// leaving the list empty.
		try {
			if (getIntent()!=null){
				devId = getIntent().getStringExtra("DEVID");
				device = DeviceInfoDistributor.getDevice(devId);
				gameId = getIntent().getStringExtra("GAME_ID");
				gameName = getIntent().getStringExtra("GAME_NAME");
				if (!CommonUtils.equalsSafe(gameId,"-1")) {
					if (devId.equals("-1")) {
						GameInfoApi.getChannelInfo(gameId, new JsonCallback<ChannelBean>(ChannelBean.class) {
							@Override
							protected List<ChannelBean> onCustomParssingArray(String json) throws JSONException {
								JSONObject obj = new JSONObject(json);
								// The response wraps the channels as {"list":[...]}, so only that
								// array is handed to the default parser.
								json = obj.optJSONArray("list").toString();
								return super.onCustomParssingArray(json);
							}

							@Override
							public void onFailure(Exception e, int errorCode, String rawResp) {
								ToastUtils.show(AcV2FavChannelList.this, rawResp);
								super.onFailure(e, errorCode, rawResp);
							}

							@Override
							public void onHandledSuccess(List<ChannelBean> channelBeen) {
								showChannels(channelBeen);
							}
						});

					} else {
						GameInfoApi.getChannelInfoByDevice(gameId, getChosenDeviceId(), new JsonCallback<ChannelBean>(ChannelBean.class) {
							@Override
							protected List<ChannelBean> onCustomParssingArray(String json) throws JSONException {
								JSONObject obj = new JSONObject(json);
								json = obj.optJSONArray("list").toString();
								return super.onCustomParssingArray(json);
							}

							@Override
							public void onFailure(Exception e, int errorCode, String rawResp) {
								ToastUtils.show(AcV2FavChannelList.this, rawResp);
								super.onFailure(e, errorCode, rawResp);
							}

							@Override
							public void onHandledSuccess(List<ChannelBean> channelBeen) {
								showChannels(channelBeen);
							}
						});

					}

				} else {
					ToastUtils.show(this,getResources().getString(R.string.string_toast_activity_favchannellist_iderror));
					finish();
				}

			}
		} catch (Exception e) {
		
		}
	}

	/**
	 * Used only as the parse target for HttpCallback2; responses are cast to it and no content is
	 * read.
	 */
	static public class FavChannelResult {
	
		
	}

	

}
