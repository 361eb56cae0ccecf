package com.fenrino.android_le.http;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.Response;
import com.android.volley.VolleyError;
import com.android.volley.toolbox.HttpHeaderParser;
import com.android.volley.toolbox.StringRequest;
import com.android.volley.toolbox.Volley;
import com.fenrino.android_le.http.util.Constans;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.HashMap;
import java.util.Map;

import dralario.view.LoadingDialog;

/**
 * All server calls. A request posts its map as form fields to Constans.BASE_URL + method; the
 * reply is parsed with fastjson and handed to the handler as what == SUCCESS with obj the
 * JSONObject. Any failure (network, HTTP error, timeout, a reply that is no JSON object) is
 * handed over as what == FAIL with obj null.
 */
public class HttpUtil {
	private static final int SUCCESS = 1000000;
	private static final int FAIL = -1;
	private static final String TAG = "HttpUtil";
	private static final int TIMEOUT_MS = 15000;

	private static RequestQueue requestQueue;
	private static Context queueContext;

	/** One queue per application context; a new application gets a new queue. */
	public static synchronized RequestQueue getRequestQueue(Context context) {
		Context app = context.getApplicationContext();
		if (app == null) {
			app = context;
		}
		if (requestQueue == null || queueContext != app) {
			if (requestQueue != null) {
				requestQueue.stop();
			}
			requestQueue = Volley.newRequestQueue(app);
			queueContext = app;
		}
		return requestQueue;
	}

	/** Posts with the loading dialog, showing dialogText in it when the dialog has a text view. */
	public static void sendHttp(Context context, Handler handler, String dialogText,
			Map<String, Object> params, String method) {
		post(context, handler, dialogText, params, method, true);
	}

	/** Same as the five-argument form without a dialog text. */
	public static void sendHttp(Context context, Handler handler, Map<String, Object> params,
			String method) {
		post(context, handler, null, params, method, true);
	}

	/** Posts without any dialog. */
	public static void sendHttpNoDialog(Context context, Handler handler, String dialogText,
			Map<String, Object> params, String method) {
		post(context, handler, dialogText, params, method, false);
	}

	/** GET of the full url with the query map appended and the header map sent as headers. */
	public static void getWeather(Context context, Handler handler, Map<String, Object> query,
			Map<String, Object> headers, String url) {
		StringBuilder sb = new StringBuilder(url);
		if (query != null && !query.isEmpty()) {
			char sep = url.contains("?") ? '&' : '?';
			try {
				for (Map.Entry<String, Object> e : query.entrySet()) {
					sb.append(sep).append(URLEncoder.encode(e.getKey(), "UTF-8")).append('=')
							.append(URLEncoder.encode(String.valueOf(e.getValue()), "UTF-8"));
					sep = '&';
				}
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		send(context, handler, Request.Method.GET, sb.toString(), null, headers, null);
	}

	private static void post(Context context, Handler handler, String dialogText,
			Map<String, Object> params, String method, boolean withDialog) {
		LoadingDialog dialog = null;
		if (withDialog && context instanceof Activity && !((Activity) context).isFinishing()) {
			dialog = new LoadingDialog(context);
			dialog.show();
			if (!TextUtils.isEmpty(dialogText)) {
				TextView tv = findTextView(dialog.findViewById(android.R.id.content));
				if (tv != null) {
					tv.setText(dialogText);
				}
			}
		}
		send(context, handler, Request.Method.POST, Constans.BASE_URL + method, params, null,
				dialog);
	}

	private static void send(Context context, final Handler handler, int httpMethod,
			final String url, final Map<String, Object> params, final Map<String, Object> headers,
			final LoadingDialog dialog) {
		StringRequest request = new StringRequest(httpMethod, url,
				new Response.Listener<String>() {
					@Override
					public void onResponse(String response) {
						dismiss(dialog);
						JSONObject obj = null;
						try {
							obj = JSON.parseObject(response);
						} catch (Exception e) {
							Log.e(TAG, url + " answered no JSON object: " + response);
						}
						if (obj == null) {
							handler.obtainMessage(FAIL).sendToTarget();
						} else {
							handler.obtainMessage(SUCCESS, obj).sendToTarget();
						}
					}
				}, new Response.ErrorListener() {
					@Override
					public void onErrorResponse(VolleyError error) {
						dismiss(dialog);
						Log.e(TAG, url + " failed: " + error);
						handler.obtainMessage(FAIL).sendToTarget();
					}
				}) {

			@Override
			protected Map<String, String> getParams() {
				return toStrings(params);
			}

			@Override
			public Map<String, String> getHeaders() {
				return toStrings(headers);
			}

			@Override
			protected Response<String> parseNetworkResponse(NetworkResponse response) {
				// The server's charset header is not trusted: replies are always UTF-8.
				String parsed;
				try {
					parsed = new String(response.data, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					parsed = new String(response.data);
				}
				return Response.success(parsed, HttpHeaderParser.parseCacheHeaders(response));
			}
		};
		// No cache: POSTs to one method share one URL, and Volley would answer one from another.
		request.setShouldCache(false);
		request.setRetryPolicy(new DefaultRetryPolicy(TIMEOUT_MS, 0,
				DefaultRetryPolicy.DEFAULT_BACKOFF_MULT));
		getRequestQueue(context).add(request);
	}

	private static Map<String, String> toStrings(Map<String, Object> map) {
		Map<String, String> result = new HashMap<String, String>();
		if (map != null) {
			for (Map.Entry<String, Object> e : map.entrySet()) {
				result.put(e.getKey(), String.valueOf(e.getValue()));
			}
		}
		return result;
	}

	private static void dismiss(LoadingDialog dialog) {
		if (dialog == null || !dialog.isShowing()) {
			return;
		}
		try {
			dialog.dismiss();
		} catch (Exception e) {
			// The activity's window may already be gone.
			e.printStackTrace();
		}
	}

	private static TextView findTextView(View view) {
		if (view instanceof TextView) {
			return (TextView) view;
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				TextView tv = findTextView(group.getChildAt(i));
				if (tv != null) {
					return tv;
				}
			}
		}
		return null;
	}
}
