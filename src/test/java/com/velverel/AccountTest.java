/*
 * Drives the account screens under Robolectric against the HTTP backend that AppTestBase starts
 * once for every test. Each test types into an activity's fields and clicks its button. It then
 * checks the outcome in the common message dialog, in the latest toast, in the profile
 * preferences, or by posting straight to the backend. Accounts come from signUp and group names
 * from newGroupName, both numbered by one shared counter, so no two tests reuse an email or a
 * group.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.widget.CheckBox;
import android.widget.EditText;

import com.velverel.entities.UserInfo;
import com.velverel.sharepref.UserProfileSharePref;
import com.velverel.utility.GCMUtils;

import org.json.JSONObject;
import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Sign up, log in, remember me and forgot password, through their screens. */
public class AccountTest extends AppTestBase {

	/**
	 * The view under that id must be an EditText, or the cast throws ClassCastException.
	 */
	private static void type(android.app.Activity act, int id, String text) {
		((EditText) act.findViewById(id)).setText(text);
	}

	/**
	 * Fills every registration field except the button click, so each test decides when to submit
	 * and can change fields first.
	 */
	private static RegistationFormAct fillRegistration(String firstName, String email) throws Exception {
		RegistationFormAct act = Robolectric.setupActivity(RegistationFormAct.class);
		// Blocks until GCMUtils gives a non-empty registration id, idling the main looper for at
		// most 10 s and failing the test after that. The form is therefore never submitted before
		// the id exists.
		waitFor(() -> !GCMUtils.getRegistrationId(act).isEmpty());
		type(act, R.id.act_rf_EdtFirstName, firstName);
		type(act, R.id.act_rf_EdtLastName, "Doe");
		type(act, R.id.act_rf_EdtEmail, email);
		// The fixed password "secret" is what the later login posts send.
		type(act, R.id.act_rf_EdtPassword, "secret");
		// A fresh group name, so this registration never joins a group another test made.
		type(act, R.id.act_rf_EdtGroupName, newGroupName());
		return act;
	}

	@Test
	public void signUpStoresTheUserIdShowsTheMessageAndClearsTheForm() throws Exception {
		RegistationFormAct act = fillRegistration("\u0410\u043d\u043d\u0430", "ann.signup@family.test");
		act.findViewById(R.id.act_rf_BtnRegister).performClick();
		assertEquals("Registration done for ann.signup@family.test.", dialogMessage());
		// Logging in directly at /family/login proves the account exists with the typed password.
		JSONObject user = post("/family/login", new JSONObject().put("userName", "ann.signup@family.test").put("pass", "secret"));
		assertEquals("\u0410\u043d\u043d\u0430", user.getString("firstName"));
		assertTrue(UserProfileSharePref.getUserProfileUserId(act) > 0);
		// A successful registration empties the form, so the email field reads as "".
		assertEquals("", ((EditText) act.findViewById(R.id.act_rf_EdtEmail)).getText().toString());
	}

	@Test
	public void signUpRefusesAnEmptyFirstNameAndATakenEmail() throws Exception {
		// An account made straight at the backend gives an email that is already taken.
		String taken = signUp("Taken", newGroupName());
		RegistationFormAct act = fillRegistration("", "nobody@family.test");
		act.findViewById(R.id.act_rf_BtnRegister).performClick();
		// An empty first name is refused with a toast, not with the message dialog.
		assertEquals(act.getString(R.string.msg_enter_firstname), ShadowToast.getTextOfLatestToast());
		type(act, R.id.act_rf_EdtFirstName, "Bob");
		// The name is now valid, so the only fault left is the taken email, and the server's
		// refusal text shows in the dialog.
		type(act, R.id.act_rf_EdtEmail, taken);
		act.findViewById(R.id.act_rf_BtnRegister).performClick();
		assertEquals("Email id " + taken + " is already registered.", dialogMessage());
		// Neither refusal stores a user id, so the preference keeps its default of 0.
		assertEquals(0, UserProfileSharePref.getUserProfileUserId(act));
	}

	@Test
	public void loginStoresTheUserAndOpensTheMainScreen() throws Exception {
		String email = signUp("Carl", newGroupName());
		LoginScreenAct act = login(email, "secret");
		UserInfo userInfo = UserProfileSharePref.getUserInfo(act);
		assertEquals("Carl", userInfo.getFirstName());
		// signUp used a new group, so this user is its admin and the flag reads 1.
		assertEquals(1, userInfo.getAdminFlag());
		// After a successful login the logout flag reads true.
		assertTrue(UserProfileSharePref.getLogoutFlag(act));
		assertEquals(MainFormAct.class.getName(), nextStarted(act).getComponent().getClassName());
	}

	@Test
	public void loginShowsTheServersRefusalAndChecksTheEmail() throws Exception {
		String email = signUp("Dora", newGroupName());
		login(email, "wrong");
		assertEquals("Invalid password.", dialogMessage());
		// A fresh screen with a malformed email gets a toast from the email check.
		LoginScreenAct act = Robolectric.setupActivity(LoginScreenAct.class);
		type(act, R.id.act_ls_EdtEmailId, "not-an-email");
		type(act, R.id.act_ls_EdtPassword, "secret");
		act.findViewById(R.id.act_ls_BtnLogin).performClick();
		assertEquals(act.getString(R.string.msg_enter_valid_emailid), ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void rememberMeFillsTheNextLoginScreen() throws Exception {
		String email = signUp("Eve", newGroupName());
		LoginScreenAct first = Robolectric.setupActivity(LoginScreenAct.class);
		type(first, R.id.act_ls_EdtEmailId, email);
		type(first, R.id.act_ls_EdtPassword, "secret");
		// Only the box is clicked, never Login. Filled fields plus the checkbox click are enough
		// for the next screen to come prefilled.
		first.findViewById(R.id.act_ls_ChkRememberMe).performClick();
		// A second, newly built login screen reads the remembered values during setup.
		LoginScreenAct next = Robolectric.setupActivity(LoginScreenAct.class);
		assertEquals(email, ((EditText) next.findViewById(R.id.act_ls_EdtEmailId)).getText().toString());
		assertEquals("secret", ((EditText) next.findViewById(R.id.act_ls_EdtPassword)).getText().toString());
		assertTrue(((CheckBox) next.findViewById(R.id.act_ls_ChkRememberMe)).isChecked());
	}

	@Test
	public void forgotPasswordPostsTheEmailAndShowsTheAnswer() throws Exception {
		String email = signUp("Finn", newGroupName());
		assertEquals("Password reset made for " + email + ".", forgotPassword(email));
		assertEquals("Email id is not registered.", forgotPassword("unknown@family.test"));
	}

	/**
	 * Opens the forgot-password dialog from a fresh login screen, enters the email, presses Done
	 * and returns the text of the message dialog that follows.
	 */
	private static String forgotPassword(String email) throws Exception {
		LoginScreenAct act = Robolectric.setupActivity(LoginScreenAct.class);
		act.findViewById(R.id.act_ls_TvForgotPass).performClick();
		// The dialog appears only after the main looper runs, so the code waits for it before
		// looking it up.
		waitFor(() -> ShadowDialog.getLatestDialog() != null);
		Dialog dlg = ShadowDialog.getLatestDialog();
		((EditText) dlg.findViewById(R.id.dlg_fp_EdtEmailId)).setText(email);
		dlg.findViewById(R.id.dlg_fp_BtnDone).performClick();
		// messageShown requires the dlg_cm_tv_Msg view. The forgot-password dialog alone therefore
		// does not count, and the wait lasts until the answer's dialog appears.
		return dialogMessage();
	}
}
