/*
 * Static helpers for blocking HTTP GET and POST calls. Each call builds a new DefaultHttpClient,
 * sends the request with a JSON Content-Type header, and passes the response to TextHelper.GetText
 * to get the returned string. The calls block the thread that runs them, and Android does not
 * allow network calls on its main thread.
 */
package com.syvolor.wecamandroid.api;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.StringEntity;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.message.BasicHttpResponse;

public class ApiHelper {

	public static String httpGet(String url) throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpGet httpget = new HttpGet(url);
		httpget.setHeader("Accept", "application/x-www-form-urlencoded");
		httpget.setHeader("Content-Type", "application/json");
		BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httpget);
		return TextHelper.GetText(httpResponse);
	}

	public static String httpPost(String url, String data) throws ClientProtocolException, IOException {
		DefaultHttpClient httpclient = new DefaultHttpClient();
		HttpPost httppost = new HttpPost(url);
		httppost.setHeader("Accept", "application/x-www-form-urlencoded");
		httppost.setHeader("Content-Type", "application/json");
		// The body is encoded as UTF-8, and the entity carries its own content type of text/json.
		StringEntity se = new StringEntity(data, "UTF-8");
		se.setContentType("text/json");
		httppost.setEntity(se);
		BasicHttpResponse httpResponse = (BasicHttpResponse) httpclient.execute(httppost);

		return TextHelper.GetText(httpResponse);
	}
}
