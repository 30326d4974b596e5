/*
 * Drives FBOperationHelper against a fake Graph. Each test writes a JSON file whose top-level keys
 * are Graph paths, points the fb.graph system property at it and launches GameActivity so that
 * SNSConfigManager has an activity. Results are read from ShadowTPHelper.received, where each
 * java2lua call shows up as event 1001 with the text "notify,payload". Clearing the property
 * stands for being signed out. Dialogs are answered through Robolectric shadows, and a local
 * RankingServer serves the coin rows.
 */
package com.evsara.apphelperbase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.os.Looper;

import com.evsara.game.GameActivity;
import com.evsara.game.ShadowTPHelper;
import com.evsara.server.RankingServer;
import com.evsara.snsutils.SNSConfigManager;
import com.facebook.widget.WebDialog;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Runs from FBOperationHelper.getHelper() as the game calls it, reading what the game was handed. */
@RunWith(RobolectricTestRunner.class)
public class FBOperationHelperTest {
	/**
	 * Holds the graph file and the picture file; JUnit deletes it after each test.
	 */
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private File graphFile;
	private FBOperationHelper helper;

	@Before
	public void signIn() throws Exception {
		// The singleton field _helper is set to null so that each test gets a new helper, not one
		// left from an earlier test.
		Field single = FBOperationHelper.class.getDeclaredField("_helper");
		single.setAccessible(true);
		single.set(null, null);
		// received is static, so events from earlier tests are cleared first.
		ShadowTPHelper.received.clear();
		// Launching GameActivity makes it SNSConfigManager's activity, as GameActivityTest checks;
		// the helper needs that activity for dialogs and stored values.
		Robolectric.buildActivity(GameActivity.class).setup();

		File picture = folder.newFile("picture.png");
		JSONArray invitable = new JSONArray();
		// 51 invitable friends, one more than the 50 that the invite list hands on, so the cap
		// shows up; all of them share one local picture file URL.
		for (int i = 0; i < 51; i++) {
			invitable.put(new JSONObject().put("id", "t" + i).put("name", "Inv" + i)
					.put("picture", new JSONObject().put("data", new JSONObject().put("url", picture.toURI().toString()))));
		}
		// Two playing friends, the invitables and two app requests, of which only r1, with the
		// message send_gifts, counts as a gift.
		JSONObject graph = new JSONObject()
				.put("me/friends", new JSONObject("{\"data\":[{\"id\":\"11\",\"name\":\"Ann\"},{\"id\":\"12\",\"name\":\"Bob\"}]}"))
				.put("me/invitable_friends", new JSONObject().put("data", invitable))
				.put("me/apprequests", new JSONObject("{\"data\":[{\"id\":\"r1\",\"message\":\"send_gifts\",\"from\":{\"id\":\"11\",\"name\":\"Ann\"}},"
						+ "{\"id\":\"r2\",\"message\":\"hello\",\"from\":{\"id\":\"12\",\"name\":\"Bob\"}}]}"));
		graphFile = folder.newFile("graph.json");
		Files.write(graphFile.toPath(), graph.toString().getBytes(StandardCharsets.UTF_8));
		// The tests rely on this property to route Graph paths to the file.
		System.setProperty("fb.graph", graphFile.getPath());
		helper = FBOperationHelper.getHelper();
	}

	@After
	public void signOut() {
		System.clearProperty("fb.graph");
	}

	/** Waits for what the game is handed under notify, and takes it off the list. */
	private String handed(String notify) throws InterruptedException {
		// Polls up to 300 times, 100 ms apart, which is about 30 s, because the helper answers
		// from background work. Idling the main looper first lets UI-thread posts run.
		for (int i = 0; i < 300; i++) {
			shadowOf(Looper.getMainLooper()).idle();
			for (Map.Entry<Integer, String> event : ShadowTPHelper.received) {
				// Matches only java2lua events, by the notify name plus a comma, so "onGift" never
				// matches "onGifts,...".
				if (event.getKey() == 1001 && event.getValue().startsWith(notify + ",")) {
					// Removing the match lets a test wait for a second answer under the same name,
					// as the repeated onInvite and onTake calls do.
					ShadowTPHelper.received.remove(event);
					// Returns only the payload; for example "onSent,2" gives "2".
					return event.getValue().substring(notify.length() + 1);
				}
			}
			Thread.sleep(100);
		}
		throw new AssertionError("nothing handed to " + notify);
	}

	private JSONArray friendsList(String notify) throws Exception {
		// List payloads are objects that hold a friendsList array.
		return new JSONObject(handed(notify)).getJSONArray("friendsList");
	}

	private void press(int button) {
		((WebDialog) ShadowDialog.getLatestDialog()).getButton(button).performClick();
		shadowOf(Looper.getMainLooper()).idle();
	}

	@Test
	public void friendListsAreHandedToTheGame() throws Exception {
		helper.getFriends("onFriends");
		// Each me/friends entry is passed on as uid and name, with id renamed to uid.
		assertEquals("{\"friendsList\":[{\"uid\":\"11\",\"name\":\"Ann\"},{\"uid\":\"12\",\"name\":\"Bob\"}]}", handed("onFriends"));

		helper.getInviteFriends("onInvite");
		JSONArray invitable = friendsList("onInvite");
		// Only 50 of the 51 invitables are handed over, while getNoPlayGamedNum still counts all
		// 51.
		assertEquals(50, invitable.length());
		assertEquals(51, helper.getNoPlayGamedNum());

		helper.getAllFriends("onAll");
		JSONArray all = friendsList("onAll");
		// All friends are the two players first and then the 50 invitables, so index 1 is Bob (12)
		// and index 2 is the first invitable, t0.
		assertEquals(52, all.length());
		assertEquals("12", all.getJSONObject(1).getString("uid"));
		assertEquals("t0", all.getJSONObject(2).getString("uid"));
	}

	/** A failed fetch hands on an empty list, after an alert. */
	@Test
	public void failedFetchesHandEmptyLists() throws Exception {
		JSONObject graph = new JSONObject(new String(Files.readAllBytes(graphFile.toPath()), StandardCharsets.UTF_8));
		// Dropping me/friends makes that path fail while the invitables still load.
		graph.remove("me/friends");
		Files.write(graphFile.toPath(), graph.toString().getBytes(StandardCharsets.UTF_8));

		helper.getAllFriends("onAll");
		// getAllFriends still hands on the 50 invitables and raises a Request Failed alert.
		assertEquals(50, friendsList("onAll").length());
		assertEquals("Request Failed", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		helper.getCanSendGiftFriends("onGift");
		// Gift candidates come from me/friends only, so with it gone the game still gets a list,
		// and it is empty.
		assertEquals(0, friendsList("onGift").length());
	}

	@Test
	public void signedOutNothingIsHanded() throws Exception {
		// Without the property the helper counts as signed out.
		System.clearProperty("fb.graph");

		helper.getFriends("onFriends");
		helper.getInviteFriends("onInvite");
		helper.getCanSendGiftFriends("onGift");
		helper.getReceiveGiftFriends("onGifts");
		// Gives background work time to post anything before the check that nothing arrived.
		Thread.sleep(200);
		shadowOf(Looper.getMainLooper()).idle();

		assertTrue(ShadowTPHelper.received.isEmpty());
	}

	/** Invites sent today are left out of the next invitable list. */
	@Test
	public void sentInvitesAreCountedAndLeftOut() throws Exception {
		helper.getInviteFriends("onInvite");
		JSONArray offered = friendsList("onInvite");
		// Sends to two of the offered invitables, Inv0 and Inv1.
		JSONArray items = new JSONArray().put(offered.get(0)).put(offered.get(1));

		helper.sendFaceBookGift("onSent", items);
		press(AlertDialog.BUTTON_POSITIVE);

		// The payload is the number of recipients.
		assertEquals("2", handed("onSent"));
		assertEquals(2, helper.getInvitedNum());
		// Sending the invites also raises the Invite Bonus alert.
		assertEquals("Invite Bonus", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getTitle());
		helper.getInviteFriends("onInvite");
		JSONArray next = friendsList("onInvite");
		// 51 minus the 2 invited leaves 49, which is under the cap of 50, so all 49 are listed.
		assertEquals(49, next.length());
		assertFalse(next.toString().contains("\"Inv0\""));
		assertFalse(next.toString().contains("\"Inv1\""));
	}

	/** A friend gifted today is left out of the next gift list. */
	@Test
	public void sentGiftsAreLeftOut() throws Exception {
		helper.getCanSendGiftFriends("onGift");
		JSONArray offered = friendsList("onGift");
		assertEquals(2, offered.length());

		helper.sendFaceBookGift("onSent", new JSONArray().put(offered.get(0)));
		press(AlertDialog.BUTTON_POSITIVE);

		assertEquals("1", handed("onSent"));
		helper.getCanSendGiftFriends("onGift");
		// Gifting Ann leaves only Bob in the next gift list.
		assertEquals("[{\"uid\":\"12\",\"name\":\"Bob\"}]", friendsList("onGift").toString());
	}

	@Test
	public void canceledOrEmptyRequestsSendNothing() throws Exception {
		helper.sendFaceBookGift("onSent", new JSONArray());
		// An empty recipient list opens no dialog at all.
		assertNull(ShadowDialog.getLatestDialog());

		helper.getInviteFriends("onInvite");
		JSONArray offered = friendsList("onInvite");
		helper.sendFaceBookGift("onSent", new JSONArray().put(offered.get(0)));
		press(AlertDialog.BUTTON_NEGATIVE);

		// Cancelling hands the text "null" to the game, shows a toast and leaves the invited count
		// at 0.
		assertEquals("null", handed("onSent"));
		assertEquals("User canceled request.", ShadowToast.getTextOfLatestToast());
		assertEquals(0, helper.getInvitedNum());
	}

	@Test
	public void receivedGiftsAreListedAndTaken() throws Exception {
		helper.getReceiveGiftFriends("onGifts");
		// Only r1, whose message is send_gifts, is a gift; its request id comes along as msgid.
		assertEquals("[{\"uid\":\"11\",\"name\":\"Ann\",\"msgid\":\"r1\"}]", friendsList("onGifts").toString());
		assertEquals(1, helper.getGiftNum());

		helper.takeGiftFriends("onTake", "r1");
		assertEquals("r1", handed("onTake"));
		// A second take of the same id hands "null", and the gift no longer appears in the list.
		helper.takeGiftFriends("onTake", "r1");
		assertEquals("null", handed("onTake"));

		helper.getReceiveGiftFriends("onGifts");
		assertEquals(0, friendsList("onGifts").length());
		assertEquals(0, helper.getGiftNum());
	}

	@Test
	public void invitedCountIsKeptForToday() {
		helper.setInvitedNum(3);
		assertEquals(3, helper.getInvitedNum());

		// The count is stored as text under this key; text that does not parse makes getInvitedNum
		// fall back to 0.
		SNSConfigManager.getConfigManager().setNSDefaultValue("fb_option_invitedFiriendsNum", "{broken");
		assertEquals(0, helper.getInvitedNum());
	}

	@Test
	public void friendsCoinsComeFromTheGameServer() throws Exception {
		// Three rows are served but only a and b are asked for, so c is left out; Gold comes back
		// as a string in the coin field.
		JSONArray rows = new JSONArray("[{\"FbID\":\"a\",\"Gold\":100},{\"FbID\":\"b\",\"Gold\":5},{\"FbID\":\"c\",\"Gold\":7}]");
		// The server listens at the configured kGameServerRankingURL, so requests built from that
		// config value reach it.
		RankingServer server = new RankingServer(URI.create(SNSConfigManager.getConfigManager().getConfigValue("kGameServerRankingURL")), rows);
		try {
			helper.getUserCoins("onCoins", "a,b");
			assertEquals("{\"friendsList\":[{\"uid\":\"a\",\"coin\":\"100\"},{\"uid\":\"b\",\"coin\":\"5\"}]}", handed("onCoins"));
		} finally {
			// Stopped in finally so that a failed assertion still shuts the server down.
			server.stop();
		}
	}
}
