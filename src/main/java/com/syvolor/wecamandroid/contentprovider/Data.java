/*
 * Holds the provider's content scheme, authority and base URI, from which table URIs are built by
 * appending a path segment, plus the integer codes the provider's URI matcher returns for each
 * table.
 */
package com.syvolor.wecamandroid.contentprovider;

import android.net.Uri;

import com.syvolor.wecamandroid.constant.IAppConstant;

/**
 * Data class expose all content providers data.
 */
public class Data {

	private static final String TAG = "Data";
	public static final String SCHEME = "content";
	public static final String AUTHORITY = IAppConstant.CONTENT_PROVIDER_AUTHORITY_NAME();
	public static final Uri CONTENT_URI = Uri.parse(SCHEME + "://" + AUTHORITY);

	public static final int	ID_TRENDING_TAG			= 0;
	public static final int ID_USER					= 1;
	public static final int ID_TRENDING_TAG_USER	= 2;
	public static final int ID_CHAT_RECENT			= 3;
	public static final int ID_CHAT_MESSAGE			= 4;

}
