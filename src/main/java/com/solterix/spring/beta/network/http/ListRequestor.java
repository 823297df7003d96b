/*
 * Callback that receives a JSON array and hands its elements to deliver as a list of the item
 * class. The array is parsed in convert on OkHttp's thread, and any parse error is kept in a
 * field. onSuccess then passes on either the list or that error on the Handler thread.
 */
package com.solterix.spring.beta.network.http;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;

public abstract class ListRequestor<T> extends TokenAwareCallback {

	private List<T> items;
	private Class<T> itemClass;
	private Exception error;

	public ListRequestor(Class itemClass) {
		this(itemClass, true);
	}

	public ListRequestor(Class itemClass, boolean autoHandleError) {
		// String.class makes the base class skip its Gson step and call convert with the data
		// text.
		super(String.class, autoHandleError);

		this.itemClass = itemClass;

		setAllowEmpty(false);
	}

	protected List<T> parseList(String body) throws JSONException {
		List<T> items = new ArrayList<T>();
		JSONArray arr = new JSONArray(body);
		// Each element must be a JSON object. getJSONObject throws on anything else, and
		// parseAndStore records that exception as the error.
		if (arr.length() > 0){
			for (int i = 0; i < arr.length(); i ++) {
				JSONObject object = arr.getJSONObject(i);
				if(object != null) {
					Gson gson = new Gson();
					T t = gson.fromJson(object.toString(),itemClass);
					items.add(t);
				}
			}
		}
		return items;
	}

	@Override
	public void onSuccess(Object result) {
		String body = (String) result;
		dispatchItems(body);
	}

	abstract public void deliver(List<T> items);

	public List<T> getItems(){
		return items;
	}

	public final void dispatchItems(String result) {
		if (error != null) {
			// A parse error goes straight to onError with code 0 and a null message, bypassing
			// handleException and its logout check.
			onError(error, 0, null);
		} else {
			deliver(items);
		}
	}

	protected String parseAndStore(String body){
		try {
			items = parseList(body);
		} catch (Exception e) {
			error = e;
		}

		// The body string is returned unchanged, so the base class sees a non-null result and
		// posts onSuccess. A null body still ends as HEEmptyData.
		body = (String)super.convert(body);

		return body;
	}

	@Override
	protected Object convert(String bodyString) {
		return parseAndStore(bodyString);
	}
}
