// Stand-in for Google Play services Plus API: holds no account until setSignedInAccount is called.
package com.google.android.gms.plus;

import com.google.android.gms.common.api.Api;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.common.api.Scope;
import com.google.android.gms.plus.model.people.Person;

public final class Plus {
	public static final Api API = new Api();
	public static final Scope SCOPE_PLUS_LOGIN = new Scope();
	public static final Scope SCOPE_PLUS_PROFILE = new Scope();
	public static final Accounts AccountApi = new Accounts();
	public static final People PeopleApi = new People();

	private static String accountName;
	private static Person person;

	private Plus() {
	}

	/** Test/start hook: the Google account signed in on this device (null signs out). */
	public static synchronized void setSignedInAccount(String name, String personId) {
		accountName = name;
		person = name == null ? null : PlusShare.createPerson(personId, name);
	}

	public static final class Accounts {
		public String getAccountName(GoogleApiClient client) {
			synchronized (Plus.class) {
				return accountName;
			}
		}

		// The stand-in's one account would be picked again on the next connect: nothing to clear.
		public void clearDefaultAccount(GoogleApiClient client) {
		}
	}

	public static final class People {
		public Person getCurrentPerson(GoogleApiClient client) {
			synchronized (Plus.class) {
				return client.isConnected() ? person : null;
			}
		}
	}
}
