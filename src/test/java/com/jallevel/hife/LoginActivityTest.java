/*
 * Checks that the login screen refuses bad input on the device. For each case the test types the
 * fields and taps login, then expects the input-error toast, an unchanged button label and no
 * started login task.
 */
package com.jallevel.hife;

import android.widget.Button;
import android.widget.EditText;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

@RunWith(RobolectricTestRunner.class)
public class LoginActivityTest {

	private void assertRefused(LoginActivity activity, String user, String password) {
		// Cleared so the check reads the toast from this attempt, not an earlier one.
		ShadowToast.reset();
		((EditText) activity.findViewById(R.id.loginuser)).setText(user);
		((EditText) activity.findViewById(R.id.loginpassword)).setText(password);
		Button button = (Button) activity.findViewById(R.id.loginbutton);
		button.performClick();
		// Runs any work the click posted before checking the results.
		ShadowLooper.idleMainLooper();
		assertEquals(activity.getString(R.string.login_Input_Error), ShadowToast.getTextOfLatestToast());
		assertEquals(activity.getString(R.string.login_loginname), button.getText().toString());
		// A null task shows that no login request was started.
		assertNull(activity.task);
	}

	@Test
	public void emptyFieldsAndShortUserNamesAreRefusedWithoutSending() {
		LoginActivity activity = Robolectric.buildActivity(LoginActivity.class).setup().get();
		assertRefused(activity, "", "secret1");
		assertRefused(activity, "13800000001", "");
		// A four-digit user name is refused as too short even though a password is given.
		assertRefused(activity, "1380", "secret1");
	}
}
