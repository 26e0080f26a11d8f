/*
 * Robolectric tests of the About screen, its in-app web page screen and the need-help links, built
 * on JobTest's launch, click, nextStarted and follow steps. Each tap is checked through the intent
 * it starts or the state it leaves. The web page is checked through Robolectric's WebView shadow
 * and the latest shown dialog.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.content.Intent;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.garlador.nordavik.R;
import com.uservoice.uservoicesdk.UserVoice;

import org.junit.Test;
import org.robolectric.Shadows;
import org.robolectric.shadows.ShadowDialog;

public class AboutJobsTest extends JobTest {

	@Test public void aboutUsShowsVersionOpensEachPageAndRestartsTutorial() throws Exception {
		AboutUsActivity a = launch(AboutUsActivity.class);
		assertEquals("Version 1.0", ((TextView) a.findViewById(R.id.activity_about_us_version_number_textview)).getText().toString());
		// Each row holds the tapped view id, the URL string resource and the zoom expected in the
		// started intent; only the terms page asks for 35.
		int[][] rows = { { R.id.activity_about_us_terms_of_services_list_item, R.string.terms_service_url, 35 },
				{ R.id.activity_about_us_privacy_list_item, R.string.privacy_policy_url, 100 },
				{ R.id.activity_about_us_join_us_list_item, R.string.join_our_email_url, 100 },
				{ R.id.activity_about_us_facebook_list_item, R.string.facebook_page_url, 100 },
				{ R.id.activity_about_us_twitter_list_item, R.string.twitter_page_url, 100 },
				{ R.id.activity_about_us_google_list_item, R.string.google_plus_url, 100 } };
		for (int[] row : rows) {
			click(a, row[0]);
			Intent i = nextStarted(a);
			assertEquals(AboutUsContentActivity.class.getName(), i.getComponent().getClassName());
			assertEquals(a.getString(row[1]), i.getStringExtra(a.getString(R.string.load_url)));
			// The default of 100 lets a row that sends no zoom extra pass the same as one that
			// sends 100.
			assertEquals(row[2], i.getIntExtra(a.getString(R.string.zoom), 100));
		}
		NordaVikBaseActivity.keeper.setHelpTutorialLaunch(true);
		click(a, R.id.activity_about_us_tutorial_list_item);
		Intent i = nextStarted(a);
		assertEquals(FriendsActivity.class.getName(), i.getComponent().getClassName());
		// The tutorial goes back to FriendsActivity with CLEAR_TOP, dropping the screens above it,
		// and the flag set just before must be cleared.
		assertTrue((i.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(NordaVikBaseActivity.keeper.isHelpTutorialLaunch());
	}

	@Test public void webPageLoadsInAppWebViewWithProgress() throws Exception {
		AboutUsActivity about = launch(AboutUsActivity.class);
		click(about, R.id.activity_about_us_terms_of_services_list_item);
		AboutUsContentActivity a = follow(nextStarted(about));
		WebView web = (WebView) ((LinearLayout) a.findViewById(R.id.activity_about_us_content_webView)).getChildAt(0);
		assertTrue(web instanceof webview);
		// The terms page loads with JavaScript on and with its zoom of 35 as the text zoom.
		assertEquals("https://example.com/terms", Shadows.shadowOf(web).getLastLoadedUrl());
		assertTrue(web.getSettings().getJavaScriptEnabled());
		assertEquals(35, web.getSettings().getTextZoom());
		// The latest dialog is the loading indicator, which must show while the page loads and
		// close on an error.
		Dialog progress = ShadowDialog.getLatestDialog();
		assertTrue(progress.isShowing());
		WebViewClient client = Shadows.shadowOf(web).getWebViewClient();
		// Returning true keeps a followed link inside the same web view instead of handing it out.
		assertTrue(client.shouldOverrideUrlLoading(web, "https://example.com/terms/more"));
		assertEquals("https://example.com/terms/more", Shadows.shadowOf(web).getLastLoadedUrl());
		client.onReceivedError(web, -2, "offline", "https://example.com/terms/more");
		assertFalse(progress.isShowing());
	}

	@Test public void needHelpLaunchesUserVoiceFromLoginAndAboutUs() throws Exception {
		LoginAnimationActivity login = launch(LoginAnimationActivity.class);
		click(login, R.id.activity_login_need_help_textview);
		// UserVoice records the activity it was launched from, which must be the one whose link
		// was tapped.
		assertSame(login, UserVoice.getLaunchedFrom());
		AboutUsActivity about = launch(AboutUsActivity.class);
		click(about, R.id.activity_about_us_help_and_support_list_item);
		assertSame(about, UserVoice.getLaunchedFrom());
	}
}
