package com.kunlun.platform.android;

import android.app.Activity;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;

import org.json.JSONObject;

/**
 * Stand-in for the platform SDK's KunlunProxy, an outside sign-in and billing service that is not
 * rebuilt here. Purchases answer unpaid; only a test's call to setPaid(true) makes them succeed.
 */
public class KunlunProxy {
	private static KunlunProxy sInstance = null;
	private static boolean sPaid = false;

	private Activity mActivity = null;
	private Kunlun.LogoutListener mLogoutListener = null;
	private Kunlun.PurchaseListener mPurchaseSuccessListener = null;
	private Kunlun.PurchaseDialogListener mSingleChannelListener = null;
	private String mSingleChannelOrderId = null;
	/** The server id, and the last role info that setRoleInfo and submitRoleInfo were given. */
	public String serverId = null;
	public Bundle roleInfo = null;
	public Bundle submittedRoleInfo = null;

	public static synchronized KunlunProxy getInstance() {
		if (sInstance == null) {
			sInstance = new KunlunProxy();
		}
		return sInstance;
	}

	/**
	 * For tests only: switches purchases between unpaid (the default) and paid.
	 */
	public static void setPaid(boolean paid) {
		sPaid = paid;
	}

	public void init(Activity activity, Kunlun.initCallback callback) {
		mActivity = activity;
		callback.onComplete(0, null);
	}

	/**
	 * The application's meta-data from the manifest, or an empty Bundle.
	 */
	public Bundle getMetaData() {
		Bundle metaData = null;
		if (mActivity != null) {
			try {
				ApplicationInfo info = mActivity.getPackageManager().getApplicationInfo(mActivity.getPackageName(), PackageManager.GET_META_DATA);
				metaData = info.metaData;
			} catch (Exception e) {
			}
		}
		return metaData == null ? new Bundle() : metaData;
	}

	public void doLogin(Activity activity, Kunlun.LoginListener listener) {
		Kunlun.localLogin(activity, listener);
	}

	public void reLogin(Activity activity, Kunlun.LoginListener listener) {
		Kunlun.localLogin(activity, listener);
	}

	public void setLogoutListener(Kunlun.LogoutListener listener) {
		mLogoutListener = listener;
	}

	void onLogout(String message) {
		if (mLogoutListener != null) {
			mLogoutListener.onLogout(message);
		}
	}

	public void setKunlunServerId(String serverId) {
		this.serverId = serverId;
	}

	public void purchase(Activity activity, String goodsName, int totalFee, int appRate, String partnersOrderId, Kunlun.PurchaseDialogListener listener) {
		if (!sPaid) {
			listener.onComplete(1, partnersOrderId);
			return;
		}
		listener.onComplete(0, partnersOrderId);
		if (mPurchaseSuccessListener != null) {
			try {
				JSONObject data = new JSONObject();
				data.put("pay_amount", String.valueOf(totalFee));
				data.put("pay_coins", String.valueOf(totalFee * appRate));
				mPurchaseSuccessListener.onComplete(0, new JSONObject().put("data", data).toString());
			} catch (Exception e) {
			}
		}
	}

	void prepareSingleChannelPurchase(String partnersOrderId, Kunlun.PurchaseDialogListener listener) {
		mSingleChannelOrderId = partnersOrderId;
		mSingleChannelListener = listener;
	}

	void googlePlayPurchase(String goodsName) {
		if (mSingleChannelListener != null) {
			mSingleChannelListener.onComplete(sPaid ? 0 : 1, mSingleChannelOrderId);
		}
	}

	public void setPurchaseSuccessListener(Kunlun.PurchaseListener listener) {
		mPurchaseSuccessListener = listener;
	}

	/**
	 * The stand-in shows no exit dialog.
	 */
	public void exit(Activity activity, Kunlun.ExitCallback callback) {
		callback.onNodialog();
	}

	public void setRoleInfo(Bundle info) {
		roleInfo = info;
	}

	public void submitRoleInfo(Activity activity, Bundle info) {
		submittedRoleInfo = info;
	}

	public void showWeb(Activity activity, String url, Kunlun.DialogListener listener) {
		Kunlun.openUrl(activity, url);
	}
}
