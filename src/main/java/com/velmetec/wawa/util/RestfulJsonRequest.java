package com.velmetec.wawa.util;

import com.android.volley.NetworkResponse;
import com.android.volley.ParseError;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * A request to the store's web service. With Method.GET the parameters go in the query string,
 * otherwise in a form body. The reply body is parsed as one JSONObject; a body that is not JSON
 * reaches the error listener as a ParseError.
 */
public class RestfulJsonRequest extends Request<JSONObject> {
	private Map<String, String> params;
	private Response.Listener<JSONObject> listener;

	public RestfulJsonRequest(int method, String url, Map<String, String> params,
			Response.Listener<JSONObject> listener, Response.ErrorListener errorListener) {
		super(method, method == Method.GET ? url + "?" + encode(params) : url, errorListener);
		this.params = params;
		this.listener = listener;
		// Every call reads or changes the store's current state, so no reply is served from cache.
		setShouldCache(false);
	}

	private static String encode(Map<String, String> params) {
		StringBuilder query = new StringBuilder();
		try {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				if (query.length() > 0) {
					query.append('&');
				}
				query.append(URLEncoder.encode(entry.getKey(), "UTF-8")).append('=')
						.append(URLEncoder.encode(entry.getValue(), "UTF-8"));
			}
		} catch (UnsupportedEncodingException e) {
			throw new RuntimeException(e);
		}
		return query.toString();
	}

	@Override
	protected Map<String, String> getParams() {
		return params;
	}

	@Override
	protected Response<JSONObject> parseNetworkResponse(NetworkResponse response) {
		try {
			String body = new String(response.data, HttpHeaderParser.parseCharset(response.headers, "UTF-8"));
			return Response.success(new JSONObject(body), HttpHeaderParser.parseCacheHeaders(response));
		} catch (UnsupportedEncodingException | JSONException e) {
			return Response.error(new ParseError(e));
		}
	}

	@Override
	protected void deliverResponse(JSONObject response) {
		listener.onResponse(response);
	}
}
