/*
 * Carries one download's inputs (URL, method, body, headers, listener, tag) and, once DownloadTask
 * has run, its outputs: statusCode, contentLength and the response stream.
 */
package jp.co.weltalin.android.vassist.download;

import java.io.InputStream;
import java.util.Map;

public class DownloadRequest {
	public int statusCode;
	private String url;
	/**
	 * 1 selects GET; any other value sends body as a text POST.
	 */
	private int method;
	private String body;
	private Map<String, String> headers;
	public long contentLength;
	/**
	 * Opaque caller object handed back through getTag; ReverseGeocodeRequest keeps its result
	 * buffer here.
	 */
	private Object tag;
	public InputStream stream;
	private DownloadListener listener;

	public DownloadRequest(String url, DownloadListener listener, int method, String postBody, Map<String, String> headers, Object tag) {
		this.url = url;
		this.listener = listener;
		this.method = method;
		this.body = postBody;
		this.headers = headers;
		this.tag = tag;
	}

	public InputStream getStream() {
		return stream;
	}

	public DownloadListener getListener() {
		return listener;
	}

	public Object getTag() {
		return tag;
	}

	public String getBody() {
		return body;
	}

	public int getMethod() {
		return method;
	}

	public Map<String, String> getHeaders() {
		return headers;
	}

	public int getStatusCode() {
		return statusCode;
	}

	public String getUrl() {
		return url;
	}
}
