/*
 * Tests the group list opened from the main screen. An admin's list is padded to five rows, with
 * empty rows (user id 0) that can add members and a confirmed delete on member rows. A non-admin
 * sees only the real members and no delete button. A stale token starts the token refresh. Rows
 * are built straight from the adapter, so each test can check view recycling without scrolling.
 */
package com.velverel;

import static org.junit.Assert.assertEquals;

import android.content.DialogInterface;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.velverel.entities.GroupMember;
import com.velverel.services.UpdateTokenIntentService;

import org.junit.Test;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** The group list: the admin's view with add rows and delete, a member's view, a stale token. */
public class MyGroupTest extends AppTestBase {

	/**
	 * The button adds the group fragment, and the list appears only after the looper runs. The row
	 * count is then awaited exactly, because the adapter fills asynchronously.
	 */
	private static ListView openGroup(MainFormAct act, int rows) throws Exception {
		act.findViewById(R.id.act_mf_BtnMyGroup).performClick();
		waitFor(() -> act.findViewById(R.id.frag_mg_LvGroupMember) != null);
		ListView list = (ListView) act.findViewById(R.id.frag_mg_LvGroupMember);
		waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == rows);
		return list;
	}

	@Test
	public void adminSeesAddRowsAndDeletesAMemberAfterConfirming() throws Exception {
		String groupName = newGroupName();
		String admin = signUp("Sam", groupName);
		signUp("Tess", groupName);
		MainFormAct act = openMain(admin);
		ListView list = openGroup(act, 5);
		assertEquals(admin, ((TextView) act.findViewById(R.id.frag_mg_TvEmailId)).getText().toString());
		assertEquals("Tess", ((GroupMember) list.getAdapter().getItem(1)).getFirstName());
		assertEquals(0, ((GroupMember) list.getAdapter().getItem(2)).getUserId());
		assertEquals(View.VISIBLE, list.getAdapter().getView(2, null, list).findViewById(R.id.adp_gm_TvNoMember).getVisibility());
		// A member row reused for an empty row must hide its member info, and the reverse must
		// hide the no-member text. Both states are reset on reuse.
		View recycled = list.getAdapter().getView(2, list.getAdapter().getView(1, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.adp_gm_RlMemberInfo).getVisibility());
		recycled = list.getAdapter().getView(1, list.getAdapter().getView(2, null, list), list);
		assertEquals(View.GONE, recycled.findViewById(R.id.adp_gm_TvNoMember).getVisibility());

		// Deleting Tess asks for confirmation. After the positive button, row 1 turns back into an
		// empty row.
		list.getAdapter().getView(1, null, list).findViewById(R.id.adp_gm_BtnDelete).performClick();
		waitFor(() -> ShadowAlertDialog.getLatestAlertDialog() != null);
		ShadowAlertDialog.getLatestAlertDialog().getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		waitFor(() -> "Member deleted.".equals(ShadowToast.getTextOfLatestToast()));
		waitFor(() -> list.getAdapter() != null && ((GroupMember) list.getAdapter().getItem(1)).getUserId() == 0);
	}

	@Test
	public void memberSeesNoDeleteButton() throws Exception {
		String groupName = newGroupName();
		signUp("Uma", groupName);
		MainFormAct act = openMain(signUp("Vic", groupName));
		// Vic is not the admin, so the list has just the two members and no padding.
		ListView list = openGroup(act, 2);
		assertEquals(View.GONE, list.getAdapter().getView(0, null, list).findViewById(R.id.adp_gm_BtnDelete).getVisibility());
	}

	@Test
	public void aStaleTokenStartsTheTokenRefresh() throws Exception {
		String email = signUp("Walt", newGroupName());
		MainFormAct act = openMain(email);
		// A second backend login makes the app's token stale. The next group load toasts "Token
		// expired." and queues UpdateTokenIntentService.
		token(email);
		act.findViewById(R.id.act_mf_BtnMyGroup).performClick();
		waitFor(() -> "Token expired.".equals(ShadowToast.getTextOfLatestToast()));
		startedService(UpdateTokenIntentService.class);
	}
}
