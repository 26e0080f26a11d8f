/*
 * Sends one keep-alive report as an HTTP GET on the AsyncTask background thread and ignores the
 * response. AlgoTokAdapter creates and runs a new instance on every pass of its keep-alive loop.
 */
package com.nordavik.webrtc.webrtcutil;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import java.io.IOException;

import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;

public class InformServerIAmAliveAsync extends AsyncTask<Void, Void, Void> {
	private String wcDsId;
	private int sfSt;
	private String nordaVikIP;
	private String uId;
	private String token;
	private String appVer;
	private final String tag= getClass().getName();
	
	public InformServerIAmAliveAsync(String NordaVikIP, String deviceId,
			int sfSt, String uId, String token,String appVer) {
		super();
		this.wcDsId = deviceId;
		this.sfSt = sfSt;
		this.nordaVikIP = NordaVikIP;
		this.uId = uId;
		this.token = token;
		this.appVer = appVer;
	}

	@Override
	protected Void doInBackground(Void... params) {
		HttpClient client = new DefaultHttpClient();
		StringBuilder iAmAliveUrlBuilder = new StringBuilder();
		// The query carries wcDsId, sfSt, uId, token and appVer. wcDsId, token and appVer are
		// Uri-encoded, sfSt is 0 or 1, and uId is appended as given.
		iAmAliveUrlBuilder.append("http://" + nordaVikIP + ":8080/api/imAlive?");
		iAmAliveUrlBuilder.append("wcDsId=" + Uri.encode(wcDsId)); 
		iAmAliveUrlBuilder.append("&sfSt=" + sfSt);
		iAmAliveUrlBuilder.append("&uId=" + uId);
		iAmAliveUrlBuilder.append("&token=" + Uri.encode(token));
		iAmAliveUrlBuilder.append("&appVer=" + Uri.encode(appVer));
		// the token is masked before the url is logged
		String loggableUrl = iAmAliveUrlBuilder.toString().replace("&token=" + Uri.encode(token), "&token=***");
		Log.e(tag,"i am alive url"+loggableUrl);
		System.out.println("Dev:"+loggableUrl);
		
		// The request itself uses the full, unmasked URL.
		HttpGet getRequest = new HttpGet(iAmAliveUrlBuilder.toString());
		try {
			// Protocol and network errors are printed and dropped. Nothing is retried until the
			// next pass of the keep-alive loop.
			client.execute(getRequest);
		} catch (ClientProtocolException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// Each task owns its own client, so the connection manager is shut down after every
		// attempt, failed or not.
		client.getConnectionManager().shutdown();
		return null;
	}
}
