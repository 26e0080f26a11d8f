/*
 * Launches the splash activity from the JobTest host twice, before and after loginThroughApp, so
 * the login state that call leaves behind is the only thing that can change which activity each
 * launch starts next.
 */
package com.syvolor.wecamandroid;

import android.app.Activity;

import org.junit.Test;

/**
 * The app's start in its host: with the stand-in server running, launches SplashScreenActivity for a new user,
 * then for a user who logged in through the app, and prints the screen each one reaches.
 * Run: mvn -q test -Dtest=StartApp
 */
public class StartApp extends JobTest {

	@Test
	public void start() throws Exception {
		System.out.println("New user: SplashScreenActivity -> " + reached());
		loginThroughApp("demo@example.com", "demo123");
		System.out.println("Logged-in user: SplashScreenActivity -> " + reached());
	}

	private static String reached() {
		Activity splash = launch(SplashScreenActivity.class);
		return nextStarted(splash).getComponent().getShortClassName();
	}
}
