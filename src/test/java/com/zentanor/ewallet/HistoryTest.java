/*
 * Checks the history list against payments made with the app's own pay request. It covers row
 * order, amount formatting, the date cell and the toast shown for an empty or failed load.
 */
package com.zentanor.ewallet;

import static org.junit.Assert.assertEquals;

import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.zentanor.ewallet.conn.HttpRequestPay;
import com.zentanor.ewallet.view.ActivityHistory;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import walletapi.ApiServer;

public class HistoryTest extends AppTest {

	/**
	 * Reads one text field from a row view built by the list's adapter.
	 */
	static String row(View row, int id) {
		return ((TextView) row.findViewById(id)).getText().toString();
	}

	@Test
	public void listsTheUsersRecordsNewestFirst() throws Exception {
		signIn("aina@example.com", "aina-pass");
		// Two payments from 1001 to 1002, with order ids "1" and "2".
		HttpRequestPay.toHttpPostAPI(app, "1001", "1002", "10", "Lunch", "0", "1");
		HttpRequestPay.toHttpPostAPI(app, "1001", "1002", "5.5", "Coffee", "0", "2");

		ActivityHistory history = Robolectric.buildActivity(ActivityHistory.class).setup().get();
		idle();
		ListView list = (ListView) history.findViewById(R.id.listview);
		assertEquals(2, list.getAdapter().getCount());
		View newest = list.getAdapter().getView(0, null, list);
		// Newest first: the second payment, order id 2, is row 0.
		assertEquals("Pay (#2)", row(newest, R.id.txt_title));
		// The amount "5.5" shows with two decimals and the RM prefix.
		assertEquals("RM5.50", row(newest, R.id.txt_total_amount));
		assertEquals("Coffee", row(newest, R.id.txt_text));
		// The date cell holds exactly two lines.
		assertEquals(2, row(newest, R.id.txt_dateday).split("\n").length);
		assertEquals("RM10.00", row(list.getAdapter().getView(1, null, list), R.id.txt_total_amount));
	}

	@Test
	public void aFailedRequestSaysSoInsteadOfTheLastMessage() throws Exception {
		signIn("aina@example.com", "aina-pass");
		ActivityController<ActivityHistory> history = Robolectric.buildActivity(ActivityHistory.class).setup();
		idle();
		// The signed-in user has no payments yet in this test.
		assertEquals("0 record(s) found.", ShadowToast.getTextOfLatestToast());

		ApiServer.down = true;
		// Pausing and resuming loads the list again, so the next toast comes from a request made
		// while the server fails.
		history.pause().resume();
		idle();
		// The request-failed text replaces the earlier "0 record(s) found." instead of leaving it
		// shown.
		assertEquals(app.getString(R.string.MSG_REQUEST_FAILED), ShadowToast.getTextOfLatestToast());
	}
}
