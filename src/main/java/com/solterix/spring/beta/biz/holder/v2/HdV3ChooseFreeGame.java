/*
 * Shows a four-column grid of games for one device and handles a tap on any of them. init starts
 * the GameInfoApi list request, builds the RecyclerView with the inner FreeGameAdapter, and reads
 * the device's isFreeDevice flag into isYpG. set only stores the Activity, which the adapter later
 * uses for Glide, toasts and launching screens. The shared list is filled by the JSON callback and
 * read by the adapter. A tap takes one of two paths. When isYpG is true, the game is added with
 * addFreeGame, the devices are refreshed, and the Activity is finished. Otherwise checkGame runs
 * first, and AcV2FavChannelList opens only if it succeeds.
 */
package com.solterix.spring.beta.biz.holder.v2;

import android.app.Activity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.solterix.spring.AppContext;
import com.solterix.spring.R;
import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.adapter.ItemAdapter;
import com.solterix.spring.beta.biz.activity.v2.AcV2FavChannelList;
import com.solterix.spring.beta.biz.mdata.bean.BnV2Device;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV3ChooseFreeGame;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV3ChooseGame;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.content.ResultCallback2;
import com.solterix.spring.beta.content.device.DeviceInfoDistributor;
import com.solterix.spring.beta.network.http.HttpCallback2;
import com.solterix.spring.beta.network.http.HttpCallback3;
import com.solterix.spring.beta.network.http.JsonCallback;
import com.solterix.spring.beta.service.api.GameInfoApi;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class HdV3ChooseFreeGame extends BaseHolder2<MdV3ChooseFreeGame> {

    private FreeGameAdapter adapter;
    private RecyclerView rv;
    /**
     * Backing list for the grid. Each successful response appends to it and nothing here clears
     * it, so a second response would add its beans after the first.
     */
    private List<MdV3ChooseGame.Bean> list = new ArrayList<>();
    private LinearLayout rootLl;
    private String mDeviceId;
    /**
     * Not read here; passed unchanged to AcV2FavChannelList.start along with mStackKey.
     */
    private int mItemTop;
    private Activity act;
   private String mStackKey;


    public HdV3ChooseFreeGame(View itemView, int mItemTop, String mDeviceId, String mStackKey) {
        super(itemView);
        this.mDeviceId = mDeviceId;
        this.mItemTop = mItemTop;
        this.mStackKey = mStackKey;
    }


    /**
     * The server wraps the array in an object. The override pulls out its "list" array so the
     * inherited parser gets a bare JSON array.
     */
    private JsonCallback<MdV3ChooseGame.Bean> getListCallback() {
        return new JsonCallback<MdV3ChooseGame.Bean>(MdV3ChooseGame.Bean.class) {

            @Override
            protected List<MdV3ChooseGame.Bean> onCustomParssingArray(String data) throws JSONException {

                data = new JSONObject(data).optJSONArray("list").toString();
                return super.onCustomParssingArray(data);
            }

            @Override
            public void onHandledSuccess(List<MdV3ChooseGame.Bean> result) {
                // The whole section is hidden when the response has no games and shown otherwise.
                rootLl.setVisibility(result.size() == 0 ? View.GONE : View.VISIBLE);
                for (MdV3ChooseGame.Bean datum : result) {
                    // Every fetched bean is flagged as a free-device game before it joins the
                    // list, so later code reading the bean sees it as such.
                    datum.setFreeDevice(true);
                    list.add(datum);
                }
                adapter.notifyDataSetChanged();
            }
        };
    }

    @Override
    protected void init(View view) {
        // The request starts once, when the holder is created. Results reach the list only through
        // getListCallback.
        GameInfoApi.getGameInfoList(true, null, 1, 10, getListCallback());
        rootLl = ((LinearLayout) view.findViewById(R.id.ll_item_choose_free_game));
        rv =  view.findViewById(R.id.rv_choose_free_game);
        adapter = new FreeGameAdapter();
        rv.setLayoutManager(new GridLayoutManager(act, 4, GridLayoutManager.VERTICAL, false));
        rv.setAdapter(adapter);
        // If the device id is not known, mDevInfo is null and isYpG stays false, so taps go
        // through the checkGame path.
        mDevInfo = DeviceInfoDistributor.getDevice(mDeviceId);
        if (mDevInfo != null) {
            isYpG = mDevInfo.isFreeDevice();
        }
    }

    private boolean isYpG;

    private BnV2Device mDevInfo;

    @Override
    protected void set(Activity ctx, ItemAdapter adapter, MdV3ChooseFreeGame data, int position) {
       // Nothing from the model is bound. The Activity captured here is what the adapter and click
       // handlers use.
       act = ctx;
    }

    /**
     * The loading indicator is dismissed on every outcome: request failure, refresh failure or
     * refresh success. The Activity is finished only after both addFreeGame and the device refresh
     * succeed.
     */
    private void changeYpGame(final Activity act, final MdV3ChooseGame.Bean bean) {
        showLoading();
        GameInfoApi.addFreeGame(mDeviceId, bean.getId(), bean.getChannelid(), 0, new HttpCallback3() {
            @Override
            public void onSuccess() {
                DeviceInfoDistributor.fetchDevices(new ResultCallback2<List<BnV2Device>>() {
                    @Override
                    public void onFailure(Exception e, int code, String msg) {
                        dismissLoading();
                        if (!CommonUtils.isAnyEmpty(msg)) {
                            AppContext.showToast(msg);
                        }
                    }

                    @Override
                    public void onSuccess(List<BnV2Device> data) {
                        dismissLoading();
                        act.finish();
                    }
                }, mDeviceId);
            }

            @Override
            public void onFailure(Exception e, int code, String msg) {
                dismissLoading();
                // For code 11039 the server's own message is shown. Any other failure code shows
                // the generic retry string.
                if (code == 11039) {
                    ToastUtils.show(act, msg);
                } else {
                    AppContext.showToast(act.getResources().getString(R.string.string_txt_holder_hdv3choosegame_failretry));
                }
            }
        });
    }

    private class FreeGameAdapter extends RecyclerView.Adapter<FreeGameAdapter.GameHolder> {

        @Override
        public HdV3ChooseFreeGame.FreeGameAdapter.GameHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_choose_game, parent, false);
            return new GameHolder(v);
        }

        @Override
        public void onBindViewHolder(GameHolder holder, int position) {
            final MdV3ChooseGame.Bean bean = list.get(position);
            Glide.with((Activity) act).load(bean.getGamelogo()).into(holder.gameIv);
            holder.gameTv.setText(bean.getGamename());
            holder.svipTagIv.setVisibility(bean.isIs_svip() ? View.VISIBLE : View.GONE);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // isYpG was captured in init, so a change to the device after creation does
                    // not affect which path a tap takes.
                    if (isYpG) {
                        changeYpGame(act, bean);
                    } else {
                        GameInfoApi.checkGame(mDeviceId, bean.getId().toString(), new HttpCallback2<Object>(Object.class) {

                            @Override
                            public void onFailure(Exception e, int code, String msg) {
                                // The base failure handling runs first, then the server message is
                                // shown as a toast.
                                super.onFailure(e, code, msg);
                                ToastUtils.show(act, msg);
                            }

                            @Override
                            protected void onRequestSuccess() {
                                // Called only after checkGame succeeds. The device id, game id and
                                // name, item top and stack key are forwarded to the channel list
                                // screen.
                                AcV2FavChannelList.start(act, mDeviceId, bean.getId(), bean.getGame_name(), mItemTop, mStackKey);
                            }
                        });
                    }
                }
            });
        }

        @Override
        public int getItemCount() {
            // Guards against a null list, although the field is initialised on declaration.
            return list == null ? 0 : list.size();
        }

        public class GameHolder extends RecyclerView.ViewHolder {
            private ImageView gameIv;
            private TextView gameTv;

            private ImageView svipTagIv;

            public GameHolder(View itemView) {
                super(itemView);
                gameIv = itemView.findViewById(R.id.icon);
                gameTv = itemView.findViewById(R.id.label);
                svipTagIv = itemView.findViewById(R.id.iv_choose_game_svip_tag);
            }
        }
    }
}
