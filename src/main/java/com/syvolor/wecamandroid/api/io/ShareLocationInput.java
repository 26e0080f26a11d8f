/*
 * Sends the user's location-sharing setting with latitude and longitude: the constructors store
 * token, userId, shareLoc and the coordinates, and toJSON writes them through RequestParams before
 * appending the base class's toJSON output.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

public class ShareLocationInput extends VersionApiInput {
	
	String token;
	long userId;
	int shareLoc;
	double lat,lng;


	/**
	 * Records the same version passed to super, either NordaVikBaseActivity.appVersion or the
	 * explicit argument; toJSON does not read it.
	 */
	String savedAppVersion;

	public ShareLocationInput( String token, long userId, int shareLoc, double lat, double lng)
	{
		super(NordaVikBaseActivity.appVersion);
		this.token = token;
		this.userId = userId;
		this.shareLoc = shareLoc;
		this.lat = lat;
		this.lng = lng;


		savedAppVersion = NordaVikBaseActivity.appVersion;
	}

	public ShareLocationInput( String version, String token, long userId, int shareLoc, double lat, double lng)
	{
		super(version);
		this.token = token;
		this.userId = userId;
		this.shareLoc = shareLoc;
		this.lat = lat;
		this.lng = lng;


		savedAppVersion = version;
	}

	@Override
	public String getRequestString() {
		
		return null;
	}

	@Override
	public String toJSON() {

		RequestParams params = new RequestParams();

		params.put("token", token);
		params.put("uId", ""+userId);
		params.put("shareLoc", shareLoc);

		// Coordinates are sent as Java's default double text, so 52.5 becomes "52.5".
		params.put("lat", ""+lat);
		params.put("lng", ""+lng);





		return params.toString() + super.toJSON();

	}

}
