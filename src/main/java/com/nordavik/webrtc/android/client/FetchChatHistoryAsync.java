/*
 * Fetches a room's chat history over HTTP on a background thread and hands the parsed messages
 * back on the main thread. doInBackground builds a GET query from the constructor's parameters,
 * reads the whole response body as text, and maps its "rs" array to ChatMessage objects with Gson.
 * onPostExecute then passes the list to NordaVikWebRTC.moreCallHistoryAvailable. Any network or
 * JSON failure is logged and yields an empty list instead of an error.
 */
package com.nordavik.webrtc.android.client;

import android.net.Uri;
import android.os.AsyncTask;
import android.util.Log;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.Collections;

import org.apache.http.HttpResponse;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpGet;
import org.apache.http.impl.client.DefaultHttpClient;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class FetchChatHistoryAsync extends AsyncTask<Void, Void, ArrayList<ChatMessage>> {

	private NordaVikWebRTC nordavikWebRTC;
	private final String tag = "FetchCallHistoryAsync.java";
	
	// parameters for fetching call history
	private long timestamp;
	private int count;
	private String cId;
	private String password;
	private String roomId;
	private String token;
	private Long uId;

	private String SFX_IP;
	
	public FetchChatHistoryAsync(NordaVikWebRTC nordavikWebRTCInst, long timestamp,
			int count, String SFX_IP, String cId,
			String password, String roomId, String token, long uId) {

		this.timestamp = timestamp;
		this.count = count;
		nordavikWebRTC = nordavikWebRTCInst;
		this.roomId = roomId;
		this.cId = cId;
		this.password = password;
		this.SFX_IP = SFX_IP;
		this.token = token;
		this.uId = uId;
		
	}
	
	/**
	 * Runs off the main thread. Only the string parameters go through Uri.encode; timestamp, count
	 * and uId are appended as plain numbers.
	 */
	@Override
	protected ArrayList<ChatMessage> doInBackground(Void... params) {
		// build url
		HttpClient httpClient = new DefaultHttpClient();
		
		StringBuilder fetchHistoryUrlBuilder = new StringBuilder();
		// The request always goes to port 8080 at SFX_IP, using plain HTTP.
		fetchHistoryUrlBuilder.append("http://"+SFX_IP+":8080/api/room/getAllMessages?");
		fetchHistoryUrlBuilder.append("cid=" + Uri.encode(cId));
		fetchHistoryUrlBuilder.append("&pwd=" + Uri.encode(password));
		fetchHistoryUrlBuilder.append("&roomId=" + Uri.encode(roomId));
		fetchHistoryUrlBuilder.append("&time=" + timestamp);
		fetchHistoryUrlBuilder.append("&count=" + count);
		fetchHistoryUrlBuilder.append("&uId=" + uId);
		fetchHistoryUrlBuilder.append("&token=" + Uri.encode(token));
		
		HttpGet getRequest = new HttpGet(fetchHistoryUrlBuilder.toString());
		// password and token are masked in the log
		Log.e(tag, "fetch history url:" + fetchHistoryUrlBuilder.toString().replaceAll("(pwd|token)=[^&]*", "$1=***"));
		
		// Starts empty, so any caught exception below still returns a non-null, empty list.
		ArrayList<ChatMessage> messageList = new ArrayList<ChatMessage>();
		// execute request
		try {
			HttpResponse response = httpClient.execute(getRequest);
			//http response came to us as a stream, so read it accordingly  
			InputStream inputStream = response.getEntity().getContent();
							
			String responseInString = convertInputStreamToString(inputStream);
			// The full response body is logged unmasked.
			Log.e(tag, "response:" + responseInString);
			
			messageList.addAll(parseResponseFromJson(responseInString));
			
		} catch (ClientProtocolException e) {
			Log.e(tag, "exception while fetching history:"+ e.getMessage());
		} catch(IOException e){
			Log.e(tag, "exception while fetching history:"+ e.getMessage());
		}
		
		return messageList;
	}
	
	/**
	 * Runs on the main thread with whatever doInBackground returned, including an empty list after
	 * a failure.
	 */
	@Override
	protected void onPostExecute(ArrayList<ChatMessage> callHistoryList) {
		nordavikWebRTC.moreCallHistoryAvailable(callHistoryList);
	}
	
	/**
	 * readLine drops line breaks, so lines are joined with no separator. This is harmless for JSON
	 * but changes multi-line text values. A read error stops early and returns whatever was read
	 * so far.
	 */
	private String convertInputStreamToString(InputStream inputStream) {
		StringBuilder builder = new StringBuilder();
		BufferedReader br = new BufferedReader(new InputStreamReader(inputStream));
		try {
			String line;
			while ((line = br.readLine()) != null) {
				builder.append(line);
			}
			
		} catch (IOException e) {
			Log.e(tag, "exception:" + e.getMessage() );
		} finally{
			if(br!=null){
				try {
					br.close();
				} catch (IOException e) {
					Log.e(tag, "exception:" + e.getMessage());
				}
			}
		}
		
		return builder.toString();
	}
	
	/**
	 * Expects an object whose "rs" array holds message objects with fields named like
	 * ChatMessage's. The list is reversed from the server's order, so [A, B, C] becomes [C, B, A].
	 * A missing "rs" key or malformed JSON returns an empty list.
	 */
	private ArrayList<ChatMessage> parseResponseFromJson(String response) {
		ArrayList<ChatMessage> msgList = new ArrayList<ChatMessage>();
		try {
			JSONObject jsonResponse = new JSONObject(response);
			JSONArray msgsArrayInJson = jsonResponse.getJSONArray("rs");
			
			Type chatHistoryType = new TypeToken<ArrayList<ChatMessage>>(){}.getType();
			Gson gson = new Gson();
			msgList = gson.fromJson(msgsArrayInJson.toString(), chatHistoryType);
			Collections.reverse(msgList);
						
		} catch (JSONException e) {
			Log.e(tag, "error while parsing json response:" + e.getMessage());
		}
		return msgList;
	}
	
}
