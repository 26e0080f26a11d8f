/*
 * Builds a profile-update request. Each constructor fills one group of fields. toJSON always
 * writes uId and token, then only the fields that are not null, percent-encoding text and
 * appending numbers as they are. The app version from VersionApiInput comes last.
 */
package com.syvolor.wecamandroid.api.io;

import android.net.Uri;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class UpdateBioInput extends VersionApiInput {

	private long uId;
	private String updatedBio;
	private Long dob;
	private String nm;
	private String rels;
	private String sx;
	private String inst;
	private Double lat;
	private Double lng;
	private String place;
	private String email;

	private String token;

	/**
	 * Bio only; every other optional field stays null and is left out of the request.
	 */
	public UpdateBioInput(String bio, long userId, String token) {
		super(NordaVikBaseActivity.appVersion);
		this.updatedBio = bio;
		this.uId = userId;
		this.token = token;
	}

	/**
	 * Full profile update. Any argument passed as null is left out, and relationshipstatus is sent
	 * as "rels".
	 */
	public UpdateBioInput(String token, long userId, String bio, String sx,
			String inst, String relationshipstatus, Long dob, Double lat, Double lng, String place, String email) {
		super(NordaVikBaseActivity.appVersion);
		this.updatedBio = bio;
		this.uId = userId;
		this.token = token;
		this.sx = sx;
		this.inst = inst;
		this.rels = relationshipstatus;
		this.dob = dob;
		this.lat = lat;
		this.lng = lng;
		this.place = place;
		this.email = email;
	}

	/**
	 * Location only, so the request carries just uId, token, lat and lng.
	 */
	public UpdateBioInput(String token, long userId, Double lat, Double lng) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = userId;
		this.token = token;
		this.lat = lat;
		this.lng = lng;
	}
	
	/**
	 * Takes (userId, token, name), while the bio-only constructor takes (bio, userId, token).
	 * Arguments in the other order compile against that other overload.
	 */
	public UpdateBioInput( long userId, String token, String name) {
		super(NordaVikBaseActivity.appVersion);
		this.uId = userId;
		this.token = token;
		this.nm = name;
	}

	public String getUpdatedBio() {
		return updatedBio;
	}

	public void setUpdatedBio(String updatedBio) {
		this.updatedBio = updatedBio;
	}

	@Override
	public String toJSON() {
		// For example, uId 7, token "t", lat 1.5 and lng 2.0 give "uId=7&token=t&lat=1.5&lng=2.0",
		// followed by the app version part. A null token is sent as "token=null". Text values are
		// percent-encoded, so "Ann & Bo" travels as "Ann%20%26%20Bo".
		String postData = "uId=" + uId + "&token=" + getToken();

		if (updatedBio != null) {
			postData += "&bio=" + Uri.encode(updatedBio);
		}

		if (dob != null) {
			postData += "&dob=" + dob;
		}

		if (inst != null) {
			postData += "&inst=" + Uri.encode(inst);
		}

		if (lat != null) {
			postData += "&lat=" + lat;
		}

		if (lng != null) {
			postData += "&lng=" + lng;
		}

		if (place != null) {
			// The place is sent under the key "loc".
			postData += "&loc=" + Uri.encode(place);
		}

		if (rels != null) {
			postData += "&rels=" + Uri.encode(rels);
		}

		if (sx != null) {
			postData += "&sx=" + Uri.encode(sx);
		}
		
		if (nm != null) {
			postData += "&nm=" + Uri.encode(nm);
		}
		
		if (email != null) {
			postData += "&email=" + Uri.encode(email);
		}

		// super.toJSON() adds "&" plus the app version and throws NullPointerException when the
		// version is null or blank.
		return postData + super.toJSON();

	}

	@Override
	public String getRequestString() {
		return null;
	}

	public String getToken() {
		return token;
	}

	public void setToken(String token) {
		this.token = token;
	}
}
