/*
 * login either reuses the stored access token or fetches a request token and posts
 * showLoginDialog. The WebView catches the redirect to CALLBACK_URL, and onCallback exchanges the
 * verifier. Both paths end in complete, which verifies the user, stores the token in
 * TwitterSession and posts onComplete, or in postError. twitter, requestToken, listener and dialog
 * are shared across these steps, so onCallback relies on login having set twitter and
 * requestToken.
 */
package com.syvolor.wecamandroid.twitter;

import android.app.Activity;
import android.app.Dialog;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.view.ViewGroup;
import android.view.Window;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import twitter4j.Twitter;
import twitter4j.TwitterFactory;
import twitter4j.User;
import twitter4j.auth.AccessToken;
import twitter4j.auth.RequestToken;
import twitter4j.conf.ConfigurationBuilder;

/**
 * Twitter sign-in over twitter4j: request token, authorization page in a WebView dialog, the
 * callback's oauth_verifier, access token, verify credentials. Network calls run on a worker
 * thread; the listener is called on the UI thread.
 */
public class TwitterApp {

	/**
	 * Used both as the request token's callback and as the prefix checked in
	 * shouldOverrideUrlLoading, so the two always agree.
	 */
	private static final String CALLBACK_URL = "nordavik-twitter://callback";
	private static final String PAGE_ERROR = "Failed opening authorization page";

	/**
	 * Set only after verification succeeds, and cleared by resetAccessToken.
	 */
	public String token;
	public String token_secret;

	private Activity context;
	private String authorizationUrl;
	private TwitterFactory twitterFactory;
	private Twitter twitter;
	private TwitterSession session;
	private RequestToken requestToken;
	private TwLoginListener listener;
	private Dialog dialog;
	private Handler handler = new Handler(Looper.getMainLooper());

	public interface TwLoginListener {
		void onComplete(TwitterSession session, User user);

		void onError(String reason);
	}

	public TwitterApp(Activity context, String consumerKey, String consumerSecret) {
		this.context = context;
		// All four endpoints share this base, so one property moves the whole flow to another
		// host.
		String base = System.getProperty("nordavik.twitter.url", "https://api.twitter.com/");
		authorizationUrl = base + "oauth/authorize";
		ConfigurationBuilder builder = new ConfigurationBuilder();
		builder.setOAuthConsumerKey(consumerKey).setOAuthConsumerSecret(consumerSecret)
				.setOAuthRequestTokenURL(base + "oauth/request_token")
				.setOAuthAuthorizationURL(authorizationUrl)
				.setOAuthAccessTokenURL(base + "oauth/access_token")
				.setRestBaseURL(base + "1.1/");
		twitterFactory = new TwitterFactory(builder.build());
		session = new TwitterSession(context);
	}

	public void login(TwLoginListener listener) {
		this.listener = listener;
		// A stored token skips the authorization page entirely and goes straight to verification.
		final AccessToken accessToken = session.getAccessToken();
		new Thread() {
			@Override
			public void run() {
				// Kept in the field so that onCallback and complete use the same instance that
				// issued the request token.
				twitter = twitterFactory.getInstance();
				if (accessToken != null) {
					twitter.setOAuthAccessToken(accessToken);
					complete(accessToken);
					return;
				}
				try {
					requestToken = twitter.getOAuthRequestToken(CALLBACK_URL);
				} catch (Exception e) {
					e.printStackTrace();
					postError("Error getting request token");
					return;
				}
				// The dialog has to be built on the main thread, hence the post.
				handler.post(new Runnable() {
					@Override
					public void run() {
						// RequestToken.getAuthorizationURL() ignores this configuration's URL
						showLoginDialog(authorizationUrl + "?oauth_token=" + requestToken.getToken());
					}
				});
			}
		}.start();
	}

	public void resetAccessToken() {
		// After a reset, the next login goes through the authorization page again.
		session.resetAccessToken();
		token = null;
		token_secret = null;
	}

	private void showLoginDialog(String url) {
		// A finishing activity cannot show a dialog, so the login fails at once.
		if (context.isFinishing()) {
			listener.onError("activity has finished");
			return;
		}
		WebView webView = new WebView(context);
		webView.getSettings().setJavaScriptEnabled(true);
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// Catching the callback here stops the WebView from loading the custom scheme; all
				// other URLs load normally.
				if (url.startsWith(CALLBACK_URL)) {
					onCallback(url);
					return true;
				}
				return false;
			}

			@Override
			public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
				// The isShowing check reports a page error once, and not after the dialog has
				// already been closed.
				if (dialog.isShowing()) {
					dialog.dismiss();
					listener.onError(PAGE_ERROR);
				}
			}
		});
		// dialog is assigned before loadUrl, so the WebViewClient callbacks find it set.
		dialog = new Dialog(context);
		dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		dialog.setContentView(webView);
		dialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface d) {
				listener.onError(PAGE_ERROR);
			}
		});
		dialog.show();
		// The window is sized after show so that the dialog fills the screen.
		dialog.getWindow().setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
		webView.loadUrl(url);
	}

	/**
	 * Called with the callback URL the authorization page redirects to; exchanges its
	 * oauth_verifier for the access token. Without a verifier (denied) the login is cancelled.
	 */
	void onCallback(String callbackUrl) {
		// dismiss does not fire the cancel listener, so closing here adds no PAGE_ERROR report.
		dialog.dismiss();
		// A callback ending in oauth_verifier=v yields "v"; a redirect without that parameter
		// yields null.
		final String verifier = Uri.parse(callbackUrl).getQueryParameter("oauth_verifier");
		if (verifier == null) {
			listener.onError(PAGE_ERROR);
			return;
		}
		new Thread() {
			@Override
			public void run() {
				try {
					complete(twitter.getOAuthAccessToken(requestToken, verifier));
				} catch (Exception e) {
					e.printStackTrace();
					postError("Error getting access token");
				}
			}
		}.start();
	}

	// Worker thread: verifies the token, stores it and reports success.
	private void complete(AccessToken accessToken) {
		try {
			// Verifying before storing means a stored token that no longer works is caught here.
			final User user = twitter.verifyCredentials();
			session.storeAccessToken(accessToken);
			token = accessToken.getToken();
			token_secret = accessToken.getTokenSecret();
			handler.post(new Runnable() {
				@Override
				public void run() {
					listener.onComplete(session, user);
				}
			});
		} catch (Exception e) {
			e.printStackTrace();
			// Dropping the stored token makes the next login go through the authorization page
			// instead of reusing the failed token.
			session.resetAccessToken();
			postError("Error verifying credentials");
		}
	}

	private void postError(final String reason) {
		handler.post(new Runnable() {
			@Override
			public void run() {
				listener.onError(reason);
			}
		});
	}
}
