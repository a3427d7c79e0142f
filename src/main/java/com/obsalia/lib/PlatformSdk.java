/*
 * Bridges the game's Lua layer to the Kunlun SDK and to optional features on the hosting activity,
 * all through static methods. Lua passes integer callback handles: most calls store the handle in
 * a static field, start an SDK request, and the SDK listener later reads and zeroes that field and
 * sends a string array back through LuaJavaBridge.callLuaFunc. init must run first, because almost
 * every method uses the stored activity and the SDK's metadata. Many SDK calls are posted with
 * OgreHelper.runOnUiThread. A login result that arrives while no handle is pending is kept in
 * loginRets until setLoginCallBack asks for it.
 */
package com.obsalia.lib;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.util.Base64;
import android.util.Log;

import com.kunlun.platform.android.Kunlun;
import com.kunlun.platform.android.KunlunDataEntity;
import com.kunlun.platform.android.KunlunEntity;
import com.kunlun.platform.android.KunlunProxy;
import com.kunlun.platform.android.KunlunServerListEntity;
import com.kunlun.platform.android.KunlunToastUtil;
import com.kunlun.platform.android.KunlunUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.net.URLEncoder;
import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

/**
 * All state is static, so the class serves a single activity at a time, and each kind of request
 * has one pending-handle slot.
 */
public class PlatformSdk {
	
    /**
     * Set only by init; every other method reads it, so init has to come before any of them.
     */
    private static Activity sActivity = null;
    /**
     * The handle fields here follow one rule: 0 means no Lua function is waiting, and the
     * listeners call Lua only when the value is above 0. A new request overwrites an older pending
     * handle, so only the latest caller is answered.
     */
    private static int loginCallBack = 0;
    private static int getServerListCallBack = 0;
    private static int purchaseCallBack = 0;
    private static int exitCallBack = 0;
    /**
     * Despite their names, these two hold the Lua callback handle passed to the latest achievement
     * or score call, not an achievement or leaderboard id.
     */
    public static int achievementId = 0;
    public static int leaderboardId = 0;
    private static int userCodeCallBack = 0;
    private static int getInheritPwdCallBack = 0;
    public static String CrittercismAppID="YOUR_CRITTERCISM_APP_ID";
    /**
     * Written only by facebookCenterShow; the role methods below take a parameter of the same name
     * that hides this field.
     */
    public static String roleId = "";
    
    /**
     * Login result waiting for a Lua handle; non-null only while the login listener has fired with
     * no handle set.
     */
    private static String[] loginRets = null;
    
    public static Activity getActivity() {
        return sActivity;
    }

    /**
     * Keeps the activity, starts the SDK with a callback that only logs, then pushes the values
     * below to the native side and installs the global purchase listener.
     */
    public static void init(Activity paramActivity) {
        sActivity = paramActivity;
        KunlunProxy.getInstance().init(sActivity, new Kunlun.initCallback() {   
            public void onComplete(int arg0, Object arg1) {
            	// Logs the init status code together with the location and productId read from the
            	// SDK metadata.
            	String logInfo = "arg0:"+arg0
            			         +" location:"+KunlunProxy.getInstance().getMetaData().getString("Kunlun.location")
            			         +" productId:"+KunlunProxy.getInstance().getMetaData().getInt("Kunlun.productId");
            	
                Log.i("platform sdk init", logInfo);
            }
        });
        
        // 向底层传递渠道、OpenUDID、调试模式及地区
        OgreHelper.setPublisher(getChannel());
        OgreHelper.setOpenUDID(getOpenUDID());
        OgreHelper.setDebugMode(isDebugMode());
        OgreHelper.setLocation(getLocation());
        
        // Runs on every init call, so calling init again registers another purchase listener.
        setPurchaseSuccessListener();
    }
    /**
     * Calls setLoginType(int) on the activity by reflection. If the activity has no such method,
     * getMethod throws NoSuchMethodException, the trace is printed, and the login flow carries on.
     */
    public static void setLologinType(final int loginType){
    	try {
			Class<?> my_class = sActivity.getClass();
			Method showMethod = my_class.getMethod("setLoginType",
					int.class);
			if (showMethod != null) {
				showMethod.invoke(sActivity,loginType);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    }
    /**
     * Runs on the UI thread. If the login listener has already parked a result, it goes to this
     * handle at once and the handle goes back to 0. Otherwise the handle stays set for the
     * listener to use. Example: login completes with no handle, so loginRets = {"0", msg, uid,
     * ...}; a later setLoginCallBack(7) sends that array to handle 7 and clears both fields.
     */
    public static void setLoginCallBack(final int callback) {
    	OgreHelper.runOnUiThread(new Runnable() {
    		public void run() {
    			loginCallBack = callback;
    			if(loginRets != null){
    				// The buffer is cleared before Lua is called, so a buffered result is
    				// delivered only once.
    				String[] rets = loginRets;
    				loginRets = null;
    				LuaJavaBridge.callLuaFunc(callback, rets, true);
    				loginCallBack = 0;
    			}
    		} 
    	});
    }
    /**
     * The handle is stored before the work is posted, so it is already set when the shared login
     * listener fires. On the UI thread, the logout listener is registered first, then the company
     * from metadata is set, then doLogin starts with the shared listener.
     */
    public static void login(int loginType,final int callback) {
    	loginCallBack = callback;
    	setLologinType(loginType);
    	OgreHelper.runOnUiThread(new Runnable() {        	
            public void run() {      	    
        	    logoutListener();
        	    
        	    Kunlun.setCompany(getCompany());        	
        	    KunlunProxy.getInstance().doLogin(sActivity, loginListenerCallBack);
            }
        });
    }
    /**
     * Makes sure the logout listener is installed before the logout, so the SDK's answer reaches
     * Lua.
     */
    public static void logout() {
    	logoutListener();
    	Kunlun.logout(sActivity);
    }
    /**
     * Created lazily and registered with the SDK only once; later calls to logoutListener do
     * nothing.
     */
    private static Kunlun.LogoutListener logoutListenerCallBack = null;
    public static void logoutListener(){
    	if(logoutListenerCallBack == null){
    		logoutListenerCallBack = new Kunlun.LogoutListener() {
            	@Override
            	public void onLogout(Object arg0) {
            		// Turns the SDK message into a code. "logout onSuccess" gives 1, "relogin"
            		// gives 2, one fixed session message gives 3, and anything else gives 10,
            		// including a null argument, which becomes "".
            		String info = (arg0 == null? "":arg0.toString());
            		Log.i("logout ", info);
            		String[] rets;
            		if(info.equals("logout onSuccess")){   			        			
            			rets = new String[]{"1"};
            		}
            		else if(info.equals("relogin")){
            			rets = new String[]{"2"};
            		} else if(info.equals("\u4f1a\u8bdd\u5931\u6548\uff0c\u8bf7\u91cd\u65b0\u767b\u5f55")){
            			rets = new String[]{"3"};
            		}else{
            			rets = new String[]{"10"};
            		}
            		// Calls the global Lua function named logout instead of a stored handle, so no
            		// registration is needed from Lua.
            		LuaJavaBridge.callLuaGlobalFunc("logout", rets);            		
            	}
            };
            KunlunProxy.getInstance().setLogoutListener(logoutListenerCallBack);
    	}
    	
    }
    public static void setServerId(String sid) {
    	
    	// Passes the server id straight to the SDK instance.
    	KunlunProxy.getInstance().setKunlunServerId(sid);
    }
    /**
     * Sends Lua {status, message, server string}; the parsed server list argument is not
     * forwarded.
     */
    public static void getServerList(final int callback) {
        getServerListCallBack = callback;
        
    	Kunlun.getServerList(sActivity, new Kunlun.GetServerListListener(){

			@Override
			public void onComplete(int arg0, String arg1,
					ArrayList<KunlunServerListEntity> kunlunServerListEntity,String arg3) {
				
				Log.i("get server list ", arg0+" "+arg1+" servers:"+arg3);
				String[] rets = new String[]{String.valueOf(arg0), arg1, arg3};
				
				// The handle is read, used once and then zeroed, so a repeated completion does not
				// call Lua again.
				int _callback = getServerListCallBack;
				if (_callback > 0) {
                    LuaJavaBridge.callLuaFunc(_callback, rets, true);
                    getServerListCallBack = 0;
                }	
				// Any non-zero status also shows the SDK message as a toast, whether or not a Lua
				// handle was waiting.
				if(arg0 != 0){
					KunlunToastUtil.showMessage(sActivity, arg1);
				}
			}
    		
    	}, false);
    }
    /**
     * Sends Lua {responseCode, orderId} for every completion code, success or failure.
     */
    public static void purchase(final String goodsName, final int totalFee, final int appRate,final String partnersOrderId, final int callback) {
    	purchaseCallBack = callback;
        OgreHelper.runOnUiThread(new Runnable() {       	
            public void run() {
            	Log.i("purchase begin", goodsName+"|"+totalFee+"|"+appRate+"|"+partnersOrderId);
            	KunlunProxy.getInstance().purchase(sActivity, goodsName, totalFee, appRate, partnersOrderId, 
            			new Kunlun.PurchaseDialogListener() {
        			@Override
        			public void onComplete(int responseCode, String orderId) {
        				Log.i("purchase", responseCode+"|"+orderId);
        				// The handle is zeroed before Lua is called, so only the first completion
        				// reaches Lua.
        				int _callback = purchaseCallBack;
        				purchaseCallBack = 0;
        				String[] rets = new String[]{String.valueOf(responseCode), orderId};
        				if (_callback > 0) {
                            LuaJavaBridge.callLuaFunc(_callback, rets, true);
                        }
        			}
        		});
            }
        });
    }
    /**
     * First registers a listener through prepareSingleChannelPurchase using the partner order id,
     * then starts the store purchase by goodsName. totalFee and appRate are only logged.
     */
    public static void googlePlayPurchase(final String goodsName, final int totalFee, final int appRate,final String partnersOrderId, final int callback) {
    	purchaseCallBack = callback;
        OgreHelper.runOnUiThread(new Runnable() {       	
            public void run() {
            	Log.i("purchase begin", goodsName+"|"+totalFee+"|"+appRate+"|"+partnersOrderId);
            	Kunlun.prepareSingleChannelPurchase(sActivity, partnersOrderId, new Kunlun.PurchaseDialogListener() {
        			@Override
        			public void onComplete(int responseCode, String orderId) {
        				// Only responseCode 0 reaches Lua. On any other code the handle stays set
        				// and Lua gets no answer until a later purchase call replaces it.
        				if(responseCode == 0){
        					Log.i("purchase", responseCode+"|"+orderId);
            				int _callback = purchaseCallBack;
            				purchaseCallBack = 0;
            				String[] rets = new String[]{String.valueOf(responseCode), orderId};
            				if (_callback > 0) {
                                LuaJavaBridge.callLuaFunc(_callback, rets, true);
                            }
        				}        				
        			}
        		});
            	Kunlun.googlePlayPurchase(sActivity, goodsName);
            }
        });
    }
    
    /**
     * Installs a global listener for completed purchases; it runs for purchases from either
     * purchase method.
     */
    public static void setPurchaseSuccessListener() {
        OgreHelper.runOnUiThread(new Runnable() {       	
            public void run() {      	    
        	    KunlunProxy.getInstance().setPurchaseSuccessListener(new Kunlun.PurchaseListener() {
        			@Override
        			public void onComplete(int status, String result) {
        				// Expects result to hold a "data" object with string fields pay_amount and
        				// pay_coins. Only pay_coins is used further; pay_amount is just logged.
        				if(status == 0){
        					try{
        						
        						JSONObject response = KunlunUtil.parseJson(result);			
        						JSONObject json_data = response 
        			                    .getJSONObject("data");
        						
        						String pay_amount = json_data.getString("pay_amount");
        						String pay_coins = json_data.getString("pay_coins");
        						
        			        	Log.i("setPurchaseSuccessListener", pay_amount+"|"+pay_coins);			        	
        			        	
        				        // Calls adStatPurchase(String, int, String, float) on the
        				        // activity, and the last argument is 40 times pay_coins. Example:
        				        // pay_coins "10" parses to 10.0, so 400.0 is passed. A missing
        				        // key, a non-numeric value or a missing method throws, and the
        				        // empty catch drops the event.
        				        Method showMethod = sActivity.getClass().getMethod(
        									"adStatPurchase", 
        									new Class[]{String.class, int.class, String.class, float.class});
        							if (showMethod != null) {
        								float fnum = Float.parseFloat(pay_coins);
        								showMethod.invoke(sActivity, new Object[]{"klcoins", 1, "JPY", 40*fnum});
        							}
        						
        					}
        					catch(Exception e){        						
        					}
        				}        				
        			}
        				
        	    });
            }      	    
        });
    }
    
    
    /**
     * The two SDK outcomes differ: onComplete sends {"1"} and finishes the activity, while
     * onNodialog sends {"2"} and leaves it running. Both zero the handle before calling Lua.
     */
    public static void exit(final int callback) {
    	exitCallBack = callback;
    	KunlunProxy.getInstance().exit(sActivity, new Kunlun.ExitCallback() {
            public void onComplete() {
            	int _callback = exitCallBack;
            	exitCallBack = 0;
            	String[] rets = new String[]{String.valueOf(1)};
            	if(_callback > 0){
            		LuaJavaBridge.callLuaFunc(_callback, rets, true);
            	}
                // Runs even when no Lua handle was set.
                sActivity.finish();                
            }   
            public void onNodialog() {
            	int _callback = exitCallBack;
            	exitCallBack = 0;
            	String[] rets = new String[]{String.valueOf(2)};
            	if(_callback > 0){
            		LuaJavaBridge.callLuaFunc(_callback, rets, true);
            	}
            }
        });
    }
    /*返回提示框*/
    public static void sdkExit(){
    	// Calls the activity's no-argument sdkExit() by reflection; if the method is missing, the
    	// stack trace is printed and nothing else happens.
    	try {
			Class<?> my_class = sActivity.getClass();
			Method showMethod = my_class.getMethod("sdkExit");
			if (showMethod != null) {
				showMethod.invoke(sActivity);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    }
    
   /*切换账号*/
    public static void relogin(int type,final int callback) {
    	// Same flow as login but calls reLogin, using the same handle slot and the shared login
    	// listener, so its result has the login layout.
    	loginCallBack = callback;
    	setLologinType(type);
    	OgreHelper.runOnUiThread(new Runnable() {        	
            public void run() {      	    
        	    logoutListener();
        	    Kunlun.setCompany(getCompany());
        	
        	    KunlunProxy.getInstance().reLogin(sActivity, loginListenerCallBack);
            }
        });
    }
    
    public static void setRoleInfo(String roleId, String roleName, String roleLv,
    		String serverId, String serverName, String balance,
    		String vipLevel, String crops) {
    	// Builds a role bundle only for four channel values; any other channel, or none, sends
    	// nothing.
    	String channel = KunlunProxy.getInstance().getMetaData()
                .getString("Kunlun.channel");   
    	if(channel != null){
    		if(channel.equals("xiaomi")){
    			try{
    				// Creates the channel's GameInfoField class by name and uses the value of each
    				// declared field as a bundle key, matched by field name. serverId is not sent
    				// on this path. If the class cannot be loaded or created, the empty catch
    				// means no role info is sent.
    				Object classobject = Class.forName("com.xiaomi.gamecenter.sdk.GameInfoField").newInstance();
    				Field[] fieldlist = classobject.getClass().getDeclaredFields();
    				
    				
    				Bundle mBundle = new Bundle(); 
    	            
    	            for(int i=0;i<fieldlist.length;i++)
    	                {
    	                fieldlist[i].setAccessible(true);
    	                String sName = fieldlist[i].getName();
    	                // A field with a null value throws here, and the outer catch then drops
    	                // the whole bundle.
    	                String sValue = fieldlist[i].get(classobject).toString();
    	                
    	                if(sName.equals("GAME_USER_ROLEID")){
    	                	mBundle.putString(sValue, roleId);
    	                }else if(sName.equals("GAME_USER_ROLE_NAME")){
    	                	mBundle.putString(sValue, roleName);
    	                }else if(sName.equals("GAME_USER_LV")){
    	                	mBundle.putString(sValue, roleLv);
    	                }else if(sName.equals("GAME_USER_SERVER_NAME")){
    	                	mBundle.putString(sValue, serverName);
    	                }else if(sName.equals("GAME_USER_BALANCE")){
    	                	mBundle.putString(sValue, balance);
    	                }else if(sName.equals("GAME_USER_GAMER_VIP")){
    	                	mBundle.putString(sValue, vipLevel);
    	                }else if(sName.equals("GAME_USER_PARTY_NAME")){
    	                	mBundle.putString(sValue, crops);
    	                }
    	                    
    	                }
    				
    				KunlunProxy.getInstance().setRoleInfo(mBundle);
    			}catch(Exception e){
    				
    			}    			
    		}
    		else if(channel.equals("uc")){
    			Bundle gameRoleInfo = new Bundle();      
    	        gameRoleInfo.putString("roleId", roleId);
    	        gameRoleInfo.putString("roleName", roleName);
    	        gameRoleInfo.putString("roleLevel", roleLv);
    	        
    	        KunlunProxy.getInstance().setRoleInfo(gameRoleInfo);
    		}
    		else if(channel.equals("pptv")){
    			Bundle gameRoleInfo = new Bundle();      
    	        gameRoleInfo.putString("roleId", roleId);
    	        
    	        KunlunProxy.getInstance().setRoleInfo(gameRoleInfo);
    		}
    		else if(channel.equals("pps")){
    			Bundle gameRoleInfo = new Bundle();      
    	        gameRoleInfo.putString("roleId", roleId);
    	        // The server id is prefixed with a fixed literal, so "12" is sent as that literal
    	        // followed by 12.
    	        gameRoleInfo.putString("serverId", "ppsmobile_s"+serverId);
    	        KunlunProxy.getInstance().setRoleInfo(gameRoleInfo);
    		}
    	}
    }
    
    public static void submitRoleInfo(String roleId, String roleName, String roleLv, 
    		String serverId, String serverName, String cropsName, String vipLevel, String guildName) {
    	// Reports role data only for two channel values; other channels send nothing.
    	String channel = KunlunProxy.getInstance().getMetaData()
                .getString("Kunlun.channel");   
    	if(channel != null){
    		if(channel.equals("sy37")){
    			Bundle gameRoleInfo = new Bundle();      
    	        gameRoleInfo.putString("roleId", roleId);
    	        gameRoleInfo.putString("roleName", roleName);
    	        gameRoleInfo.putString("roleLevel", roleLv);  
    	        // cropsName is stored under the "balance" key, and guildName under "partyName".
    	        gameRoleInfo.putString("balance", cropsName);
    	        gameRoleInfo.putString("partyName", guildName);
    	        gameRoleInfo.putString("vipLevel", vipLevel);
    	        gameRoleInfo.putString("serverId", serverId);
    	        gameRoleInfo.putString("serverName", serverName);    	      
    	        
    	        KunlunProxy.getInstance().submitRoleInfo(sActivity, gameRoleInfo);
    		}
    		else if(channel.equals("kugou")){
    			Bundle gameRoleInfo = new Bundle();      
    	        gameRoleInfo.putString("roleId", roleId);
    	        gameRoleInfo.putString("roleName", roleName);
    	        gameRoleInfo.putString("roleLevel", roleLv);
    	        
    	        KunlunProxy.getInstance().submitRoleInfo(sActivity, gameRoleInfo);
    		}
    	}
    }
    public static void createRoleData(String type, String roleId, String roleName, String roleLv, 
    		String serverId, String serverName, String extensionField){
    	// Sends data for one channel value only; type goes under "roleState", and the bundle
    	// travels through submitRoleInfo like the sy37 case above.
    	String channel = KunlunProxy.getInstance().getMetaData()
                .getString("Kunlun.channel");   
    	if(channel != null){
    		if(channel.equals("ewan")){
    			Bundle gameRoleInfo = new Bundle();      
    	        gameRoleInfo.putString("roleState", type);
    	        gameRoleInfo.putString("roleId", roleId);
    	        gameRoleInfo.putString("roleName", roleName);
    	        gameRoleInfo.putString("roleLevel", roleLv);  
    	        gameRoleInfo.putString("serverId", serverId);
    	        gameRoleInfo.putString("serverName", serverName);
    	        gameRoleInfo.putString("extensionField", extensionField);
    	        KunlunProxy.getInstance().submitRoleInfo(sActivity, gameRoleInfo);
    		}
    	}
    }
    
    
    /**
     * Each of these metadata getters returns "" for a missing key, so callers can call equals or
     * concatenate without a null check.
     */
    public static String getChannel() {    
        String retVal = KunlunProxy.getInstance().getMetaData()
                .getString("Kunlun.channel");
        if (retVal == null) {
            retVal = "";
        }
        return retVal;
    }

    public static String getPayChannel() {
        String retVal = KunlunProxy.getInstance().getMetaData()
                .getString("Kunlun.payChannel");
        if (retVal == null) {
            retVal = "";
        }
        return retVal;
    }

    public static String getLocation() {
        String retVal = KunlunProxy.getInstance().getMetaData()
            .getString("Kunlun.location");
        if (retVal == null) {
            retVal = "";
        }
        return retVal;
    }
    
    public static String getCompany() {
        String retVal = KunlunProxy.getInstance().getMetaData()
                .getString("Kunlun.company");
        if (retVal == null) {
            retVal = "";
        }
        return retVal;
    }
    
    /**
     * Any exception while reading the id makes it 0.
     */
    public static int getUnionId() {
    	int retVal = 0;
    	try{
    		retVal = KunlunProxy.getInstance().getMetaData()
                    .getInt("Kunlun.unionId");
    	}
    	catch(Exception e){    		
        }
        
        return retVal;
    }
    
    public static String getOpenUDID() {
    	// Needs init to have set the activity.
    	return Kunlun.getOpenUDID(sActivity);
    }
    
    public static void showMessage(String text) {
    	KunlunToastUtil.showMessage(sActivity, text);
    }
    
    public static boolean isDebugMode(){
    	// Reads the debug flag from metadata; init passes it to the native layer.
    	return KunlunProxy.getInstance().getMetaData().getBoolean("Kunlun.debugMode");
    }
    
    /**
     * The whole URL is form-encoded as UTF-8 before the SDK gets it, so separators are escaped
     * too. Example: "a/b c" becomes "a%2Fb+c". An encoding or SDK exception is ignored.
     */
    public static void redirectUrl(final String url) {
    	OgreHelper.runOnUiThread(new Runnable() {        	
            public void run() {
            	try{
            		Kunlun.redirectUrl(sActivity, URLEncoder.encode(url, "UTF-8"));
            	}
            	catch(Exception e){
            	}            	
                
            }
        });
    	
	}
    public static void showWeb(final String urlstr) {
    	
    	OgreHelper.runOnUiThread(new Runnable() {        	
            public void run() {
            	// Passes null as the third argument; the URL goes through unencoded, unlike
            	// redirectUrl.
            	KunlunProxy.getInstance().showWeb(sActivity, urlstr, null);
            }
        });
	}
    
    public static void adStatLevel(int level){
    	
    	try {
			Class<?> my_class = sActivity.getClass();
			// The method name is built from the level. Example: level 5 calls adStatLevel5() on
			// the activity; a level with no matching method only prints the trace.
			String newMethodName = "adStatLevel"+level;
			Method showMethod = my_class.getMethod(newMethodName);
			if (showMethod != null) {
				showMethod.invoke(sActivity);
			}
		} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
    	
    	
    }
    public static void adStatRegistration(){
    	try {
			Class<?> my_class = sActivity.getClass();
			// Calls the activity's adStatRegistration() by reflection; a missing method only
			// prints a stack trace.
			Method showMethod = my_class.getMethod("adStatRegistration");
			if (showMethod != null){
				showMethod.invoke(sActivity);
			}
    	} catch (NoSuchMethodException e) {
			e.printStackTrace();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
    
    /*facebook功能*/
    public static void facebookCenterShow(String roleID){
    	// The static roleId is overwritten before the check, so a null or empty id still replaces
    	// the stored value and then returns without calling the activity.
    	roleId = roleID;
    	if(roleId == null || roleId.equals("")){
    		return;
    	}
    	try {
			Class<?> my_class = sActivity.getClass();
			Method showMethod = my_class.getMethod("facebookCenterShow",new Class[] { String.class });
			if(showMethod !=null){
				showMethod.invoke(sActivity,roleID);
			}
		} catch (Exception e) {

		}
    }
    /*gamecenter 成就与排行榜*/
    public static void unlockAchievements(String achieveId,int callback){
    	// Stores the Lua handle in achievementId before the reflective call; the activity's
    	// unlockAchievements(String) gets only the achievement id, and any failure is ignored.
    	achievementId = callback;
    	try {
			Class<?> my_class = sActivity.getClass();
			Method showMethod = my_class.getMethod("unlockAchievements",new Class[] { String.class});
			if(showMethod !=null){
				showMethod.invoke(sActivity,achieveId);
			}
		} catch (Exception e) {

		}
    }
    public static void incrementAchievements(String achieveId, int score,int callback){
    	// Shares the achievementId slot with unlockAchievements, so the latest call's handle
    	// replaces any earlier one.
    	achievementId = callback;
    	try{
    		Class<?> my_class = sActivity.getClass();
    		Method showMethod = my_class.getMethod("incrementAchievements",new Class[] {String.class,int.class});
    		if(showMethod !=null){
				showMethod.invoke(sActivity,achieveId,score);
			}
    	}catch(Exception e){
    		
    	}
    }
    /**
     * Any reflection failure, including a missing method, is ignored without a log.
     */
    public static void showAchievements(){
    	try{
    		Class<?> my_class = sActivity.getClass();
    		Method showMethod = my_class.getMethod("showAchievements");
    		if(showMethod !=null){
				showMethod.invoke(sActivity);
			}
    	}catch(Exception e){
    		
    	}
    }
    public static void submitScore(String leaderId, int score,int callback){
    	// The handle goes into leaderboardId; the activity's submitScore(String, int) gets the
    	// leaderboard id and the score.
    	leaderboardId = callback;
    	try{
    		Class<?> my_class = sActivity.getClass();
    		Method showMethod = my_class.getMethod("submitScore",new Class[] {String.class,int.class});
    		if(showMethod !=null){
				showMethod.invoke(sActivity,leaderId,score);
			}
    	}catch(Exception e){
    		
    	}
    }
    /**
     * No handle is stored; the activity's method is simply called, and failures are ignored.
     */
    public static void showLeaderboards(String leaderId){
    	try{
    		Class<?> my_class = sActivity.getClass();
    		Method showMethod = my_class.getMethod("showLeaderboards",new Class[] { String.class });
    		if(showMethod !=null){
				showMethod.invoke(sActivity,leaderId);
			}
    	}catch(Exception e){
    		
    	}
    }    
    /**
     * Runs on the UI thread and does nothing if init has not set the activity. The address,
     * subject and text are each added only when non-null.
     */
    public static void openMail(final String mailto, final String subject, final String text, final int callback){
    	OgreHelper.runOnUiThread(new Runnable() {
            public void run() {
            	if (sActivity!=null){
	            	try{
	            		Intent intent = new Intent(
	            			     Intent.ACTION_SENDTO);
	            		if (mailto != null) {
	            			intent.setData(Uri.parse("mailto:" + mailto));
	            		}
	            		if (subject != null) {
	            			intent.putExtra(Intent.EXTRA_SUBJECT, subject);
	            		}
	            		if (text != null) {
	            			intent.putExtra(Intent.EXTRA_TEXT, text);
	            		}
	            		boolean installMailClient = true;
	            		// The client check runs only when a Lua handle is given. If no activity
	            		// can handle the intent, the handle gets "" and nothing is started. With
	            		// handle 0 the intent is started directly, and a failure is swallowed by
	            		// the empty catch. Lua is never called when the mail client opens.
	            		if(callback != 0){
	            			 List<ResolveInfo> infoList =sActivity.getPackageManager().queryIntentActivities(intent, PackageManager.MATCH_DEFAULT_ONLY);
	            			 if(infoList.size() == 0){
	            				 // 未安装任何邮件客户端
	            				 installMailClient = false;
	            				 LuaJavaBridge.callLuaFunc(callback, "", true);
	            			 }
	            		}
	            		if(installMailClient){
	            			sActivity.startActivity(intent);
	            		}
	            	}catch (Exception e) {
					}
            	}
            }
        });
    }
    public static void showUserCenter(){
    	// The dialog result is received but ignored; nothing reaches Lua.
    	Kunlun.showUserCenter(sActivity, new Kunlun.DialogListener(){

			@Override
			public void onComplete(int responseCode, String message) {
			}
    		
    	});
    }
    /**
     * On success with a bitmap, Lua gets {code, message, Base64 of the raw pixel bytes, width,
     * height}. On failure it gets {code, message}. The handle is zeroed before either path.
     */
    public static void getUserCode(final int callback){
    	userCodeCallBack = callback;
    	OgreHelper.runOnUiThread(new Runnable() {        	
            public void run() {
            	Kunlun.getUserCode(sActivity, new Kunlun.GetUserCodeListener(){

        			@Override
        			public void onComplete(int responseCode, String message,
        					Bitmap bitmap) {
        				Log.i("getUserCode", responseCode+"|"+message);
        				int _callback = userCodeCallBack;
        				userCodeCallBack = 0;
        				if(responseCode == 0 && bitmap != null){
        					int size = 0;
        					// 按系统版本选择可用的字节数计算方式
        					if (Build.VERSION.SDK_INT < Build.VERSION_CODES.HONEYCOMB_MR1) {
								size = bitmap.getRowBytes() * bitmap.getHeight();
							} else if(Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
								size = bitmap.getByteCount();
							} else {
								size = bitmap.getAllocationByteCount();
							}
        					ByteBuffer buf = ByteBuffer.allocate(size);
        					bitmap.copyPixelsToBuffer(buf);
        					
        					// NO_WRAP keeps the Base64 text on one line, so it passes to Lua as a
        					// single string.
        					String imgString = Base64.encodeToString(buf.array(), Base64.NO_WRAP);
        					
        					String[] rets = new String[]{String.valueOf(responseCode), 
        							message, imgString,
        							String.valueOf(bitmap.getWidth()), String.valueOf(bitmap.getHeight())};
        					
        					Log.i("getUserCode", bitmap.getByteCount()+"|"+size);
        					Log.i("getUserCode", buf.array().length+"|"+bitmap.getRowBytes()+"|"+
        							bitmap.getWidth()+"|"+bitmap.getHeight());
        					Log.i("getUserCode", imgString.length()+"|"+imgString);
        					// Writes a PNG and the raw bytes into the app's files directory. The
        					// second file is opened in append mode, so each successful call adds
        					// another copy. A write failure is printed and the Lua callback still
        					// runs.
        					try{
        						FileOutputStream out = new FileOutputStream(new File(sActivity.getFilesDir(), "yanzhengma.png"));
    							bitmap.compress(Bitmap.CompressFormat.PNG, 90, out);
    							out.flush();
    							out.close();
    							
    							
    							byte[] array = buf.array();
    							FileOutputStream out1 = new FileOutputStream(new File(sActivity.getFilesDir(), "yanzheng1.txt"), true);
    							for(int i =0; i<array.length; i++){
    								out1.write(array[i]);            							
    							}    							
    							out1.flush();
    							out1.close(); 
        					}catch(Exception e){
        						e.printStackTrace();
        					}
        					
        					
        					if (_callback > 0) {
        						LuaJavaBridge.callLuaFunc(_callback, rets, true);
        					}
        				}else{
        					// The failure path also covers code 0 with a null bitmap.
        					String[] rets = new String[]{String.valueOf(responseCode), message};
        					if (_callback > 0) {
                                LuaJavaBridge.callLuaFunc(_callback, rets, true);
                                
                            }
        				}
        				
        			}    			
        		});
            }
        });    	
    }
    
    /**
     * Sends Lua {code, message, data}. The data comes from the entity only when the code is 0;
     * otherwise it is "".
     */
    public static void getInheritPwd(final String code, final int callback){
    	getInheritPwdCallBack = callback;
    	OgreHelper.runOnUiThread(new Runnable() {    	    			
        			@Override
        			public void run() {
        				Kunlun.getInheritPwd(sActivity, code, new Kunlun.RequestDataListener() {
        					
        					@Override
        					public void onComplete(int arg0, String arg1, KunlunDataEntity kunlunDataEntity) {
        						String msg = "";
        						int _callback = getInheritPwdCallBack;
        						getInheritPwdCallBack = 0;
        						if(arg0 == 0){
        							msg = kunlunDataEntity.getData();
        						}
        						String[] rets = new String[]{String.valueOf(arg0), arg1, msg};
        						if(_callback > 0){
        							LuaJavaBridge.callLuaFunc(_callback, rets, true);
        						}
        					}
        				});
        				
        			}
        			
        		});
    }
    public static void setInheritPwd(final String pwd, final String code, final int callback){
    	// Uses the login handle slot and the shared login listener, so the result comes back in
    	// the login layout and may be parked in loginRets.
    	loginCallBack = callback;
    	OgreHelper.runOnUiThread(new Runnable() {    	    			
			@Override
			public void run() {				
				Kunlun.setInheritByPwd(sActivity, pwd, code, loginListenerCallBack);
				
			}
			
		});
    }
    public static void autoPlay(int callback){
    	loginCallBack = callback;
    	OgreHelper.runOnUiThread(new Runnable() {    	    			
              @Override
              public void run() {   
                  // The integer product id from metadata becomes a string, for example 1001
                  // becomes "1001"; the login result again goes through the shared listener.
                  String productId = KunlunProxy.getInstance().getMetaData().getInt("Kunlun.productId") + "";
              	Kunlun.autoPlay(sActivity, productId, loginListenerCallBack);
              }
			
    	});
    }
    
    /**
     * Shared completion for login, relogin, setInheritPwd and autoPlay, all of which set
     * loginCallBack first.
     */
    private static Kunlun.LoginListener loginListenerCallBack = new Kunlun.LoginListener() {
    	@Override
        public void onComplete(int rscode, String message,
        		KunlunEntity kunlunEntity) {   
        	try{
         		Log.i("login onComplete ", rscode+message+loginCallBack);
        		// Success sends seven strings: code, message, uid, uname, the two SSO tokens and
        		// third-party data. A new user also triggers initAd first.
        		int _callback = loginCallBack;        		
            	if(rscode == 0){
            		String uid = kunlunEntity.getUserId();
            		String uname = kunlunEntity.getUname();
            		String KL_SSO = kunlunEntity.getKLSSO();
            		String KL_PERSON = kunlunEntity.getKLPERSON();
            		String thirdPartyData = kunlunEntity.getThirdPartyData();
            		boolean isnew = kunlunEntity.getIsNewUser();
            		if(isnew){
            			Kunlun.initAd(sActivity, OgreHelper.getPackageName());
            		}
            		
            		String[] rets = new String[]{String.valueOf(rscode), message, uid,
            		                       uname,KL_SSO,KL_PERSON,thirdPartyData};
            		if(_callback > 0){
            			LuaJavaBridge.callLuaFunc(_callback, rets, true);
                    }
            		else{
            			loginRets = rets;
            		}
            		Log.i("login complete", "uid:"+uid+" uname:"+uname+
            				" thirdData:"+thirdPartyData);
            	}else{
            		// A failure shows the message as a toast and sends or parks only {code,
            		// message}.
            		KunlunToastUtil.showMessage(sActivity, message);
            		String[] rets = new String[]{String.valueOf(rscode), message};
            		if(_callback > 0){            			
                        LuaJavaBridge.callLuaFunc(_callback, rets, true);
                    }	
            		else{
            			loginRets = rets;
            		}
            	}
            	// Clears the handle after delivering or parking. If an exception is thrown
            	// earlier, for example from a null entity on success, this line is skipped and the
            	// handle stays set.
            	loginCallBack = 0;
            }catch(Exception e){
            	Log.i("login onComplete ", "Exception");
            }
            
        }

    };
   
}
