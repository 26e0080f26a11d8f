/*
 * Drives the tags and trending screens against the server: other users are made, located and
 * tagged over the API with person, then the signed-in user opens a screen from the side menu and
 * idleUntil waits for the views to match. The helpers flatten view trees and adapters into sets
 * and lists, and serverTags rereads what the server holds.
 */
package com.syvolor.wecamandroid;

import static com.syvolor.wecamandroid.ProfileJobsTest.me;
import static com.syvolor.wecamandroid.ProfileJobsTest.open;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.garlador.nordavik.R;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.syvolor.wecamandroid.bo.Friend;
import com.syvolor.wecamandroid.bo.Tag;
import com.syvolor.wecamandroid.bo.TrendingTag;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class TagsJobsTest extends JobTest {
	/** Another user, located and tagged from their own device; returns their uId. */
	static long person(String name, double lat, double lng, String... tags) throws Exception {
		// All people share one password; the uId and token from the sign-up reply form the query
		// string that serves as that user's session.
		JsonObject u = signUp(name + "@example.com", "secret1", name, "Test");
		String as = "uId=" + u.get("uId").getAsString() + "&token=" + u.get("token").getAsString();
		api("shareLocation", as + "&shareLoc=1&lat=" + lat + "&lng=" + lng);
		for (String t : tags) api("addTags", as + "&tag=" + t);
		return u.get("uId").getAsLong();
	}

	/** The texts shown in a view tree, trimmed (tag labels carry trailing spaces). */
	static Set<String> texts(View v) {
		Set<String> out = new HashSet<String>();
		// Empty TextViews are skipped and a Set collapses repeats, so order is ignored and a text
		// shown twice counts once.
		if (v instanceof TextView && ((TextView) v).length() > 0) out.add(((TextView) v).getText().toString().trim());
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) out.addAll(texts(((ViewGroup) v).getChildAt(i)));
		return out;
	}

	/** The view in the tree whose tag is the Tag with this text and that has the given id. */
	static View tagView(View v, int id, String tag) {
		// Both id and Tag must match, since a tag row's text and delete icon carry the same Tag;
		// the search is depth-first, returns the first hit, or null when none matches.
		if (v.getId() == id && v.getTag() instanceof Tag && ((Tag) v.getTag()).getTag().equals(tag)) return v;
		if (v instanceof ViewGroup) for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
			View found = tagView(((ViewGroup) v).getChildAt(i), id, tag);
			if (found != null) return found;
		}
		return null;
	}

	static Set<String> set(String... s) {
		return new HashSet<String>(Arrays.asList(s));
	}

	static Set<String> serverTags() throws Exception {
		Set<String> out = new HashSet<String>();
		for (JsonElement t : api("getTags", me()).getAsJsonObject("rs").getAsJsonArray("tags")) out.add(t.getAsJsonObject().get("tag").getAsString());
		return out;
	}

	static List<Object> items(ListView l) {
		List<Object> out = new ArrayList<Object>();
		// A ListView with no adapter yet gives an empty list instead of failing, so idleUntil can
		// keep polling until data arrives.
		for (int i = 0; l.getAdapter() != null && i < l.getAdapter().getCount(); i++) out.add(l.getAdapter().getItem(i));
		return out;
	}

	static List<String> trending(ListView l) {
		List<String> out = new ArrayList<String>();
		for (Object t : items(l)) out.add(((TrendingTag) t).getTag());
		return out;
	}

	static Set<Long> people(UsersListActivity u) {
		Set<Long> out = new HashSet<Long>();
		for (Object f : items((ListView) u.findViewById(R.id.usersList_lstvw))) out.add(((Friend) f).getuId());
		return out;
	}

	@Test
	public void myTagsListSuggestAddDeleteAndOpenPeople() throws Exception {
		// Both hold hiking, and only carl holds hiphop, which makes it the single suggestion for
		// the prefix hip below.
		long bob = person("bob", 0, 0, "hiking"), carl = person("carl", 0, 0, "hiking", "hiphop");
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		// Ann's tags go in over the API before the screen opens, so the list shown must be loaded
		// from the server.
		api("addTags", me() + "&tag=sailing");
		api("addTags", me() + "&tag=hiking");
		TagsActivity t = open(f, R.id.side_menu_tags_row);
		View tags = t.findViewById(R.id.tags_view), suggestions = t.findViewById(R.id.suggestions_view);
		idleUntil(() -> texts(tags).equals(set("sailing", "hiking")));
		type(t, R.id.activity_addtags_search_editText, "hip");
		idleUntil(() -> texts(suggestions).equals(set("hiphop")));
		type(t, R.id.activity_addtags_search_editText, "Skiløping");
		click(t, R.id.addtagsBtn);
		// The mixed-case entry is expected back lowercased, both on screen and on the server.
		idleUntil(() -> texts(tags).contains("skiløping"));
		assertEquals(set("sailing", "hiking", "skiløping"), serverTags());
		// Deleting asks for confirmation; yes() answers it before the tag can leave the list and
		// the server.
		tagView(tags, R.id.delete_tag_imgview, "sailing").performClick();
		ProfileJobsTest.yes();
		idleUntil(() -> !texts(tags).contains("sailing"));
		assertEquals(set("hiking", "skiløping"), serverTags());
		// Tapping a tag's text opens its holders; the expected set is bob and carl, without ann,
		// who also holds hiking.
		tagView(tags, R.id.tag_text, "hiking").performClick();
		UsersListActivity u = follow(nextStarted(t));
		idleUntil(() -> people(u).equals(new HashSet<Long>(Arrays.asList(bob, carl))));
	}

	@Test
	public void tagWithCommaOrAlreadyHeldIsRefused() throws Exception {
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		api("addTags", me() + "&tag=hiking");
		TagsActivity t = open(f, R.id.side_menu_tags_row);
		idleUntil(() -> texts(t.findViewById(R.id.tags_view)).contains("hiking"));
		// Differs from a held tag only in case, and the add button is expected to be disabled for
		// it.
		type(t, R.id.activity_addtags_search_editText, "Hiking");
		assertFalse(t.findViewById(R.id.addtagsBtn).isEnabled());
		type(t, R.id.activity_addtags_search_editText, "sail,fish");
		click(t, R.id.addtagsBtn);
		assertEquals(t.getString(R.string.invalid_tag_entry), ShadowToast.getTextOfLatestToast());
		// chess is added behind the screen's back, so the screen still allows it and the server's
		// refusal must surface as the message, with chess left out of the list.
		api("addTags", me() + "&tag=chess");
		type(t, R.id.activity_addtags_search_editText, "chess");
		click(t, R.id.addtagsBtn);
		ProfileJobsTest.shows("You already have the tag chess");
		assertFalse(texts(t.findViewById(R.id.tags_view)).contains("chess"));
		assertEquals(set("hiking", "chess"), serverTags());
	}

	@Test
	public void trendingHottestAndNearMeOpenPeople() throws Exception {
		// bob and carl are close to where ann shares her location below; dave is far off and then,
		// from his own session, blocks ann with unFriend act=1.
		long bob = person("bob", 59.91, 10.75, "hiking"), carl = person("carl", 59.92, 10.76, "hiking", "chess");
		person("dave", 60.39, 5.32, "chess", "fishing");
		FriendsActivity f = loginThroughApp("ann@example.com", "secret1");
		api("shareLocation", me() + "&shareLoc=1&lat=59.91&lng=10.74");
		JsonObject dave = login("dave@example.com", "secret1");
		api("unFriend", "uId=" + dave.get("uId").getAsString() + "&token=" + dave.get("token").getAsString() + "&pId=" + NordaVikBaseActivity.keeper.getUserId() + "&act=1");
		TrendingActivity t = open(f, R.id.side_menu_trending_row);
		ListView hottest = (ListView) t.findViewById(R.id.hottestTrending_lstvw), near = (ListView) t.findViewById(R.id.trending_near_me_lstlvw);
		// Holder counts: chess 2 (carl, dave), hiking 2 (bob, carl), fishing 1 (dave), which puts
		// fishing last.
		idleUntil(() -> trending(hottest).equals(Arrays.asList("chess", "hiking", "fishing")));
		// Handing row 0's view in as convertView makes the adapter reuse it, so the check also
		// covers a recycled row.
		View fishing = hottest.getAdapter().getView(2, hottest.getAdapter().getView(0, null, hottest), hottest); // dave, fishing's only holder, blocked ann
		assertEquals(View.INVISIBLE, fishing.findViewById(R.id.user_img_frame1).getVisibility());
		// Only bob and carl are near ann, so dave's fishing is absent; this list is checked
		// without idleUntil once hottest has filled.
		assertEquals(Arrays.asList("hiking", "chess"), trending(near));
		// Row 0 is hiking, whose nearby holders are bob and carl.
		near.performItemClick(null, 0, 0);
		UsersListActivity u = follow(nextStarted(t));
		idleUntil(() -> people(u).equals(new HashSet<Long>(Arrays.asList(bob, carl))));
	}
}
