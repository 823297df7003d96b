/*
 * Base callback that turns a response body into a responseClass value and reports success or
 * failure on its Handler. HttpClient calls parseFields and handleBody on OkHttp's thread, and
 * handleBody parses the body there. It then posts onBegin, followed by either onSuccess or an
 * error, so subclasses see them in that order. cancel stops success and error delivery, but not
 * the request or onBegin.
 */
package com.solterix.spring.beta.network.http;

import android.app.Activity;
import android.os.Handler;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;

import org.json.JSONException;
import org.json.JSONObject;

import com.google.gson.Gson;
import com.solterix.spring.beta.common.util.CommonUtils;
import com.solterix.spring.beta.common.util.ToastUtils;

public abstract class ResponseCallback<T> {

	protected Class<T> responseClass;
	private boolean raw;
	/**
	 * isAllowEmpty reads unset as false.
	 */
	private Boolean allowEmpty = null;
	/**
	 * new Handler() binds to the Looper of the thread that builds the callback, so that thread
	 * must have a Looper.
	 */
	private Handler handler;
	private String toastMessage;
	private int tag;
	private T result;
	private Activity activity;
	private boolean cancelled = false;
	private boolean started = false;
	/**
	 * Extra top-level fields to decode from a successful envelope, keyed by JSON name. The map is
	 * created on the first putParser.
	 */
	private Map<String, JsonField<?>> parsers = null;

	public ResponseCallback(Class<T> responseClass){
		this(null, responseClass);
	}

	/**
	 * Raw mode is false on every constructor path except the public one that takes the boolean.
	 */
	public ResponseCallback(Activity activity, Class<T> responseClass){
		this(activity, responseClass, false);
	}

	public ResponseCallback(Class<T> responseClass, boolean raw){
		this.responseClass = responseClass;
		this.raw = raw;
		handler = new Handler();
	}

	private ResponseCallback(Activity activity,
							 Class<T> responseClass, boolean raw){
		this.activity = activity;
		this.responseClass = responseClass;
		this.raw = raw;
		handler = new Handler();
	}


	private T parseResponse(String bodyString)
			throws HEEmptyData {
		// A String or unset responseClass goes through the overridable convert with no empty
		// check. Other classes are decoded with Gson, where an empty body yields null and
		// handleBody turns that into HEEmptyData.
		if (responseClass == null || responseClass == String.class) {
			return convert(bodyString);
		}
		// A null body fails at once unless setAllowEmpty(true) was called.
		if (!isAllowEmpty() && bodyString == null) {
			throw new HEEmptyData();
		}

		T t = parseBody(bodyString);
		return t;
	}

	private T parseBody(String body) {
		Gson gson = new Gson();
		T t = gson.fromJson(CommonUtils.nullToEmpty(body), responseClass);
		return t;
	}

	/**
	 * The envelope message is shown as a toast, on both success and error, only when an Activity
	 * was supplied.
	 */
	private void deliverResult(Object t) {

		if (isCancelled()) {
			return;
		}
		if (activity != null && !CommonUtils.isNullOrEmpty(toastMessage))
			ToastUtils.showToast(activity, toastMessage);
		onSuccess((T) t);
	}

	private void dispatchError(Exception ex) {
		if (isCancelled()) {
			return;
		}
		if(this.activity != null && !CommonUtils.isNullOrEmpty(toastMessage)) {
			ToastUtils.showToast(activity, toastMessage);
		}
		handleException(ex);
	}

	/**
	 * A null parser is ignored, and a repeated key replaces the earlier parser. Returns this so
	 * calls can be chained.
	 */
	public ResponseCallback<T> putParser(String key, JsonField<?> parser) {
		if(parser != null) {
			if(parsers == null) {
				parsers = new HashMap<String, JsonField<?>>();
			}
			parsers.put(key, parser);
		}
		return this;
	}

	/**
	 * Returns null when the key was never registered, when the class differs, or when the field
	 * holds no value.
	 */
	@SuppressWarnings("unchecked")
	public<TYPE> TYPE getField(String key, Class<TYPE> clazz) {
		Object value = null;
		if(parsers != null && parsers.containsKey(key)) {
			JsonField<TYPE> parser =(JsonField<TYPE>) parsers.get(key);
			 value = parser.getValue(clazz);
			if(value != null){
				return (TYPE) value;
			}
		}
		return null;
	}

	public void setTag(int tag){
		this.tag = tag;
	}

	protected void setActivity(Activity activity){
		this.activity = activity;
	}

	/**
	 * Moves errors raised on any thread onto the Handler's thread before dispatchError runs.
	 */
	void postError(final Exception ex) {
		handler.post(new Runnable() {
			public void run() {
				dispatchError(ex);
			}
		});
	}

	public abstract void onError(Exception ex, int code, String msg);

	protected void onBegin() {
	}


	public void onSuccess(T t) {

	}

	public void setAllowEmpty(boolean empty) {
		allowEmpty = empty;
	}

	/**
	 * Only HEResultCode supplies a code and message; any other exception reports -1 and an empty
	 * string.
	 */
	public void handleException(Exception ex) {

		String msg = "";
		int code = -1;

		if (HEResultCode.class.isInstance(ex)){
			HEResultCode re = (HEResultCode)ex;
			 code = re.getCode();
			 msg = re.getMsg();
		}
		onError(ex, code, msg);
	}

	public void cancel() {
		cancelled = true;
	}

	protected T convert(String bodyString) {
		return (T)bodyString;
	}

	public boolean isCancelled() {
		return this.cancelled;
	}

	public int getTag() {
		return tag;
	}

	/**
	 * Reads each registered key from the top level of the full body, not from data. org.json's
	 * optString returns an empty string for a missing key.
	 */
	void parseFields(String bodyString) throws JSONException {
		if(parsers != null && parsers.size() > 0) {
			Set<String> keys = parsers.keySet();
			JSONObject json = new JSONObject(bodyString);
			for(String key : keys) {
				JsonField<?> parser = parsers.get(key);
				if(parser != null) {
					parser.setFromString(json.optString(key));
				}
			}
		}
	}

	public boolean isRaw() {
		return raw;
	}

	/**
	 * onBegin is posted before parsing, so it runs ahead of the result on the Handler. Parse
	 * exceptions are thrown back to HttpClient, which posts them as errors.
	 */
	void handleBody(String body) throws HEEmptyData {
		handler.post(new Runnable() {
			@Override
			public void run() {
				onBegin();
			}
		});
		T t = parseResponse(body);
		// A null parse result also becomes an error, so onSuccess never receives null from here.
		if (t == null) {
			postError(new HEEmptyData());
		} else {
			handler.post(new Runnable() {
				@Override
				public void run() {
					deliverResult(t);
				}
			});
		}

		this.result = t;
	}

	public boolean isAllowEmpty() {
		return allowEmpty != null && allowEmpty;
	}

	public void setToastMessage(String toastMessage) {
		this.toastMessage = toastMessage;
	}

	public String getToastMessage(){
		return toastMessage;
	}
}
