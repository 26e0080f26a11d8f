/*
 * Helpers that hand content to the user or to other apps: one builds a send intent for an email
 * with an optional recipient, subject, body and attached image and lets the user pick an app
 * through a chooser, and the other shows a long toast.
 */
package com.syvolor.wecamandroid.util;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

public class ShareUtil {
	
	public static void startEmailActivity(Context context, String emailId,
			String emailSubject, String emailBody, Uri uri) {
		final Intent emailIntent = new Intent(Intent.ACTION_SEND);
		emailIntent.setType("plain/text");

		// Each optional part is added only when non-null, so the receiving app gets just the
		// fields that were supplied.
		if (emailId != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_EMAIL,
					new String[] { emailId });
		}

		if (emailSubject != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_SUBJECT,
					emailSubject);
		}

		if (emailBody != null) {
			emailIntent.putExtra(android.content.Intent.EXTRA_TEXT, emailBody);
		}
		
		if(uri != null) {
			// Attaching an image replaces the plain-text type with image/jpeg, so the chooser
			// offers apps that accept a JPEG stream.
			emailIntent.setType("image/jpeg");
			emailIntent.putExtra(Intent.EXTRA_STREAM, uri);
		}

		context.startActivity(Intent.createChooser(emailIntent,
				"Send Mail"));
	}
	
	public void showToast(Context context, String message){
		Toast.makeText(context, message, Toast.LENGTH_LONG).show();
	}
		
}
