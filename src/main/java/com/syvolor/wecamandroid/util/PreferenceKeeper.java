/*
 * Persists the app's user profile, search filters, session and sync markers, one-time UI flags and
 * cached server data in the default SharedPreferences of the given context, each value under a
 * fixed string key that a getter reads and a setter writes. Every getter passes a default, so an
 * absent key never throws; callers tell "unset" apart by values such as -1, null, 0 or an empty
 * string. Most setters write synchronously with commit(), while the two tag-list setters use
 * apply(). Lists and server responses are kept as JSON text through Gson and parsed again on each
 * read.
 */
package com.syvolor.wecamandroid.util;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.preference.PreferenceManager;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.syvolor.wecamandroid.api.io.GetTagOutput;
import com.syvolor.wecamandroid.api.io.TrendingTagsOutput;
import com.syvolor.wecamandroid.bo.SocialNetwork;
import com.syvolor.wecamandroid.bo.SuggestedTags;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.constant.IAppConstant;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

public class PreferenceKeeper {
	/**
	 * The backing store for every accessor; keepers built from contexts of the same app open the
	 * same default preference file, so separate instances read and write the same values.
	 */
	private SharedPreferences prefs;
	public PreferenceKeeper(Context context) {
		this.prefs=PreferenceManager.getDefaultSharedPreferences(context);
	}

	public long getUserId() {
		// -1 marks that no user id has been stored yet.
		return prefs.getLong("user_id", -1);
	}

	public void setUserId(long userId) {
		prefs.edit().putLong("user_id", userId).commit();
	}

	public String getUserName() {
		return prefs.getString("user_name", null);
	}

	public void setUserName(String userName) {
		prefs.edit().putString("user_name", userName).commit();
	}

	public String getUserGender() {
		return prefs.getString("user_gender", null);
	}

	public void setUserGender(String userGender) {
		prefs.edit().putString("user_gender", userGender).commit();
	}
	
	public String getUserGender_Search() {
		// The _Search variants keep the search filter apart from the matching profile value and
		// default to an empty string rather than null, so an unset filter reads as empty instead
		// of missing.
		return prefs.getString("user_gender_search", "");
	}

	public void setUserGender_Search(String gender) {
		prefs.edit().putString("user_gender_search", gender).commit();
	}
	
	public int getRangeBarLeft_Search() {
		// Returns 4 for the left end, and the getter below returns 37 for the right end, until
		// each end of the search range is first saved.
		return prefs.getInt("user_range_left_search", 4);
	}

	public void setRangeBarLeft_Search(int range) {
		prefs.edit().putInt("user_range_left_search", range).commit();
	}
	
	public int getRangeBarRight_Search() {
		return prefs.getInt("user_range_right_search", 37);
	}

	public void setRangeBarRight_Search(int range) {
		prefs.edit().putInt("user_range_right_search", range).commit();
	}
	
	public int getUserAge() {
		return prefs.getInt("user_age", -1);
	}

	public void setUserAge(int userAge) {
		prefs.edit().putInt("user_age", userAge).commit();
	}

	public String getUserInterest() {
		return prefs.getString("user_interest", null);
	}

	public void setUserInterest(String userInterest) {
		prefs.edit().putString("user_interest", userInterest).commit();
	}
	
	public String getUserInterest_Search() {
		return prefs.getString("user_interest_search", "");
	}
	
	public void setUserInterest_Search(String userInterest) {
		prefs.edit().putString("user_interest_search", userInterest).commit();
	}

	public String getUserRelationshipStatus() {
		return prefs.getString("user_relationship_status", null);
	}

	public void setUserRelationshipStatus(String userRelationshipStatus) {
		prefs.edit().putString("user_relationship_status", userRelationshipStatus).commit();
	}
	
	public String getUserRelationshipStatus_Search() {
		return prefs.getString("user_relationship_status_search", "");
	}

	public void setUserRelationshipStatus_Search(String userRelationshipStatus) {
		prefs.edit().putString("user_relationship_status_search", userRelationshipStatus).commit();
	}

	public String getUserLocation() {
		return prefs.getString("user_loc", null);
	}

	public void setUserLocation(String userLocation) {
		prefs.edit().putString("user_loc", userLocation).commit();
	}

	public String getUserLocation_Search() {
		return prefs.getString("user_loc_search", "");
	}
	
	public void setUserLocation_Search(String userLocation) {
		prefs.edit().putString("user_loc_search", userLocation).commit();
	}
	
	public String getUserStatusText() {
		return prefs.getString("user_status",null);
	}

	public void setUserStatusText(String userStatusText) {
		prefs.edit().putString("user_status", userStatusText).commit();
	}

	public String getUserImageId() {
		return prefs.getString("user_image_id", "");
	}

	public void setUserImageId(String userImageId) {
		prefs.edit().putString("user_image_id", userImageId).commit();
	}

	public int getUserOnlineStatus() {
		return prefs.getInt("user_online_status",-1);
	}

	public void setUserOnlineStatus(int userOnlineStatus) {
		prefs.edit().putInt("user_online_status", userOnlineStatus).commit();
	}

	public boolean isLoggedIn() {
		// Defaults to false, so a fresh install reads as logged out.
		return prefs.getBoolean("is_user_logged_in", false);
	}

	public void setLoggedIn(boolean isLogIn) {
		prefs.edit().putBoolean("is_user_logged_in", isLogIn).commit();
	}

	public String getGcmId() {
		return prefs.getString("gcm_id", "");
	}

	public void setGcmId(String userId) {
		// A null id is stored as an empty string, the same value the getter returns by default, so
		// a cleared id and a never-set id read back identically.
		if(userId==null)
			userId="";

		prefs.edit().putString("gcm_id", userId).commit();
	}

	public long getLastFriendSyncTime() {
		// A zero default means no friend sync time has been recorded yet.
		return prefs.getLong("lfst", 0l);
	}

	public void setLastFriendSyncTime(long fsts) {
		prefs.edit().putLong("lfst", fsts).commit();
	}

	public long getLastUserId() {
		return prefs.getLong("last_user_id", -1);
	}

	public void setLastUserId(long userId) {
		prefs.edit().putLong("last_user_id", userId).commit();
	}
	
	public String getLastGcmId() {
		return prefs.getString("last_gcm_id", "");
	}

	public void setLastGcmId(String userId) {
		// Null is normalised to an empty string here for the same reason as in setGcmId.
		if(userId==null)
			userId="";

		prefs.edit().putString("last_gcm_id", userId).commit();
	}
	
	public String getToken() {
		return prefs.getString("token", "");
	}

	public void setToken(String token) {
		prefs.edit().putString("token", token).commit();
	}
	
	public long getLastNotificationSyncTime() {
		// Zero means no notification sync time has been recorded yet.
		return prefs.getLong("last_notfy_st", 0l);
	}

	public void setLastNotificationSyncTime(long fsts) {
		prefs.edit().putLong("last_notfy_st", fsts).commit();
	}
	
	public int getNotificationCount() {
		return prefs.getInt("notfy_count", 0);
	}

	public void setNotificationCount(int notificationCount) {
		prefs.edit().putInt("notfy_count", notificationCount).commit();
	}
	
	//Setting the login mode, stored by enum name under a common key
	public void setLoggedInMode(IAppConstant.LoginType type) {
		// The enum is stored by its name(). Passing null writes a null string, which
		// SharedPreferences treats as removing the key, so getLoggedInMode then falls back to its
		// null default.
		if(type!=null)
			prefs.edit().putString("loginType", type.name()).commit();
		else
			prefs.edit().putString("loginType", null).commit();
	}
	
	//getting the login mode, stored by enum name under a common key
	public IAppConstant.LoginType getLoggedInMode() {
		String type=prefs.getString("loginType", null);
		// valueOf maps the stored name back to its constant and throws IllegalArgumentException if
		// the text matches no constant of LoginType, for example after a constant is renamed.
		return type!=null?IAppConstant.LoginType.valueOf(type):null;
	}	
	
	public void setHasFb(int value) {
		prefs.edit().putInt("hasFb", value).commit();
	}
	
	public int getHasFb() {
		return prefs.getInt("hasFb", 0);
	}
	
	public void setHasGPlus(int value) {
		prefs.edit().putInt("hasGplus", value).commit();
	}
	
	public int getHasGPlus() {
		return prefs.getInt("hasGplus", 0);
	}
	
	public void setHasTwitter(int value) {
		prefs.edit().putInt("hasTwttr", value).commit();
	}
	
	public int getHasTwitter() {
		return prefs.getInt("hasTwttr", 0);
	}
	
	public void setAllAddedAccounts(SocialNetwork socNet){
		// Each flag goes through its own setter, so this performs three separate commits rather
		// than one batched edit.
		setHasFb(socNet.getFb());
		setHasGPlus(socNet.getGplus());
		setHasTwitter(socNet.getTwittr());
	}
	
	public void setTagCount(int count) {
		prefs.edit().putInt("tagCount", count).commit();
	}
	
	public int getTagCount() {
		return prefs.getInt("tagCount", 0);
	}
	
	public void setDoB(long dobInMillis) {
		prefs.edit().putLong("dob", dobInMillis).commit();
	}
	
	public long getDoB() {
		// With no birth date stored, the current time is returned instead of a sentinel, so an
		// unset value reads as a date of birth of "now".
		return prefs.getLong("dob", System.currentTimeMillis());
	}
	
	public void setLocationEnabled() {
		prefs.edit().putBoolean("location", true).commit();
	}
	
	public void setLocationDisabled() {
		prefs.edit().putBoolean("location", false).commit();
	}
	
	public boolean isLocationEnabled() {
		return prefs.getBoolean("location", false);
	}
	
	public void setUserLocation(Location location) {
		// SharedPreferences has no double type, so the coordinates are saved as decimal strings;
		// Double.toString output parses back through Double.parseDouble to the same value.
		// Latitude and longitude are committed in two separate edits.
		prefs.edit().putString("latitude", Double.toString(location.getLatitude())).commit();
		prefs.edit().putString("longitude", Double.toString(location.getLongitude())).commit();
	}
	
	public Location getUserLocationInLatLng() {
		// Missing coordinates default to "0.0", so before any location is saved this returns a
		// point at latitude 0 and longitude 0 rather than null.
		String latInString = prefs.getString("latitude", "0.0");
		String longInString = prefs.getString("longitude", "0.0");
		
		Double latInDouble = Double.parseDouble(latInString);
		Double lngInDouble = Double.parseDouble(longInString);
		
		// The provider string is only a label carried by the Location object; building it does not
		// request a fix from any provider.
		Location lastCurrentLoc = new Location("network");
		lastCurrentLoc.setLatitude(latInDouble);
		lastCurrentLoc.setLongitude(lngInDouble);
		
		return lastCurrentLoc;
	}
	
	public Double getUserLocationLatitude() {
		
		// Reads the same string key that setUserLocation(Location) writes; the default "0.0" gives
		// 0.0 when nothing is stored.
		String latInString = prefs.getString("latitude", "0.0");
		return Double.parseDouble(latInString);
	}
	
	public Double getUserLocationLongitude() {
		
		String longInString = prefs.getString("longitude", "0.0");
		return Double.parseDouble(longInString);
	}
	
	public void setFirstTime(boolean status){
		prefs.edit().putBoolean("isUserFirstTime", status).commit();
	}
	
	public boolean isFirstTime(){
		// Defaults to true, so the first-run state holds until setFirstTime(false) is called.
		return prefs.getBoolean("isUserFirstTime", true);
	}
	
	public void setFirstTimeForEmailInvite(boolean status){
		prefs.edit().putBoolean("isUserFirstTimeForEmailInvite", status).commit();
	}
	
	public boolean isFirstTimeForEmailInvite(){
		return prefs.getBoolean("isUserFirstTimeForEmailInvite", true);
	}
	
	public boolean isFriendRequestDialogShown(){
		// The default is true, so the dialog counts as already shown until false has been saved.
		return prefs.getBoolean("isFrndDialgShown", true);
	}
	
	public void setFriendRequestDialogShown(boolean status){
		prefs.edit().putBoolean("isFrndDialgShown", status).commit();
	}
	
	public String getAppVersion() {
		return prefs.getString("appVersion", null);
	}
	
	public void setAppVersion(String appVersion) {
		prefs.edit().putString("appVersion", appVersion).commit();
	}
	
	public int isAdsSubscribed() {
		// -1 is returned while no subscription value has been saved; other values are whatever
		// callers pass to setAdsSubscription.
		return prefs.getInt("adsSubscription", -1);
	}
	
	public void setAdsSubscription(int value) {
		prefs.edit().putInt("adsSubscription", value).commit();
	}
	
	public int getLastEnabled() {
		return prefs.getInt("LastEnabled", 0);
	}

	public void setLastEnabled(int enable) {
		prefs.edit().putInt("LastEnabled", enable).commit();
	}
	
	public int getLastNearMeMode() {
		return prefs.getInt("lastNearMeMode", 2);
	}

	public void setLastNearMeMode(int lastNearMeOption) {
		prefs.edit().putInt("lastNearMeMode", lastNearMeOption).commit();
	}
	
	public int getLastMapSelectionMode() {
		return prefs.getInt("lastMapSelection", 0);
	}

	public void setLastMapSelectionMode(int lastMapSelection) {
		prefs.edit().putInt("lastMapSelection", lastMapSelection).commit();
	}
	
	public String getEmail() {
		return prefs.getString("user_email", null);
	}
	
	public void setEmail(String email) {
		prefs.edit().putString("user_email", email).commit();
	}
	
	public String getPassword() {
		return prefs.getString("password", null);
	}
	
	public void setPassword(String password) {
		prefs.edit().putString("password", password).commit();
	}
	
	public void setRememberMe(boolean status){
		prefs.edit().putBoolean("is_remember_me_on", status).commit();
	}
	
	public boolean isRememberMe(){
		// Remember-me reads as on until it is explicitly turned off.
		return prefs.getBoolean("is_remember_me_on", true);
	}
	
	public void setNewUserTagsList(List<Tag> list) {
		// Gson turns the list into a JSON array string. apply() updates the in-memory preferences
		// at once and writes to disk in the background, so later reads in this process already see
		// the new list even before the write finishes.
		prefs.edit().putString("new_user_tags", new Gson().toJson(list).toString()).apply();
	}
	
	public void setNotificationCount_chat(int count) {
		prefs.edit().putInt("chat_count", count).commit();
	}
	
	public int getNotificationCount_chat() {
		return prefs.getInt("chat_count", 0);
	}
	
	public ArrayList<Tag> getNewUserTagsList() {
		String tagsListInStrings = prefs.getString("new_user_tags", null);
		Gson gson = new Gson();
		// The anonymous TypeToken subclass keeps the generic List<Tag> type at run time, so Gson
		// builds Tag elements instead of generic maps.
		Type type=new TypeToken<List<Tag>>() {
		}.getType();
		// With nothing stored the default is null, and Gson returns null for null input, so
		// callers get null rather than an empty list.
		List<Tag> tagsList = gson.fromJson(tagsListInStrings, type);

		// Gson fills a List target with an ArrayList by default, which is what lets this cast
		// succeed.
		return (ArrayList<Tag>) tagsList;
	}
	
	public void setNewUserSuggestedTagsList(List<SuggestedTags> list) {
		prefs.edit().putString("new_user_suggested_tags", new Gson().toJson(list).toString()).apply();
	}
	
	public ArrayList<SuggestedTags> getNewUserSuggestedTagsList() {
		String tagsListInStrings = prefs.getString("new_user_suggested_tags", null);
		Gson gson = new Gson();
		Type type=new TypeToken<List<SuggestedTags>>() {
		}.getType();
		// Uses the same TypeToken and parsing as getNewUserTagsList, but for SuggestedTags
		// elements; it yields null when nothing has been stored.
		List<SuggestedTags> tagsList = gson.fromJson(tagsListInStrings, type);

		return (ArrayList<SuggestedTags>) tagsList;
	}
	
	public String getRtcToken() {
		return prefs.getString("rtc_token", "");
	}

	public String getLiveIntvl() {
		return prefs.getString("live_intvl", "");
	}

	public void setRtcToken(String rtcToken) {
		prefs.edit().putString("rtc_token", rtcToken).commit();
	}

	public void setLiveIntvl(String liveIntvl) {
		prefs.edit().putString("live_intvl", liveIntvl).commit();
	}
	
	public void setWcDSID(String wcdsid){
		prefs.edit().putString("WCDSID", wcdsid).commit();
	}
	
	public String getWcDsId() {
		return prefs.getString("WCDSID",null);
	}
	
	public void setSearchName(String name) {
		prefs.edit().putString("search_name", name).commit();
	}
	
	public String getSearchName(){
		return prefs.getString("search_name","");
	}
	
	public void setLastLoggedInUName(String name){
		prefs.edit().putString("lst_logged_in_uname", name).commit();
	}
	
	public String getLastLoggedInUName(){
		return prefs.getString("lst_logged_in_uname", "");
	}
	
	public void setHelpTutorialLaunch(boolean status){
		prefs.edit().putBoolean("isHelpTutorialLaunch", status).commit();
	}
	
	public boolean isHelpTutorialLaunch(){
		return prefs.getBoolean("isHelpTutorialLaunch", false);
	}
	
	public void setLoginViaEmail(boolean status){
		prefs.edit().putBoolean("isLoginViaEmail", status).commit();
	}
	
	public boolean isLoginViaEmail(){
		return prefs.getBoolean("isLoginViaEmail", false);
	}
	
	public void setTrendingData(String treningData) {
		// Takes raw JSON text, which getTrendingData later parses as TrendingTagsOutput, so the
		// stored string must match the shape of that class.
		prefs.edit().putString("trending_data", treningData).commit();
	}
	
	public TrendingTagsOutput getTrendingData() {
		Gson gson = new Gson();
		// The text is parsed again on every call, so each call returns a new object; changes to
		// that object are kept only if the caller serialises it and passes it to setTrendingData.
		return gson.fromJson(prefs.getString("trending_data", ""), TrendingTagsOutput.class);
	}
	
	public void setTagData(String tagData) {
		// Raw JSON text, parsed later by getTagData as GetTagOutput, so it must match the shape of
		// that class.
		prefs.edit().putString("tag_data", tagData).commit();
	}
	
	public GetTagOutput getTagData() {
		Gson gson = new Gson();
		return gson.fromJson(prefs.getString("tag_data", ""), GetTagOutput.class);
	}
	
	public void setChatRecentDataCached(boolean status) {
		prefs.edit().putBoolean("recent_chat_data_cached", status).commit();
	}
	
	public boolean isChatRecentDataCached() {
		// False until a caller records that recent chat data has been cached.
		return prefs.getBoolean("recent_chat_data_cached", false);
	}
}
