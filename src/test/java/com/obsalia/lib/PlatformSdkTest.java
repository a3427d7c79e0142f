/*
 * Calls PlatformSdk's static entry points, then checks the "LuaBridge" rows that reach Lua, the
 * toasts and intents that appear, and the fields the SDK proxy records. The device id is set to
 * "device-1" before each test, and the proxy's paid flag is reset after each one. Callback rows
 * read [callFuncWithArray, 1, callback id, status, ...], where status 0 means success and 1 a
 * failure.
 */
package com.obsalia.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import android.util.Base64;

import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunProxy;
import com.obsalia.ggplay.wsjjjp.MainActivity;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

/**
 * PlatformSdk's calls through the platform SDK's stand-in.
 */
public class PlatformSdkTest extends GameTestCase {
	/** A MainActivity that has the optional purchase hook. */
	public static class PayingActivity extends MainActivity {
		/**
		 * Holds the last value passed to the purchase hook, so the test can read it.
		 */
		float coins = 0;

		/**
		 * The hook exists only on this subclass, so purchases made under a plain MainActivity run
		 * without it.
		 */
		public void adStatPurchase(String currency, int count, String country, float value) {
			coins = value;
		}
	}

	@Before
	public void device() {
		// JUnit runs the superclass's @Before first, so this id is set after the launch. It later
		// appears as the open UDID and as the account in sign-in results.
		Settings.Secure.putString(activity.getContentResolver(), Settings.Secure.ANDROID_ID, "device-1");
	}

	@After
	public void unpaid() {
		// The paid flag is static on the proxy, so it is reset here to keep one test's purchase
		// state out of the next.
		KunlunProxy.setPaid(false);
	}

	static String lua() {
		// All LuaBridge rows so far, as one string.
		return results("LuaBridge").toString();
	}

	/**
	 * Reads the proxy's private logout listener by reflection, both to compare the instance across
	 * calls and to invoke it directly.
	 */
	static Kunlun.LogoutListener logoutListener() throws Exception {
		Field field = KunlunProxy.class.getDeclaredField("mLogoutListener");
		field.setAccessible(true);
		return (Kunlun.LogoutListener) field.get(KunlunProxy.getInstance());
	}

	/**
	 * Sets the channel meta-data key and clears the role info the proxy last received. Each check
	 * then sees only what the next call produced.
	 */
	Bundle channel(String channel) {
		metaData().putString("Kunlun.channel", channel);
		KunlunProxy.getInstance().roleInfo = null;
		KunlunProxy.getInstance().submittedRoleInfo = null;
		return metaData();
	}

	@Test
	public void initHandsMetaDataToOgreHelper() {
		channel("uc").putBoolean("Kunlun.debugMode", true);
		metaData().putString("Kunlun.location", "jp");
		// Relaunching re-runs PlatformSdk.init, which reads the meta-data added above; the first
		// launch happened before these keys existed.
		launch(MainActivity.class);
		assertEquals("uc", OgreHelper.getPublisher());
		assertEquals("device-1", OgreHelper.getOpenUDID());
		assertTrue(OgreHelper.isDebugMode());
		assertEquals("jp", OgreHelper.getLocation());
	}

	@Test
	public void signInSendsAccountToCallback() {
		// Login, relogin, auto play and setting the inherit password each sign in and report to
		// their own callback ids, 11 to 14.
		PlatformSdk.login(1, 11);
		PlatformSdk.relogin(1, 12);
		PlatformSdk.autoPlay(13);
		PlatformSdk.setInheritPwd("pwd", "code", 14);
		List<List<String>> results = results("LuaBridge");
		assertEquals(4, results.size());
		for (int i = 0; i < 4; i++) {
			// Each success row holds status 0, "login ok", the device id and "guest". Field 7 is
			// not checked, and fields 8 and 9 are the device id and an empty value.
			assertEquals("[callFuncWithArray, 1, " + (11 + i) + ", 0, login ok, device-1, guest]", results.get(i).subList(0, 7).toString());
			assertEquals("[device-1, ]", results.get(i).subList(8, 10).toString());
		}
	}

	@Test
	public void failedSignInSendsCodeAndToasts() {
		// An empty password fails with status 1 and a message, and the same message is shown as a
		// toast.
		PlatformSdk.setInheritPwd("", "code", 15);
		assertEquals("[[callFuncWithArray, 1, 15, 1, empty inherit password or code]]", lua());
		assertEquals("empty inherit password or code", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void signInWithoutCallbackIsParkedAndReplayedOnce() {
		// Callback id 0 means there is no callback. The result is parked until setLoginCallBack,
		// then delivered once to the first id, 16; the second call, with 17, gets nothing.
		PlatformSdk.login(1, 0);
		assertEquals("[]", lua());
		PlatformSdk.setLoginCallBack(16);
		PlatformSdk.setLoginCallBack(17);
		assertEquals(1, results("LuaBridge").size());
		assertEquals("[callFuncWithArray, 1, 16, 0]", results("LuaBridge").get(0).subList(0, 4).toString());
	}

	@Test
	public void logoutListenerIsRegisteredOnceAndMapsMessages() throws Exception {
		// logout registers the listener, and the later login must keep the same instance rather
		// than register another.
		PlatformSdk.logout();
		Kunlun.LogoutListener listener = logoutListener();
		PlatformSdk.login(1, 18);
		assertSame(listener, logoutListener());
		listener.onLogout("relogin");
		listener.onLogout("\u4f1a\u8bdd\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55");
		listener.onLogout(null);
		List<List<String>> results = results("LuaBridge");
		// PlatformSdk.logout itself sends logout code 1 as row 0, and row 1 is the login result
		// for callback 18, removed here. The listener then maps "relogin" to 2, the second message
		// to 3 and null to 10.
		assertEquals("18", results.remove(1).get(2));
		assertEquals("[[callGlobalFuncWithArray, logout, 1], [callGlobalFuncWithArray, logout, 2], "
				+ "[callGlobalFuncWithArray, logout, 3], [callGlobalFuncWithArray, logout, 10]]", results.toString());
	}

	@Test
	public void serversAreSetAndListedOnce() {
		// The server id is handed to the proxy as given.
		PlatformSdk.setServerId("s1");
		assertEquals("s1", KunlunProxy.getInstance().serverId);
		PlatformSdk.getServerList(31);
		// The server list succeeds with an empty list and shows no toast.
		assertEquals("[[callFuncWithArray, 1, 31, 0, ok, []]]", lua());
		assertEquals(0, ShadowToast.shownToastCount());
	}

	@Test
	public void unpaidPurchaseSendsCodeAndGooglePlaySendsNothing() {
		// Without payment, the SDK purchase fails with status 1 and the order id, while the Google
		// Play purchase sends nothing at all.
		PlatformSdk.purchase("gems", 100, 10, "order-1", 41);
		PlatformSdk.googlePlayPurchase("gems", 100, 10, "order-2", 42);
		assertEquals("[[callFuncWithArray, 1, 41, 1, order-1]]", lua());
	}

	@Test
	public void paidPurchaseReachesCallbackAndPurchaseHook() {
		// Relaunches as PayingActivity so the purchase hook exists. Both purchase paths then
		// report status 0 with their own order id, and the hook is called.
		launch(PayingActivity.class);
		KunlunProxy.setPaid(true);
		PlatformSdk.purchase("gems", 100, 10, "order-3", 43);
		PlatformSdk.googlePlayPurchase("gems", 100, 10, "order-4", 44);
		assertEquals("[[callFuncWithArray, 1, 43, 0, order-3], [callFuncWithArray, 1, 44, 0, order-4]]", lua());
		assertEquals(40000f, ((PayingActivity) activity).coins, 0f);
	}

	@Test
	public void exitWithoutDialogKeepsActivity() {
		// Exit with no dialog shown reports status 2 and leaves the activity running.
		PlatformSdk.exit(51);
		assertEquals("[[callFuncWithArray, 1, 51, 2]]", lua());
		assertFalse(activity.isFinishing());
	}

	@Test
	public void roleInfoFollowsChannel() {
		// For the first channel, the role info keeps the role id, name and level.
		channel("uc");
		PlatformSdk.setRoleInfo("r1", "Hero", "9", "12", "S12", "100", "3", "Guild");
		Bundle info = KunlunProxy.getInstance().roleInfo;
		assertEquals("[r1, Hero, 9]", "[" + info.getString("roleId") + ", " + info.getString("roleName") + ", " + info.getString("roleLevel") + "]");
		channel("pptv");
		PlatformSdk.setRoleInfo("r1", "Hero", "9", "12", "S12", "100", "3", "Guild");
		// The second channel passes a single field.
		assertEquals(1, KunlunProxy.getInstance().roleInfo.size());
		channel("pps");
		PlatformSdk.setRoleInfo("r1", "Hero", "9", "12", "S12", "100", "3", "Guild");
		// The third channel sends the server id lower-cased with a prefix, so "S12" becomes
		// "ppsmobile_s12".
		assertEquals("ppsmobile_s12", KunlunProxy.getInstance().roleInfo.getString("serverId"));
		channel("xiaomi");
		PlatformSdk.setRoleInfo("r1", "Hero", "9", "12", "S12", "100", "3", "Guild");
		// The fourth channel sends no role info at all.
		assertNull(KunlunProxy.getInstance().roleInfo);

		channel("sy37");
		PlatformSdk.submitRoleInfo("r1", "Hero", "9", "12", "S12", "Crops", "3", "Guild");
		// For submitRoleInfo, this channel sends the sixth argument as balance and the last one as
		// party name.
		assertEquals("Crops", KunlunProxy.getInstance().submittedRoleInfo.getString("balance"));
		assertEquals("Guild", KunlunProxy.getInstance().submittedRoleInfo.getString("partyName"));
		channel("kugou");
		PlatformSdk.submitRoleInfo("r1", "Hero", "9", "12", "S12", "Crops", "3", "Guild");
		// This channel submits only three fields.
		assertEquals(3, KunlunProxy.getInstance().submittedRoleInfo.size());
		channel("ewan");
		PlatformSdk.createRoleData("create", "r1", "Hero", "9", "12", "S12", "ext");
		// createRoleData passes its first argument as roleState.
		assertEquals("create", KunlunProxy.getInstance().submittedRoleInfo.getString("roleState"));

		channel("other");
		PlatformSdk.setRoleInfo("r1", "Hero", "9", "12", "S12", "100", "3", "Guild");
		PlatformSdk.submitRoleInfo("r1", "Hero", "9", "12", "S12", "Crops", "3", "Guild");
		PlatformSdk.createRoleData("create", "r1", "Hero", "9", "12", "S12", "ext");
		// An unknown channel sends no role info from any of the three calls.
		assertNull(KunlunProxy.getInstance().roleInfo);
		assertNull(KunlunProxy.getInstance().submittedRoleInfo);
	}

	@Test
	public void metaDataGettersDefaultWhenMissing() {
		// Missing meta-data gives empty strings, union id 0 and debug off; concatenating four
		// getters checks that all of them are empty.
		assertEquals("", PlatformSdk.getChannel() + PlatformSdk.getPayChannel() + PlatformSdk.getLocation() + PlatformSdk.getCompany());
		assertEquals(0, PlatformSdk.getUnionId());
		assertFalse(PlatformSdk.isDebugMode());

		channel("uc").putString("Kunlun.payChannel", "card");
		metaData().putString("Kunlun.location", "jp");
		metaData().putString("Kunlun.company", "co");
		metaData().putInt("Kunlun.unionId", 5);
		metaData().putBoolean("Kunlun.debugMode", true);
		// The keys were added after launch and are still returned, so these getters read meta-data
		// when they are called.
		assertEquals("uc card jp co 5", PlatformSdk.getChannel() + " " + PlatformSdk.getPayChannel() + " "
				+ PlatformSdk.getLocation() + " " + PlatformSdk.getCompany() + " " + PlatformSdk.getUnionId());
		assertTrue(PlatformSdk.isDebugMode());
		// The open UDID is the secure device id set before each test.
		assertEquals("device-1", PlatformSdk.getOpenUDID());
	}

	@Test
	public void platformPagesMessagesAndMail() {
		PlatformSdk.showMessage("hello");
		assertEquals("hello", ShadowToast.getTextOfLatestToast());
		// The URL's query string must survive the redirect unchanged.
		PlatformSdk.redirectUrl("https://example.com/pay?id=1&lang=ja");
		assertEquals("https://example.com/pay?id=1&lang=ja", shadowOf(activity).getNextStartedActivity().getDataString());
		PlatformSdk.showWeb("https://example.com/web");
		Intent web = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW + " https://example.com/web", web.getAction() + " " + web.getDataString());

		// With a callback id, openMail reports an empty field to the callback and starts no
		// intent. With 0, it starts a SENDTO intent for the mailto address, carrying the subject.
		PlatformSdk.openMail("help@example.com", "Subject", "Text", 61);
		assertEquals("[[callFunc, 1, 61, ]]", lua());
		assertNull(shadowOf(activity).getNextStartedActivity());
		PlatformSdk.openMail("help@example.com", "Subject", "Text", 0);
		Intent mail = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_SENDTO + " mailto:help@example.com Subject", mail.getAction() + " " + mail.getDataString() + " " + mail.getStringExtra(Intent.EXTRA_SUBJECT));
	}

	@Test
	public void userCodeAndInheritPassword() {
		// The row carries a base64 image of 8 x 4 pixels at 4 bytes each, 128 bytes, followed by
		// its width 8 and height 4. The same bytes are written to a text file alongside a png
		// file.
		PlatformSdk.getUserCode(71);
		List<String> code = results("LuaBridge").get(0);
		assertEquals("[callFuncWithArray, 1, 71, 0, user code]", code.subList(0, 5).toString());
		assertEquals(8 * 4 * 4, Base64.decode(code.get(5), Base64.NO_WRAP).length);
		assertEquals("[8, 4]", code.subList(6, 8).toString());
		assertTrue(new File(activity.getFilesDir(), "yanzhengma.png").isFile());
		assertEquals(8 * 4 * 4, new File(activity.getFilesDir(), "yanzheng1.txt").length());

		// A non-empty code returns an 8-character inherit password. An empty code fails with
		// status 1, "empty code" and an empty field.
		PlatformSdk.getInheritPwd("code", 72);
		PlatformSdk.getInheritPwd("", 73);
		List<String> pwd = results("LuaBridge").get(1);
		assertEquals("[callFuncWithArray, 1, 72, 0, ok]", pwd.subList(0, 5).toString());
		assertEquals(8, pwd.get(5).length());
		assertEquals("[callFuncWithArray, 1, 73, 1, empty code, ]", results("LuaBridge").get(2).toString());
	}

	@Test
	public void missingActivityHooksReturnQuietly() {
		// Hooks that MainActivity lacks return without effect and send nothing to Lua.
		PlatformSdk.setLologinType(2);
		PlatformSdk.sdkExit();
		PlatformSdk.adStatLevel(5);
		PlatformSdk.adStatRegistration();
		PlatformSdk.facebookCenterShow("");
		PlatformSdk.facebookCenterShow("r1");
		PlatformSdk.unlockAchievements("a1", 81);
		PlatformSdk.incrementAchievements("a1", 2, 82);
		PlatformSdk.showAchievements();
		PlatformSdk.submitScore("b1", 3, 83);
		PlatformSdk.showLeaderboards("b1");
		PlatformSdk.showUserCenter();
		// The achievement and leaderboard calls still store their callback ids, and roleId ends as
		// the last id passed to facebookCenterShow.
		assertEquals(82, PlatformSdk.achievementId);
		assertEquals(83, PlatformSdk.leaderboardId);
		assertEquals("r1", PlatformSdk.roleId);
		assertEquals("[]", lua());
	}
}
