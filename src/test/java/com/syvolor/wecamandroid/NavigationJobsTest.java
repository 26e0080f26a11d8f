/*
 * Checks that the shared header, footer and side menu open the expected screens, and that the
 * header's status icon changes the availability both in the app's preferences and on the server.
 * opens clicks a control, checks which activity is started and returns that activity, so the test
 * can chain from one screen to the next.
 */
package com.syvolor.wecamandroid;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;

import com.garlador.nordavik.R;

import org.junit.Test;

/** The base screen's header, footer and side menu, as every screen shows them. */
public class NavigationJobsTest extends JobTest {

	/**
	 * Besides checking the started class, it asserts that the new screen has the header's menu
	 * icon, which shows it carries the shared base layout.
	 */
	private static Activity opens(Activity from, int id, Class<?> expected) throws Exception {
		click(from, id);
		Intent i = nextStarted(from);
		assertEquals(expected.getName(), i.getComponent().getClassName());
		Activity screen = follow(i);
		assertNotNull(screen.findViewById(R.id.layout_header_menu_imageview));
		return screen;
	}

	@Test
	public void footerTabsAndSideMenuRowsOpenTheirScreens() throws Exception {
		FriendsActivity f = loginThroughApp("nav@example.com", "secret1");
		Activity search = opens(f, R.id.layout_footer_search_button, SearchFilterActivity.class);
		Activity matches = opens(search, R.id.layout_footer_matches_button, MatchesActivity.class);
		opens(matches, R.id.layout_footer_near_me_button, NearMeGridActivity.class);
		Activity recent = opens(f, R.id.layout_footer_recent_button, ChatRecentsActivity.class);
		opens(recent, R.id.layout_footer_friends_button, FriendsActivity.class);
		// rows and screens are parallel arrays: entry k of rows must open entry k of screens.
		int[] rows = { R.id.side_menu_profile_row, R.id.side_menu_tags_row, R.id.side_menu_social_accounts_row,
				R.id.side_menu_notifications_row, R.id.side_menu_trending_row, R.id.side_menu_about_us_row };
		Class<?>[] screens = { UserProfileActivity.class, TagsActivity.class, AddAccountActivity.class,
				NotificationsActivity.class, TrendingActivity.class, AboutUsActivity.class };
		for (int k = 0; k < rows.length; k++) {
			// The side menu is reopened on the friends screen before each row, and every row is
			// tapped from there.
			click(f, R.id.layout_header_menu_imageview);
			opens(f, rows[k], screens[k]);
		}
	}

	@Test
	public void availabilityToggleFollowsTheServer() throws Exception {
		FriendsActivity f = loginThroughApp("nav@example.com", "secret1");
		final int before = NordaVikBaseActivity.keeper.getUserOnlineStatus();
		click(f, R.id.layout_header_status_imageview);
		idleUntil(() -> NordaVikBaseActivity.keeper.getUserOnlineStatus() != before);
		// The status toggles between 0 and 2: a start of 0 expects 2, any other start expects 0. A
		// fresh login from a second client must report the same value in ws.
		assertEquals(before == 0 ? 2 : 0, NordaVikBaseActivity.keeper.getUserOnlineStatus());
		assertEquals(before == 0 ? 2 : 0, login("nav@example.com", "secret1").get("ws").getAsInt());
	}
}
