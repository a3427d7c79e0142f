package com.kunlun.platform.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.provider.Settings;

import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.UUID;

/**
 * Stand-in for the platform SDK's Kunlun class (sign-in, payments, servers), an outside service
 * that is not rebuilt here. It answers at once, on the calling thread, for a local account and
 * never as paid unless a test switches KunlunProxy to paid.
 */
public class Kunlun {
	private static String sCompany = "";
	private static String sAdPackage = "";

	public interface initCallback {
		void onComplete(int code, Object data);
	}

	public interface LoginListener {
		void onComplete(int code, String message, KunlunEntity entity);
	}

	public interface LogoutListener {
		void onLogout(Object message);
	}

	public interface GetServerListListener {
		void onComplete(int code, String message, ArrayList<KunlunServerListEntity> servers, String json);
	}

	public interface PurchaseDialogListener {
		void onComplete(int code, String orderId);
	}

	public interface PurchaseListener {
		void onComplete(int status, String result);
	}

	public interface ExitCallback {
		void onComplete();

		void onNodialog();
	}

	public interface DialogListener {
		void onComplete(int code, String message);
	}

	public interface GetUserCodeListener {
		void onComplete(int code, String message, Bitmap bitmap);
	}

	public interface RequestDataListener {
		void onComplete(int code, String message, KunlunDataEntity entity);
	}

	public static void setCompany(String company) {
		sCompany = company;
	}

	public static void logout(Context context) {
		KunlunProxy.getInstance().onLogout("logout onSuccess");
	}

	public static void getServerList(Activity activity, GetServerListListener listener, boolean refresh) {
		listener.onComplete(0, "ok", new ArrayList<KunlunServerListEntity>(), "[]");
	}

	public static void prepareSingleChannelPurchase(Activity activity, String partnersOrderId, PurchaseDialogListener listener) {
		KunlunProxy.getInstance().prepareSingleChannelPurchase(partnersOrderId, listener);
	}

	public static void googlePlayPurchase(Activity activity, String goodsName) {
		KunlunProxy.getInstance().googlePlayPurchase(goodsName);
	}

	/**
	 * The URL arrives URL-encoded.
	 */
	public static void redirectUrl(Activity activity, String url) {
		try {
			openUrl(activity, URLDecoder.decode(url, "UTF-8"));
		} catch (Exception e) {
		}
	}

	public static void showUserCenter(Activity activity, DialogListener listener) {
		listener.onComplete(0, "");
	}

	/**
	 * The user code is a small blank image.
	 */
	public static void getUserCode(Activity activity, GetUserCodeListener listener) {
		listener.onComplete(0, "user code", Bitmap.createBitmap(8, 4, Bitmap.Config.ARGB_8888));
	}

	/**
	 * Hands out a new inherit password for a code; an empty code is refused.
	 */
	public static void getInheritPwd(Activity activity, String code, RequestDataListener listener) {
		if (code == null || code.length() == 0) {
			listener.onComplete(1, "empty code", null);
		} else {
			listener.onComplete(0, "ok", new KunlunDataEntity(UUID.randomUUID().toString().substring(0, 8)));
		}
	}

	public static void setInheritByPwd(Activity activity, String pwd, String code, LoginListener listener) {
		if (pwd == null || pwd.length() == 0 || code == null || code.length() == 0) {
			listener.onComplete(1, "empty inherit password or code", null);
		} else {
			localLogin(activity, listener);
		}
	}

	public static void autoPlay(Activity activity, String productId, LoginListener listener) {
		localLogin(activity, listener);
	}

	public static void initAd(Activity activity, String packageName) {
		sAdPackage = packageName;
	}

	public static String getOpenUDID(Context context) {
		return Settings.Secure.getString(context.getContentResolver(), Settings.Secure.ANDROID_ID);
	}

	static void localLogin(Context context, LoginListener listener) {
		String uid = getOpenUDID(context);
		listener.onComplete(0, "login ok", new KunlunEntity(uid, "guest", UUID.randomUUID().toString(), uid, "", false));
	}

	static void openUrl(Activity activity, String url) {
		Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
		activity.startActivity(intent);
	}
}
