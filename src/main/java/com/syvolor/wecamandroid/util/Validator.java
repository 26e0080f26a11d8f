/*
 * Input checks that return false for null instead of throwing. Email uses Android's EMAIL_ADDRESS
 * pattern over the whole string, and passwords need six characters of any kind.
 */
package com.syvolor.wecamandroid.util;

import android.util.Patterns;

import java.util.regex.Pattern;

/**
 * Input checks of the sign-up, profile, password and invite screens.
 */
public class Validator {

	private static final int MIN_PASSWORD_LENGTH = 6;
	/**
	 * Spaces, punctuation and accented letters all count as special.
	 */
	private static final Pattern SPECIAL_CHARACTER = Pattern.compile("[^A-Za-z0-9]");

	public static boolean isValidEmail(String email) {
		return email != null && Patterns.EMAIL_ADDRESS.matcher(email).matches();
	}

	public static boolean isValidPassword(String password) {
		return password != null && password.length() >= MIN_PASSWORD_LENGTH;
	}

	/* true when the text holds anything other than letters and digits */
	public static boolean isContainSpecialCharacter(String text) {
		return text != null && SPECIAL_CHARACTER.matcher(text).find();
	}
}
