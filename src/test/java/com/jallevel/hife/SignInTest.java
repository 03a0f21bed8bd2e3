/*
 * Sign-in tests. On a first run the login screen finishes at once and opens the guide, and the
 * guide's load button leads back to a login screen that stays open. Signing in as the known user
 * stores the login name, password, user id and member JSON in the "preferences" file and sets
 * MainActivity.templet.
 */
package com.jallevel.hife;

import android.content.Context;
import android.content.SharedPreferences;
import android.widget.EditText;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
	@Rule
	public Backend backend = new Backend();

	@Test
	public void firstRunShowsTheGuideWhichLeadsToLogin() {
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		// On a first run the login screen finishes straight away and hands over to the guide.
		assertTrue(login.isFinishing());
		XianshiOneActivity guide = Backend.next(login, XianshiOneActivity.class);
		guide.findViewById(R.id.bt_load).performClick();
		LoginActivity again = Backend.next(guide, LoginActivity.class);
		// The second login screen, reached from the guide, no longer finishes on its own.
		assertFalse(again.isFinishing());
	}

	@Test
	public void knownUserOpensTheHomeTabWithTheMemberStored() throws Exception {
		MainActivity main = Backend.signIn(Backend.USER, Backend.PASSWORD);
		SharedPreferences preferences = main.getSharedPreferences("preferences", Context.MODE_PRIVATE);
		assertEquals(Backend.USER, preferences.getString("loginname", null));
		assertEquals(Backend.PASSWORD, preferences.getString("loginpassword", null));
		assertEquals("1001", preferences.getString("userid", null));
		// The member is stored as one JSON string, which has to be parsed to read the real name.
		assertEquals("张三", new JSONObject(preferences.getString("JSONObject", null)).getString("realName"));
		assertEquals("T01", MainActivity.templet);
	}
}
