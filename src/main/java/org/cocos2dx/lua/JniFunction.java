/*
 * Static helpers for native and Lua code: a device id, encoding an image as text, logging, network
 * checks and the app version. Every method except the two log helpers reads
 * AppActivity.getContext(). The image, network and version helpers report failure as null, false
 * or "" instead of throwing.
 */
package org.cocos2dx.lua;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.NetworkInfo.State;
import android.util.Base64;
import android.util.Log;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.net.URLEncoder;

public class JniFunction {
	public JniFunction() {
	}
    static String getMacID() {  
        DeviceUuidFactory factory = new DeviceUuidFactory(AppActivity.getContext());
        return factory.getDeviceUuid().toString();
    }
	
	///读取本地图片，返回URL编码后的Base64字符串
	public static String getByteFromImage(String filepath) {
		// Reads the file into a buffer sized by available() and Base64-encodes it with DEFAULT
		// flags, which insert line breaks. It then URL-encodes the result so '+', '/', '=' and the
		// newlines become %XX escapes. The method returns null if the file is missing or reading
		// fails.
		String val = null;
		//图片路径及名称  
		File imageFile = new File(filepath);  
		try {
			FileInputStream inputStream = new FileInputStream(imageFile);  
			byte[] bytes = new byte[inputStream.available()];  
			inputStream.read(bytes);   

		    // 编码
			String imageStr = Base64.encodeToString(bytes, Base64.DEFAULT);
		    val = URLEncoder.encode(imageStr, "UTF-8");
		    inputStream.close();  
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} 

		return val;
	}  
	
	public static String logtofile(String str){
        return "";
	}
	/**
	 * Logs at error level under the tag "lua --cclog" and returns ""; logtofile above returns ""
	 * without using its argument.
	 */
	public static String cclog(String str){    
		Log.e("lua --cclog", str);  
		return "";
	} 
	
	public static boolean isLocalWiFiAvailable() {
		ConnectivityManager cm = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		NetworkInfo wifiNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
		// A device without Wi-Fi has no Wi-Fi network info.
		if (wifiNetworkInfo == null) {
			return false;
		}
		State wifiState = wifiNetworkInfo.getState();
		return State.CONNECTED == wifiState;
	}
	public static boolean isInternetConnectionAvailable() {
		// Wi-Fi is checked first. Otherwise the mobile network info is read inside try, where a
		// null result from getNetworkInfo throws and yields false.
		ConnectivityManager cm = (ConnectivityManager) AppActivity.getContext().getSystemService(Context.CONNECTIVITY_SERVICE);
		if (cm == null) {
			return false;
		}
		
		if (isLocalWiFiAvailable()) {
			return true;
		}
		
		try {
			NetworkInfo mobileNetworkInfo = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
			State mobileState = mobileNetworkInfo.getState();
			return (NetworkInfo.State.CONNECTED == mobileState);
		}catch (Exception e) {
			return false;
        }
	}

	public static String getVersion() {
		// Returns the versionName of this app's own package, or "" on any exception.
		try {
			PackageManager manager = AppActivity.getContext().getPackageManager();
			PackageInfo info = manager.getPackageInfo(AppActivity.getContext().getPackageName(), 0);
			return info.versionName;
		} catch (Exception e) {
			e.printStackTrace();
			return "";
		}
	}
}
