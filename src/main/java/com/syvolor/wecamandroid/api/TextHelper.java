/*
 * Reads an HTTP response body into a string, decoding it as UTF-8 unless the response names
 * another charset.
 */
package com.syvolor.wecamandroid.api;

import java.io.IOException;

import org.apache.http.HttpResponse;
import org.apache.http.util.EntityUtils;

public class TextHelper {

	public static String GetText(HttpResponse response) throws IOException {
		return EntityUtils.toString(response.getEntity(), "UTF-8");
	}
}
