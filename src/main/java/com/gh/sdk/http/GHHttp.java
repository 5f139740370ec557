/*
 * Builds OkHttp requests in three shapes: a form POST from a GHHttpBody, a JSON-typed POST of a
 * ready string, and a GET. All three go through send, which enqueues the call asynchronously and
 * returns at once. Whatever the outcome, deliver moves back to the main thread through the shared
 * handler and calls onSuccess or onError with the caller's type number.
 */
package com.gh.sdk.http;

import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.Map;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.FormBody;
import okhttp3.MediaType;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

/**
 * HTTP to the GH server through the SDK's OkHttp client (GHOkhttp, which applies the gh.server
 * setting): form POSTs, raw POSTs and GETs. Results come back on the main thread, tagged with
 * the request type.
 */
public class GHHttp {

	/**
	 * Bound to the main looper, so callbacks run on the UI thread even though OkHttp finishes
	 * calls on its own worker threads.
	 */
	private Handler handler = new Handler(Looper.getMainLooper());

	public abstract static class GHHttpCallback {
		public abstract void onSuccess(int type, String content);

		/**
		 * The default only prints. Subclasses override it to react to both transport failures and
		 * non-2xx responses.
		 */
		public void onError(int type, String content) {
			System.out.println("GHHttp error type:" + type + " " + content);
		}
	}

	public void post(GHHttpBody body, GHHttpCallback callback) {
		FormBody.Builder form = new FormBody.Builder();
		if (body.getBodyMap() != null) {
			for (Object o : body.getBodyMap().entrySet()) {
				Map.Entry<?, ?> entry = (Map.Entry<?, ?>) o;
				// Entries with a null key or value are dropped. Everything else is sent as its
				// toString, so an entry point→5 becomes the field point=5.
				if (entry.getKey() != null && entry.getValue() != null) {
					form.add(entry.getKey().toString(), entry.getValue().toString());
				}
			}
		}
		send(new Request.Builder().url(body.getUrl()).post(form.build()).build(), callback, body.getRequestType());
	}

	public void post(String url, String body, GHHttpCallback callback, int type) {
		// The string is sent unchanged with a JSON content type; nothing here checks that it is
		// JSON.
		RequestBody requestBody = RequestBody.create(MediaType.parse("application/json; charset=utf-8"), body);
		send(new Request.Builder().url(url).post(requestBody).build(), callback, type);
	}

	public void get(String url, GHHttpCallback callback, int type) {
		send(new Request.Builder().url(url).get().build(), callback, type);
	}

	private void send(Request request, final GHHttpCallback callback, final int type) {
		GHOkhttp.getOkhttp().newCall(request).enqueue(new Callback() {
			@Override
			public void onFailure(Call call, IOException e) {
				deliver(callback, type, false, e.toString());
			}

			@Override
			public void onResponse(Call call, Response response) throws IOException {
				// The body is read into a String once, here; an absent body becomes an empty
				// string.
				String content = response.body() != null ? response.body().string() : "";
				if (response.isSuccessful()) {
					deliver(callback, type, true, content);
				} else {
					// A non-2xx status goes to onError as the status code, the status message and
					// the body, joined by spaces.
					deliver(callback, type, false, response.code() + " " + response.message() + " " + content);
				}
			}
		});
	}

	private void deliver(final GHHttpCallback callback, final int type, final boolean ok, final String content) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				if (ok) {
					// The callback must be non-null: this runs on the main thread, where a null
					// callback throws a NullPointerException.
					callback.onSuccess(type, content);
				} else {
					callback.onError(type, content);
				}
			}
		});
	}
}
