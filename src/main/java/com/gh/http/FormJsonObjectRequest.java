/*
 * Sends a Volley JSON request. When a field map is given, the body is that map URL-encoded as a
 * form; with no map it behaves like a plain JsonObjectRequest. getBodyContentType and getBody test
 * the same null check, so the declared content type always matches the bytes sent. The reply is
 * parsed as JSON in both cases.
 */
package com.gh.http;

import com.android.volley.Response;
import com.android.volley.toolbox.JsonObjectRequest;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONObject;

/**
 * A JsonObjectRequest that, when given a body map, sends it as form fields
 * (application/x-www-form-urlencoded) instead of a JSON body; the reply is still parsed as JSON.
 */
public class FormJsonObjectRequest extends JsonObjectRequest {

	private static final String PARAMS_ENCODING = "UTF-8";

	private final Map<String, String> bodyMap;

	@SuppressWarnings("unchecked")
	public FormJsonObjectRequest(int method, String url, JSONObject jsonRequest,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener, Map bodyMap) {
		super(method, url, jsonRequest, listener, errorListener);
		this.bodyMap = bodyMap;
	}

	@Override
	protected Map<String, String> getParams() {
		return bodyMap;
	}

	@Override
	public String getBodyContentType() {
		if (bodyMap == null) {
			return super.getBodyContentType();
		}
		return "application/x-www-form-urlencoded; charset=" + PARAMS_ENCODING;
	}

	@Override
	public byte[] getBody() {
		if (bodyMap == null) {
			return super.getBody();
		}
		// Builds key=value pairs joined by '&', each part URL-encoded in UTF-8. For example, {a:
		// "x y"} becomes a=x+y, and a null value is sent empty, so {a: null} becomes a=. Pairs
		// follow the map's iteration order.
		StringBuilder encoded = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : bodyMap.entrySet()) {
				if (encoded.length() > 0) {
					encoded.append('&');
				}
				encoded.append(URLEncoder.encode(entry.getKey(), PARAMS_ENCODING));
				encoded.append('=');
				encoded.append(URLEncoder.encode(entry.getValue() == null ? "" : entry.getValue(), PARAMS_ENCODING));
			}
			return encoded.toString().getBytes(PARAMS_ENCODING);
		} catch (UnsupportedEncodingException e) {
			// UTF-8 is a standard charset on Java, so this branch is not expected to run. The
			// exception is wrapped because getBody cannot declare a checked exception.
			throw new RuntimeException("Encoding not supported: " + PARAMS_ENCODING, e);
		}
	}
}
