/*
 * Posts a GHMultipartPostBean's multipart body with Volley and parses the reply as JSON. One
 * GHMultiparRequestListener receives both outcomes: Volley passes failures, including parse
 * errors, to its onErrorResponse, and deliverResponse hands successful replies to its onResponse.
 */
package com.gh.core;

import android.content.Context;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public class GHMultipartRequest extends Request<JSONObject>
{
	GHBaseActionV2.GHMultiparRequestListener mListener;
	Context context;
	GHMultipartPostBean bean;
	public GHMultipartRequest(int method, String url,
			GHBaseActionV2.GHMultiparRequestListener listener, GHMultipartPostBean bean, Context context) {
		// The listener doubles as Volley's error listener.
		super(method, url, listener);
		this.bean = bean;
		this.context = context;
		this.mListener = listener;
	}
	
	@Override
	protected void deliverResponse(JSONObject response) {
		mListener.onResponse(response);
	}
	
	public GHMultipartPostBean getBean() {
		return bean;
	}
	
	@Override
	public byte[] getBody() {
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
        try {
			// Volley may call getBody more than once. Each call runs writeTo again, which writes
			// the same body with one end boundary.
			bean.writeTo(bos);
		} catch (IOException e) {
			e.printStackTrace();
		}
		return bos.toByteArray();
	}
	
	@Override
	public String getBodyContentType() {
		// The content type carries the boundary the body was written with.
		return bean.getContentType().getValue();
	}
	
	@Override
	protected Response<JSONObject> parseNetworkResponse(
			NetworkResponse response) {
			try {
				// parseCharset falls back to ISO-8859-1 when the reply names no charset, and text
				// that is not a valid JSON object becomes a ParseError sent to onErrorResponse.
				String jsonString = new String(response.data, HttpHeaderParser.parseCharset(response.headers));
				return Response.success(new JSONObject(jsonString),
						HttpHeaderParser.parseCacheHeaders(response));
			} catch (UnsupportedEncodingException e) {
				return Response.error(new ParseError(e));
			} catch (JSONException je) {
				return Response.error(new ParseError(je));
			}
	}

}
