package com.gh.utils;

import android.content.Context;

import com.android.volley.RequestQueue;
import com.android.volley.toolbox.HurlStack;
import com.android.volley.toolbox.Volley;
import com.gh.core.GHApplication;

/**
 * Holds the one Volley queue of the platform. The setting gh.server (a Java system property such
 * as http://127.0.0.1:8080), when set, replaces the scheme://host[:port] of every URL sent through
 * it, so the GH server can be answered from another place while the URLs in the code stay as
 * written.
 */
public class GlobalUtil {

	public static final String GH_SERVER = "gh.server";

	private static RequestQueue requestQueue;

	private GlobalUtil() {
	}

	public static synchronized RequestQueue getRequestQueue(Context context) {
		if (requestQueue == null) {
			Context appContext = context != null ? context.getApplicationContext()
					: GHApplication.getInstance().getContext();
			requestQueue = Volley.newRequestQueue(appContext, new HurlStack(new HurlStack.UrlRewriter() {
				@Override
				public String rewriteUrl(String originalUrl) {
					return rewriteHost(originalUrl);
				}
			}));
		}
		return requestQueue;
	}

	/**
	 * Puts the gh.server setting in place of the URL's scheme, host and port.
	 */
	public static String rewriteHost(String url) {
		String server = System.getProperty(GH_SERVER);
		if (server == null || server.trim().length() == 0 || url == null) {
			return url;
		}
		int schemeEnd = url.indexOf("://");
		if (schemeEnd < 0) {
			return url;
		}
		int pathStart = url.indexOf('/', schemeEnd + 3);
		String rest = pathStart < 0 ? "" : url.substring(pathStart);
		server = server.trim();
		if (server.endsWith("/")) {
			server = server.substring(0, server.length() - 1);
		}
		return server + rest;
	}
}
