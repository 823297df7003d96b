/*
 * Reads the response as a JSON object, takes its gains_log array and hands that array's text to
 * the base array parser, which turns it into Mdgains_log items.
 */
package com.solterix.spring.beta.biz.fragment.v2;

import com.solterix.spring.beta.biz.mdata.model.v2.MdWalletTestData;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

class WalletGainsCallback extends AbsFmV2RecyclerBase.ListHttpCallback<MdWalletTestData.Mdgains_log> {
	
	WalletGainsCallback(WalletFragment walletFragment, Class aClass, boolean isFirstPage) {
		// ListHttpCallback is an inner class of AbsFmV2RecyclerBase, so its constructor needs the
		// enclosing fragment given as the qualifier.
		walletFragment.super(aClass, isFirstPage);
	}
	
	
	@Override protected List<MdWalletTestData.Mdgains_log> onCustomParssingArray(String json) throws JSONException {
		JSONObject object = new JSONObject(json);
		// The response must contain a gains_log array for parsing to go on.
		String newJson = object.optJSONArray("gains_log").toString();
		return super.onCustomParssingArray(newJson);
	}
}
