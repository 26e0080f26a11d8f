/*
 * Base for the Robolectric job tests. Before each test it starts and resets StandInServer and
 * clears the app's static session state, so every test begins logged out against an empty server.
 * The helpers fall into three groups: api, signUp and login act as a second client posting forms
 * to the server; launch, follow, click and loginThroughApp drive the app's own screens; idleUntil
 * and nextStarted wait, because server answers reach the UI only through the main looper. A test
 * usually prepares users with api calls, logs in through loginThroughApp, then moves screen by
 * screen with nextStarted and follow.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.garlador.nordavik.standin.StandInServer;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.concurrent.Callable;

/** Support for job tests: the stand-in server, a second client talking to it, and waiting on the app's main looper. */
@RunWith(RobolectricTestRunner.class)
public abstract class JobTest {

	@Before
	public void startServer() {
		// start comes before reset, so the first test also gets a running server; reset then
		// clears whatever earlier tests left behind.
		StandInServer.start();
		StandInServer.reset();
		// The preference keeper and the sync flag are static and would otherwise carry one test's
		// login into the next.
		NordaVikBaseActivity.keeper = null;
		NordaVikBaseActivity.isSyncDBProcessRunning = false;
	}

	/** Runs the main looper, its clock moving 10 ms a turn, until the condition holds (HTTP answers arrive through it). */
	public static void idleUntil(Callable<Boolean> condition) {
		// The deadline is measured in wall-clock time, 15 s, and does not depend on the looper's
		// clock.
		long end = System.currentTimeMillis() + 15000;
		try {
			while (!Boolean.TRUE.equals(condition.call())) {
				if (System.currentTimeMillis() > end) fail("condition not reached in time");
				// Each turn moves the looper's clock 10 ms and then sleeps 10 ms of real time, so
				// the threads doing HTTP calls can post their answers.
				Shadows.shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(10));
				Thread.sleep(10);
			}
		} catch (Exception e) {
			throw new AssertionError(e);
		}
	}

	public static <T extends Activity> T launch(Class<T> type) {
		return launch(type, new Intent());
	}

	public static <T extends Activity> T launch(Class<T> type, Intent intent) {
		// Setting the class gives the intent an explicit component, which nextStarted callers
		// later read back.
		intent.setClass(org.robolectric.RuntimeEnvironment.getApplication(), type);
		ActivityController<T> c = Robolectric.buildActivity(type, intent);
		// setup runs the whole start-up sequence through resume and makes the activity visible, so
		// its views can be found and clicked at once.
		return c.setup().get();
	}

	/** Waits for the next activity the given one starts. */
	public static Intent nextStarted(final Activity from) {
		final Intent[] started = new Intent[1];
		idleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// getNextStartedActivity removes the intent it returns from the queue, so two
				// calls in a row yield two successive starts.
				started[0] = Shadows.shadowOf(from).getNextStartedActivity();
				return started[0] != null;
			}
		});
		return started[0];
	}

	/** Starts the activity an intent names, as Android would. */
	@SuppressWarnings("unchecked")
	public static <T extends Activity> T follow(Intent intent) throws ClassNotFoundException {
		assertNotNull(intent);
		// Launches a copy of the intent, so the extras and data the app put on it reach the new
		// activity.
		return launch((Class<T>) Class.forName(intent.getComponent().getClassName()), new Intent(intent));
	}

	public static void click(Activity a, int id) {
		View v = a.findViewById(id);
		assertNotNull(v);
		v.performClick();
		// Runs whatever the click posted to the main looper before returning; background HTTP
		// answers still need idleUntil.
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	public static void type(Activity a, int id, String text) {
		((TextView) a.findViewById(id)).setText(text);
	}

	public static String md5(String plain) throws Exception {
		// The digest is read as a positive number and padded to 32 hex digits, so a digest whose
		// first byte is 0x0f still starts with "0f".
		return String.format("%032x", new BigInteger(1, MessageDigest.getInstance("MD5").digest(plain.getBytes("UTF-8"))));
	}

	/** A second client of the stand-in server (another user's device): posts form parameters to /api/<path>. */
	public static JsonObject api(String path, String form) throws Exception {
		// Uses the same host that the app reads from IAppConstant.IP(), on port 8080.
		HttpURLConnection c = (HttpURLConnection) new URL("http://" + com.syvolor.wecamandroid.constant.IAppConstant.IP()
				+ ":8080/api/" + path).openConnection();
		c.setDoOutput(true);
		c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
		OutputStream out = c.getOutputStream();
		// The form is sent exactly as given, so callers must percent-encode their values; "%23" in
		// login, for example, reaches the server as '#'.
		out.write(form.getBytes(StandardCharsets.UTF_8));
		out.close();
		// getInputStream throws on an HTTP error status, so a refused request fails the test with
		// an exception rather than returning JSON.
		InputStream in = c.getInputStream();
		ByteArrayOutputStream body = new ByteArrayOutputStream();
		byte[] buf = new byte[4096];
		// Reads until the stream ends and parses the whole body as one JSON object.
		for (int n; (n = in.read(buf)) > 0;) body.write(buf, 0, n);
		return JsonParser.parseString(body.toString("UTF-8")).getAsJsonObject();
	}

	/** Signs a user up on the server from another device; returns the rs object (uId, token). */
	public static JsonObject signUp(String email, String password, String first, String last) throws Exception {
		// The names and the email go into the form unencoded, and the password is sent as its MD5
		// hex digest.
		return api("signUp", "fNm=" + first + "&lNm=" + last + "&email=" + email + "&sx=1&dob=631152000000&loc=Oslo&rels=0&inst=2&pwd="
				+ md5(password)).getAsJsonObject("rs");
	}

	/** Signs a user up (terms accepted) and logs in through the app's login screen; returns the FriendsActivity reached. */
	public static FriendsActivity loginThroughApp(String email, String password) throws Exception {
		JsonObject u = signUp(email, password, email.substring(0, email.indexOf('@')), "Test");
		// A user the test signed up already has no uId here and keeps the terms state the test gave it.
		if (u.has("uId")) api("wcTAndC", "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString() + "&tcSt=1");
		LoginAnimationActivity a = launch(LoginAnimationActivity.class);
		type(a, com.garlador.nordavik.R.id.activity_signin_email_editText, email);
		type(a, com.garlador.nordavik.R.id.activity_signin_password_editText, password);
		click(a, com.garlador.nordavik.R.id.activity_signin_login_button);
		// The screen reached after login is returned as whatever type the caller assigns; callers
		// use FriendsActivity.
		return follow(nextStarted(a));
	}

	/** Logs in from another device; returns the rs object (uId, token). */
	public static JsonObject login(String email, String password) throws Exception {
		// The "%23email" suffix turns into "#email" once the server decodes the form.
		return api("login", "username=" + email + "%23email&password=" + md5(password)).getAsJsonObject("rs");
	}
}
