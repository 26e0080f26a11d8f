/*
 * Marks an image upload as multipart and ignores progress callbacks.
 */
package com.syvolor.wecamandroid.api.io;

import com.example.samplerestrung.lib.rest.client.APIPostParams;

public class UploadImageInputParams implements APIPostParams {

	@Override
	public boolean isMultipart() {
		return true;
	}

	@Override
	public void onProgress(long bytes, int progress) { 

	}

}
