/*
 * Drives the discovery screens end to end under Robolectric, against the server reached through
 * JobTest's api helper. It covers search filters, matches, the near-me grid, map and list, a
 * friend's location, and background location tracking. Static helpers sign up other users and
 * share their positions through api calls, and feed GPS fixes into the shadow LocationManager.
 * They also read names from adapter lists, read marker positions off a GoogleMap, and press
 * buttons on the latest AlertDialog. Each test logs in through the app first, then builds server
 * state, then acts on screens. Replies and map queries arrive later on the main looper, so every
 * check waits with idleUntil or runUntil.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationManager;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.TextView;

import com.edmodo.rangebar.RangeBar;
import com.garlador.nordavik.R;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.Marker;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.location.LocationTrackerService;
import com.syvolor.wecamandroid.util.PreferenceKeeper;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowAlertDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Future;

/**
 * Started activities and services are read off the shadow application's queues in order, so each
 * nextStarted or trackerStarted call consumes what it checks and later checks see only newer
 * starts.
 */
public class DiscoveryJobsTest extends JobTest {

	/** Another user on the server: name "<first> Dale", given sex, age, place, relationship and interest indexes. */
	static JsonObject person(String first, String sx, int age, String loc, int rels, int inst) throws Exception {
		// The birth date lies half a year past the wanted birthday, counted in 365.25-day years:
		// age 25 gives 25.5 years back, so the age the server derives cannot round or slip to 24
		// or 26.
		long dob = System.currentTimeMillis() - (long) ((age + 0.5) * 365.25 * 86400000L);
		// The email is built from the first name, so first names must differ within one test for
		// sign-up to make distinct accounts; the returned "rs" object carries the uId and token
		// that auth reads.
		return api("signUp", "fNm=" + first + "&lNm=Dale&email=" + first + "@example.com&sx=" + sx + "&dob=" + dob + "&loc=" + loc
				+ "&rels=" + rels + "&inst=" + inst + "&pwd=" + md5("pw")).getAsJsonObject("rs");
	}

	static List<String> names(Activity a, int listId) {
		List<String> l = new ArrayList<String>();
		AdapterView<?> v = (AdapterView<?>) a.findViewById(listId);
		// The adapter is checked on every pass, so a list that has no adapter yet yields an empty
		// list instead of failing; that lets the result serve as an idleUntil condition. Every
		// item must be a Friend.
		for (int i = 0; v.getAdapter() != null && i < v.getAdapter().getCount(); i++) l.add(((Friend) v.getAdapter().getItem(i)).getNm());
		return l;
	}

	static String auth(JsonObject u) {
		return "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString();
	}

	static void shareAt(JsonObject u, double lat, double lng) throws Exception {
		// shareLoc=1 turns sharing on and sets the position in the same request.
		api("shareLocation", auth(u) + "&shareLoc=1&lat=" + lat + "&lng=" + lng);
	}

	/** The logged-in app user as another user sees them on the server. */
	static JsonObject meSeenBy(JsonObject viewer) throws Exception {
		// Asks for the profile of the app user's id, taken from the keeper, with the viewer's
		// credentials, and keeps the first entry of the "rs" array.
		return api("profile", auth(viewer) + "&uIds=" + NordaVikBaseActivity.keeper.getUserId()).getAsJsonArray("rs").get(0).getAsJsonObject();
	}

	static double latSeenBy(JsonObject viewer) throws Exception {
		JsonObject me = meSeenBy(viewer);
		// Gives 0 while the server holds no curLat, so waits that compare with a real latitude
		// keep polling until the first share arrives.
		return me.has("curLat") ? me.get("curLat").getAsDouble() : 0;
	}

	/** A location fix from the device's GPS. */
	static void fix(double lat, double lng) {
		Location l = new Location(LocationManager.GPS_PROVIDER);
		l.setLatitude(lat);
		l.setLongitude(lng);
		// Stamping the fix with the current time gives it a fresh timestamp rather than the
		// default of 0.
		l.setTime(System.currentTimeMillis());
		// simulateLocation hands the fix to the listeners registered on the shadow manager; idling
		// the main looper then runs the work they posted.
		Shadows.shadowOf((LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE)).simulateLocation(l);
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/** Like idleUntil, but lets the clock run (the map asks the server one second after the camera moves). */
	static void runUntil(final Callable<Boolean> condition) {
		// Each poll advances the clock by 200 ms before testing, so a one-second delay has passed
		// after about five polls.
		idleUntil(() -> {
			Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(200));
			return condition.call();
		});
	}

	static GoogleMap map(android.support.v4.app.FragmentActivity a, int id) {
		return ((SupportMapFragment) a.getSupportFragmentManager().findFragmentById(id)).getMap();
	}

	static String positions(GoogleMap map) {
		TreeSet<String> s = new TreeSet<String>();
		// Positions are rounded to three decimals with a US locale, so the decimal mark is a dot;
		// the TreeSet sorts them and merges markers that round to the same spot. For example,
		// 59.91 becomes "59.910". Callers test with contains, so "59.911" matches any marker whose
		// latitude rounds to that.
		for (Marker m : map.getMarkers()) s.add(String.format(java.util.Locale.US, "%.3f,%.3f", m.getPosition().latitude, m.getPosition().longitude));
		return s.toString();
	}

	static Marker markerAt(GoogleMap map, double lat) {
		// Matches within 1e-6 degrees and returns the first such marker; it throws instead of
		// returning null, so a missing marker fails the test.
		for (Marker m : map.getMarkers()) if (Math.abs(m.getPosition().latitude - lat) < 1e-6) return m;
		throw new AssertionError("no marker at " + lat);
	}

	/** Whether LocationTrackerService was started since the last call. */
	static boolean trackerStarted() {
		boolean started = false;
		// Drains the whole started-service queue, so the result covers only starts since the last
		// call; the tests also call it once just to clear the queue.
		for (Intent i; (i = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null;)
			started |= i.getComponent().getClassName().equals(LocationTrackerService.class.getName());
		return started;
	}

	static void boot() {
		// Idling after the broadcast lets the boot receivers run and queue any service start
		// before trackerStarted looks.
		RuntimeEnvironment.getApplication().sendBroadcast(new Intent(Intent.ACTION_BOOT_COMPLETED));
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	static String started(Activity from) {
		return nextStarted(from).getComponent().getClassName();
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestAlertDialog();
	}

	/** Presses a button of the dialog on top. */
	static void press(int button) {
		dialog().getButton(button).performClick();
		Shadows.shadowOf(Looper.getMainLooper()).idle();
	}

	/**
	 * Opens the choice dialog by clicking the field, checks the item at that index, then confirms
	 * with the positive button.
	 */
	static void pick(Activity a, int fieldId, int item) {
		click(a, fieldId);
		dialog().getListView().setItemChecked(item, true);
		press(DialogInterface.BUTTON_POSITIVE);
	}

	@Test
	public void searchWithFiltersShowsMatchesAndChipRemovalSearchesAgain() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		// Each other user differs from Ann in one field only: Bea by place, Carl by sex, Dora by
		// age, Eva by relationship index and Fay by interest index. With every filter set, Ann
		// alone should match.
		person("Ann", "Female", 25, "Oslo", 0, 0);
		person("Bea", "Female", 25, "Bergen", 0, 0);
		person("Carl", "Male", 25, "Oslo", 0, 0);
		person("Dora", "Female", 60, "Oslo", 0, 0);
		person("Eva", "Female", 25, "Oslo", 3, 0);
		person("Fay", "Female", 25, "Oslo", 0, 1);
		click(f, R.id.layout_footer_search_button);
		SearchFilterActivity s = follow(nextStarted(f));
		type(s, R.id.activity_search_filter_search_editText, "Dale");
		((RangeBar) s.findViewById(R.id.rangebar1)).setThumbIndices(7, 17);
		click(s, R.id.activity_search_filter_female_radioButton);
		pick(s, R.id.activity_search_filter_relationship_editText, 1);
		pick(s, R.id.activity_search_filter_interestedIn_editText, 1);
		// Geocoder has no backend under Robolectric: do what picking "Oslo" in the location dialog does.
		type(s, R.id.activity_search_filter_location_editText, "Oslo");
		s.checkIfLocationIsSelected("Oslo");
		PreferenceKeeper p = new PreferenceKeeper(s);
		// The filters are already saved in preferences before the search runs, in the order name,
		// both range indices, gender, place, relationship and interest.
		assertEquals("Dale|7|17|Female|Oslo|Single|Men", p.getSearchName() + "|" + p.getRangeBarLeft_Search() + "|" + p.getRangeBarRight_Search() + "|"
				+ p.getUserGender_Search() + "|" + p.getUserLocation_Search() + "|" + p.getUserRelationshipStatus_Search() + "|" + p.getUserInterest_Search());
		click(s, R.id.activity_search_filter_search_bottom_button);
		final SearchFilterFriendActivity r = follow(nextStarted(s));
		idleUntil(() -> names(r, R.id.activity_friend_list_search_filter_friends_list).size() > 0);
		assertEquals("[Ann Dale]", names(r, R.id.activity_friend_list_search_filter_friends_list).toString());
		ViewGroup chips = (ViewGroup) ((ViewGroup) r.findViewById(R.id.activity_friend_list_btn_invite_button_horizontalView)).getChildAt(0);
		// The chip row sits inside the horizontal view's first child; one chip per active filter
		// gives 6 here.
		assertEquals(6, chips.getChildCount());
		for (int i = 0; i < chips.getChildCount(); i++)
			if (((TextView) chips.getChildAt(i).findViewById(R.id.tag_text)).getText().toString().equals("Oslo")) chips.getChildAt(i).performClick();
		assertEquals(5, chips.getChildCount());
		// The list empties at once, before the new search replies, so the later wait cannot pass
		// on the old result.
		assertEquals(0, ((AdapterView<?>) r.findViewById(R.id.activity_friend_list_search_filter_friends_list)).getCount());
		idleUntil(() -> names(r, R.id.activity_friend_list_search_filter_friends_list).size() == 2);
		// Without the place filter Bea, who differed only by place, matches too.
		assertEquals("[Ann Dale, Bea Dale]", names(r, R.id.activity_friend_list_search_filter_friends_list).toString());
	}

	@Test
	public void savedSearchFiltersComeBackAndAreSentAgain() throws Exception {
		loginThroughApp("me@example.com", "secret1");
		person("Ann", "Female", 25, "Oslo", 0, 0);
		person("Dora", "Female", 40, "Oslo", 0, 0);
		person("Carl", "Male", 25, "Oslo", 0, 0);
		// Each launch is a fresh activity instance, so whatever comes back can only have been read
		// from saved preferences.
		SearchFilterActivity s = launch(SearchFilterActivity.class);
		((RangeBar) s.findViewById(R.id.rangebar1)).setThumbIndices(7, 17);
		click(s, R.id.activity_search_filter_female_radioButton);
		s.finish();
		SearchFilterActivity again = launch(SearchFilterActivity.class);
		assertTrue(again.findViewById(R.id.activity_search_filter_female_radioButton).isSelected());
		click(again, R.id.activity_search_filter_search_button);
		final SearchFilterFriendActivity r = follow(nextStarted(again));
		idleUntil(() -> names(r, R.id.activity_friend_list_search_filter_friends_list).size() > 0);
		// Dora at 40 falls outside the saved range and Carl is male, which leaves Ann.
		assertEquals("[Ann Dale]", names(r, R.id.activity_friend_list_search_filter_friends_list).toString());
		pick(again, R.id.activity_search_filter_relationship_editText, 1);
		type(again, R.id.activity_search_filter_location_editText, "Oslo");
		again.checkIfLocationIsSelected("Oslo");
		// The cross button clears the saved place, which the next launch shows as empty text.
		click(again, R.id.activity_search_filter_location_cross_button);
		SearchFilterActivity third = launch(SearchFilterActivity.class);
		assertEquals("", ((TextView) third.findViewById(R.id.activity_search_filter_location_editText)).getText().toString());
		// The clear button resets every filter, so the next launch shows "All" for gender and
		// relationship.
		click(third, R.id.activity_search_filter_clear_button);
		SearchFilterActivity cleared = launch(SearchFilterActivity.class);
		assertTrue(cleared.findViewById(R.id.activity_search_filter_gender_all_radioButton).isSelected());
		assertEquals(cleared.getString(R.string.all_text), ((TextView) cleared.findViewById(R.id.activity_search_filter_relationship_editText)).getText().toString());
	}

	@Test
	public void matchesShowPeopleSharingTagsAndSendTaglessUserToTags() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		JsonObject me = login("me@example.com", "secret1"), ann = person("Ann", "Female", 25, "Oslo", 0, 0), bob = person("Bob", "Male", 25, "Oslo", 0, 0);
		// The app user has no tags yet, so this first visit shows a dialog; accepting it opens the
		// tags screen.
		click(f, R.id.layout_footer_matches_button);
		MatchesActivity m = follow(nextStarted(f));
		ProfileJobsTest.shows("Add some tags first to find your matches");
		press(DialogInterface.BUTTON_POSITIVE);
		assertEquals(TagsActivity.class.getName(), started(m));
		// Only Ann shares the app user's tag; Bob's tag differs, so a second visit lists her
		// alone.
		api("addTags", auth(me) + "&tag=hiking");
		api("addTags", auth(ann) + "&tag=hiking");
		api("addTags", auth(bob) + "&tag=chess");
		click(f, R.id.layout_footer_matches_button);
		final MatchesActivity again = follow(nextStarted(f));
		idleUntil(() -> names(again, R.id.activity_matches_friends_list).size() > 0);
		assertEquals("[Ann Dale]", names(again, R.id.activity_matches_friends_list).toString());
	}

	@Test
	public void nearMeSharesLocationAndShowsPeopleNearbyOnMapGridAndList() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		// Bob is placed near the position the fix will report and Cat far off, so the first map
		// view shows only Bob.
		JsonObject bob = person("Bob", "Male", 25, "Oslo", 0, 0), cat = person("Cat", "Female", 25, "Hamar", 0, 0);
		shareAt(bob, 59.911, 10.751);
		shareAt(cat, 60.8, 11.07);
		click(f, R.id.layout_footer_near_me_button);
		final NearMeGridActivity g = follow(nextStarted(f));
		// The grid lists both sharing users whatever their distance.
		idleUntil(() -> names(g, R.id.activity_near_me_gridView).size() == 2);
		click(g, R.id.activity_near_me_map_button);
		NearMeMapActivity m = follow(nextStarted(g));
		Shadows.shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.PASSIVE_PROVIDER, false);
		// Accepting the dialog the map opens with turns location sharing on: afterwards
		// isLocationEnabled is true and the server holds the fix.
		press(DialogInterface.BUTTON_POSITIVE);
		fix(59.91, 10.75);
		final GoogleMap map = map(m, R.id.activity_near_me_map);
		runUntil(() -> positions(map).contains("59.911"));
		// The set holds the user's own marker at the fix and Bob's marker; Cat, at 60.8, is
		// outside the first view.
		assertEquals("[59.910,10.750, 59.911,10.751]", positions(map));
		// Exactly one marker sits at the fix latitude, so the user's own position is not drawn
		// twice.
		assertEquals(1L, map.getMarkers().stream().filter(k -> k.getPosition().latitude == 59.91).count());
		assertTrue(NordaVikBaseActivity.keeper.isLocationEnabled());
		assertEquals(59.91, latSeenBy(bob), 0);
		// A click on the info window of Bob's marker starts the profile screen with his Friend as
		// the "friend" extra.
		map.clickInfoWindow(markerAt(map, 59.911));
		Intent profile = nextStarted(m);
		assertEquals("Bob Dale", ((Friend) profile.getParcelableExtra("friend")).getNm());
		// Moving the camera to Cat's place leads to a new server query after the delay, and
		// runUntil lets the clock reach it.
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(60.8, 11.07), 15));
		runUntil(() -> positions(map).contains("60.800"));
		// Dan signs up after the map loaded, so only the query after the next camera move can show
		// him.
		shareAt(person("Dan", "Male", 25, "Oslo", 0, 0), 62.0, 12.0);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(62.0, 12.0), 7));
		runUntil(() -> positions(map).contains("62.000"));
		click(m, R.id.activity_near_me_list_button);
		final NearMeListActivity l = follow(nextStarted(m));
		idleUntil(() -> names(l, R.id.activity_near_me_friends_list).size() == 3);
		assertEquals("[Bob Dale, Cat Dale, Dan Dale]", names(l, R.id.activity_near_me_friends_list).toString());
		// The footer near-me button now opens the list, the near-me view used last.
		click(f, R.id.layout_footer_near_me_button);
		assertEquals(NearMeListActivity.class.getName(), started(f));
	}

	@Test
	public void nearMeMapWithoutLocationReturnsToFriends() throws Exception {
		loginThroughApp("me@example.com", "secret1");
		NearMeMapActivity m = launch(NearMeMapActivity.class);
		// Declining the dialog shown on opening goes back to the friends screen and finishes the
		// map.
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FriendsActivity.class.getName(), started(m));
		assertTrue(m.isFinishing());
		Shadows.shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
		Shadows.shadowOf((LocationManager) m.getSystemService(Context.LOCATION_SERVICE)).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
		m = launch(NearMeMapActivity.class);
		press(DialogInterface.BUTTON_POSITIVE);
		// With GPS and network providers off, accepting the dialog leads to a second dialog saying
		// location services are off; declining that one also goes back to friends.
		assertEquals(m.getString(R.string.location_services_off_msg), Shadows.shadowOf(dialog()).getMessage().toString());
		press(DialogInterface.BUTTON_NEGATIVE);
		assertEquals(FriendsActivity.class.getName(), started(m));
	}

	@Test
	public void nearMeMapFriendsOnlyHidesOthersAndIsRemembered() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		JsonObject me = login("me@example.com", "secret1"), bob = person("Bob", "Male", 25, "Oslo", 0, 0), cat = person("Cat", "Female", 25, "Oslo", 0, 0);
		// Two addFriend calls, one each way, make Cat a mutual friend; Bob stays a stranger.
		api("addFriend", auth(cat) + "&toUid=" + me.get("uId").getAsString());
		api("addFriend", auth(me) + "&toUid=" + cat.get("uId").getAsString());
		shareAt(bob, 59.911, 10.751);
		shareAt(cat, 59.909, 10.749);
		// Tapping the header map icon turns sharing on, so the fix that follows reaches the
		// server.
		click(f, R.id.layout_header_map_imageview);
		fix(59.91, 10.75);
		NearMeMapActivity m = launch(NearMeMapActivity.class);
		final GoogleMap map = map(m, R.id.activity_near_me_map);
		runUntil(() -> positions(map).contains("59.911") && positions(map).contains("59.909"));
		click(m, R.id.activity_near_me_map_toggle_button);
		// After the toggle only the user's own marker and Cat's remain; Bob's is gone.
		assertEquals("[59.909,10.749, 59.910,10.750]", positions(map));
		m = launch(NearMeMapActivity.class);
		final GoogleMap again = map(m, R.id.activity_near_me_map);
		// The new screen waits for Cat's marker and then shows Bob still hidden, so the toggle was
		// stored, not just held by the old activity.
		runUntil(() -> positions(again).contains("59.909"));
		assertEquals("[59.909,10.749, 59.910,10.750]", positions(again));
	}

	@Test
	public void nearMeMapAsksANewRegionFromItsFirstPage() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		// A full page of 1000 people in one region (the server is asked from several threads, for speed).
		List<Callable<Object>> people = new ArrayList<Callable<Object>>();
		for (int i = 0; i < 1000; i++) {
			final int n = i;
			// Person n lands at latitude 40 + n/1000, so the 1000 people spread from 40.000 to
			// 40.999 at longitude 0.
			people.add(() -> { shareAt(person("P" + n, "Male", 25, "Oslo", 0, 0), 40 + n / 1000.0, 0); return null; });
		}
		ExecutorService threads = Executors.newFixedThreadPool(16);
		// get() rethrows any sign-up or share failure from the pool threads here.
		for (Future<Object> added : threads.invokeAll(people)) added.get();
		threads.shutdown();
		// Dan is far from the crowd, in a region the map has not yet asked about.
		shareAt(person("Dan", "Male", 25, "Oslo", 0, 0), 20.0, 50.0);
		click(f, R.id.layout_header_map_imageview);
		fix(59.91, 10.75);
		final GoogleMap map = map(launch(NearMeMapActivity.class), R.id.activity_near_me_map);
		// The screen's own location request ends (after 2 s at most) and moves the camera first.
		Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(40.5, 0), 5));
		// More than 1000 markers means all 1000 people loaded along with the user's own marker.
		runUntil(() -> map.getMarkers().size() > 1000);
		map.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(20.0, 50.0), 5));
		// Dan appears only if the query for the new region starts over from its first page.
		runUntil(() -> positions(map).contains("20.000,50.000"));
	}

	@Test
	public void friendLocationShowsTheirMarkerWhichOpensTheirProfile() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		shareAt(person("Bob", "Male", 25, "Oslo", 0, 0), 59.95, 10.8);
		click(f, R.id.layout_footer_near_me_button);
		final NearMeGridActivity g = follow(nextStarted(f));
		idleUntil(() -> names(g, R.id.activity_near_me_gridView).size() == 1);
		AdapterView<?> grid = (AdapterView<?>) g.findViewById(R.id.activity_near_me_gridView);
		// Clicking the grid's first item opens that person's profile.
		grid.performItemClick(grid.getAdapter().getView(0, null, grid), 0, 0);
		FriendProfileActivity p = follow(nextStarted(g));
		click(p, R.id.activity_friend_profile_location_imageView);
		FriendLocationActivity l = follow(nextStarted(p));
		GoogleMap map = map(l, R.id.activity_friend_location_map);
		// The friend location map holds exactly one marker, at the friend's shared position.
		assertEquals("[59.950,10.800]", positions(map));
		Marker bob = map.getMarkers().get(0);
		// clickMarker returns the info window view, which carries the friend's name.
		assertEquals("Bob Dale", ((TextView) map.clickMarker(bob).findViewById(R.id.adapter_near_me_map_friend_name_textView)).getText().toString());
		map.clickInfoWindow(bob);
		Intent profile = nextStarted(l);
		assertEquals(FriendProfileActivity.class.getName(), profile.getComponent().getClassName());
		assertEquals("Bob Dale", ((Friend) profile.getParcelableExtra("friend")).getNm());
	}

	@Test
	public void locationTrackingSharesFixesWhileLoggedInAndSharing() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		final JsonObject bob = person("Bob", "Male", 25, "Oslo", 0, 0);
		click(f, R.id.layout_header_map_imageview);
		fix(59.91, 10.75);
		// Tapping the header map icon turns sharing on and the fix reaches the server.
		idleUntil(() -> latSeenBy(bob) == 59.91);
		// Turning sharing on also started LocationTrackerService.
		assertTrue(trackerStarted());
		fix(59.93, 10.77);
		// Creating the service directly lets its listener run, so the later fixes reach the server
		// through it.
		ServiceController<LocationTrackerService> c = Robolectric.buildService(LocationTrackerService.class).create();
		idleUntil(() -> latSeenBy(bob) == 59.93);
		fix(59.95, 10.79);
		idleUntil(() -> latSeenBy(bob) == 59.95);
		// The keeper stores the latest fix along with the server.
		assertEquals(59.95, NordaVikBaseActivity.keeper.getUserLocationLatitude(), 0);
		c.destroy();
		// After the service is destroyed, a boot while logged in and sharing starts the tracker
		// again.
		boot();
		assertTrue(trackerStarted());
	}

	@Test
	public void locationTrackingStopsWhenSharingIsOffOrUserLoggedOut() throws Exception {
		FriendsActivity f = loginThroughApp("me@example.com", "secret1");
		final JsonObject bob = person("Bob", "Male", 25, "Oslo", 0, 0);
		click(f, R.id.layout_header_map_imageview);
		fix(59.91, 10.75);
		idleUntil(() -> latSeenBy(bob) == 59.91);
		// A second tap on the map icon turns sharing off, which the server shows as shareLoc 0.
		click(f, R.id.layout_header_map_imageview);
		idleUntil(() -> meSeenBy(bob).get("shareLoc").getAsInt() == 0);
		// Clears earlier service starts so the check after boot sees only what the boot started.
		trackerStarted();
		boot();
		// A boot while sharing is off starts no tracker.
		assertFalse(trackerStarted());
		click(f, R.id.layout_header_map_imageview);
		fix(59.91, 10.75);
		idleUntil(() -> latSeenBy(bob) == 59.91);
		click(f, R.id.side_menu_logout_row);
		trackerStarted();
		boot();
		// After logout, a boot still starts the tracker.
		assertTrue(trackerStarted());
		ServiceController<LocationTrackerService> c = Robolectric.buildService(LocationTrackerService.class).create();
		fix(59.93, 10.77);
		// Once the user has logged out, the running service's new fix does not replace the stored
		// latitude from before.
		assertEquals(59.91, new PreferenceKeeper(f).getUserLocationLatitude(), 0);
		c.destroy();
	}
}
