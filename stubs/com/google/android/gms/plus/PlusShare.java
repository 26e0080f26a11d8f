// Stand-in for Google Play services PlusShare: builds a plain ACTION_SEND share intent.
package com.google.android.gms.plus;

import android.app.Activity;
import android.content.Intent;

import com.google.android.gms.plus.model.people.Person;

import java.util.ArrayList;
import java.util.List;

/**
 * Builder ignores its activity and sets no target app, unlike Google Play services, whose builder
 * aims its share intent at the Google+ app.
 */
public final class PlusShare {
	private static final String EXTRA_RECIPIENT_IDS = "com.google.android.gms.plus.RECIPIENT_IDS";
	private static final String EXTRA_RECIPIENT_NAMES = "com.google.android.gms.plus.RECIPIENT_NAMES";

	private PlusShare() {
	}

	public static Person createPerson(final String id, final String displayName) {
		return new Person() {
			public String getId() {
				return id;
			}

			public String getDisplayName() {
				return displayName;
			}
		};
	}

	public static class Builder {
		private final Intent intent = new Intent(Intent.ACTION_SEND);

		public Builder(Activity activity) {
		}

		public Builder setType(String mimeType) {
			intent.setType(mimeType);
			return this;
		}

		public Builder setText(CharSequence text) {
			intent.putExtra(Intent.EXTRA_TEXT, text);
			return this;
		}

		public Builder setRecipients(List<Person> recipients) {
			ArrayList<String> ids = new ArrayList<String>(), names = new ArrayList<String>();
			for (Person p : recipients) {
				ids.add(p.getId());
				names.add(p.getDisplayName());
			}
			intent.putStringArrayListExtra(EXTRA_RECIPIENT_IDS, ids);
			intent.putStringArrayListExtra(EXTRA_RECIPIENT_NAMES, names);
			return this;
		}

		public Intent getIntent() {
			return intent;
		}
	}
}
