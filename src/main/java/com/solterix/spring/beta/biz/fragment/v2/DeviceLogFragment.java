/*
 * Shows a device's push log as a paged list fetched through DeviceApi.getPushLog, using the game
 * and device ids stored in the fragment arguments. Each response's "list" array is handed to the
 * base callback's array parser, and a toast is shown when that array is empty.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import android.view.View;

import com.solterix.spring.beta.biz.adapter.BaseHolder2;
import com.solterix.spring.beta.biz.holder.v2.HdV2DeviceLog;
import com.solterix.spring.beta.biz.mdata.model.v2.MdV2DeviceLog;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;
import com.solterix.spring.beta.service.api.DeviceApi;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DeviceLogFragment extends AbsFmV2RecyclerBase {
    public static final String TAG = DeviceLogFragment.class.getSimpleName();
    public static final String EMPTY_TAG = "";
    boolean hasLoaded = false;

    /**
     * Packs the three ids into an Intent's extras and attaches them as the fragment's arguments;
     * loadPage reads GAME_ID and DEVID back.
     */
    public static DeviceLogFragment newInstance(String gameId, String devId, String chanId) {
        return attach(new DeviceLogFragment(), createIntent().putExtra("GAME_ID", gameId).putExtra("DEVID", devId).putExtra("CHAN_ID", chanId).getExtras());
    }

    @Override
    public BaseHolder2 createViewHolder(View convertView, int viewType) {
        return new HdV2DeviceLog(convertView);
    }

    @Override
    protected void loadPage(final int pageNum, final int pageSize, final boolean cacheFirst) {
        if (!CommonUtils.hasNull()) {
            if (cacheFirst) showLoadingView();
            DeviceApi.getPushLog(pageNum, pageSize, getStringArg("GAME_ID"), getStringArg("DEVID"), new ListHttpCallback<MdV2DeviceLog>(MdV2DeviceLog.class, cacheFirst) {
                @Override
                protected List<MdV2DeviceLog> onCustomParssingArray(String result) throws JSONException {

                    // An empty array is still passed on to the base parser after the toast.
                    if(new JSONObject(result).getJSONArray("list").length()==0){
                        ToastUtils.show(getActivity(),"");
                    }
                    // Re-serializes only the list array so the base parser receives a bare JSON
                    // array instead of the wrapping object.
                    return super.onCustomParssingArray(new JSONObject(result).getJSONArray("list").toString());
                }
            });
        }
    }


    @Override
    protected boolean isRefreshEnabled() {
        return false;
    }


}
