/*
 * Static helpers with no fields of their own: string encryption and decryption chained through
 * DesCipher and Base64Utils, query-string building, checks on network state and on the app's own
 * package flags and version, a 15-character device identifier with fallbacks, a channel name kept
 * in a file on external storage, and the screen size as text. Most methods catch their failures
 * and return null, false, -1 or a default value instead of throwing.
 */
package com.drarivik.khealth.data;

import android.content.ComponentName;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiManager;
import android.os.Environment;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;

import com.drarivik.khealth.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;

public final class AppUtils {

    /**
     * Takes the key's bytes in the platform default charset, encrypts the UTF-8 bytes of data with
     * DesCipher, then passes the cipher bytes to Base64Utils.encode; decrypt runs these steps in
     * reverse. Any exception, including one from a key shorter than 8 bytes, is printed and gives
     * null.
     */
    public static String encrypt(String keystr, String data) {
        String encryptedDataStr = null;
        try {
            byte[] keybytes = keystr.getBytes();
            byte[] dataBytes = DesCipher.encrypt(data, keybytes);
            encryptedDataStr = Base64Utils.encode(dataBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return encryptedDataStr;
    }

    /**
     * Joins each two-element pair as key=value with '&' between pairs, skipping null pairs and
     * pairs of any other length. Nothing else is escaped, so '&' or '=' inside a value passes
     * through unchanged. Example: {{"a","x y"},{"b","2"}} gives a=x+y&b=2, and an empty array
     * gives "".
     */
    public static String buildQueryString(String[][] params) {
        StringBuilder builder = new StringBuilder();
        for (String[] pair : params) {
            if (pair != null && pair.length == 2) {
                builder.append(pair[0]).append('=').append(pair[1]).append('&');
            }
        }
        // drop the trailing '&'
        int length = builder.length();
        if (length > 0) {
            builder.delete(length - 1, length);
        }
        // spaces are sent as '+'
        int newLength = builder.length();
        for (int i = 0; i < newLength; i++) {
            if (builder.charAt(i) == ' ') {
                builder.setCharAt(i, '+');
            }
        }
        return builder.toString();
    }
    
    /**
     * The input must come from encrypt with the same key string. Any exception on the way, such as
     * from a key under 8 bytes or a failed padding check, is printed and gives null.
     */
    public static String decrypt(String keyString, String encryptedData) {
        String clearTxtData = null;
        try {
            byte[] keyBytes = keyString.getBytes();
            byte[] data = Base64Utils.decode(encryptedData);
            clearTxtData = DesCipher.decrypt(data, keyBytes);
        } catch (Exception e) {
            e.printStackTrace();
        }

        return clearTxtData;
    }
  
    /**
     * 判断是否存在网络链接
     */
    public static boolean isNetworkAvailable(Context context) {
        boolean netState = false;
        ConnectivityManager conManager = (ConnectivityManager) context
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // Without the connectivity service there is no way to tell, so the answer is false.
        if (conManager == null) {
            return netState;
        }
        // A device without a mobile radio (or without Wi-Fi) has no info for that type.
        NetworkInfo mobileInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        NetworkInfo wifiInfo = conManager.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        NetworkInfo.State mobile = mobileInfo == null ? null : mobileInfo.getState();
        NetworkInfo.State wifi = wifiInfo == null ? null : wifiInfo.getState(); // wifi
      
        // CONNECTING counts as available, so true does not promise that traffic can flow yet;
        // network types other than mobile and Wi-Fi are not checked.
        if (mobile == NetworkInfo.State.CONNECTED
                || mobile == NetworkInfo.State.CONNECTING) {
            netState = true;
        } else if (wifi == NetworkInfo.State.CONNECTED
                || wifi == NetworkInfo.State.CONNECTING) {
            netState = true;
        } else {
            netState = false;
        }
        return netState;
    }
  
    public static boolean isDebuggable(Context ctx)
    {
    	Context context=ctx.getApplicationContext();
    	// ComponentName takes its package from ctx; only that package name is used, so the class
    	// argument does not affect the lookup.
    	ComponentName componentName = new ComponentName(ctx, context.getClass());
        boolean debuggable = false;

        try {
            PackageInfo packageInfo = context.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            
            // Any lookup failure leaves the result false.
            debuggable = (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_DEBUGGABLE));
        }
        catch (Exception e) {
 
        }
        return debuggable;
    }
    
    /**
     * Same lookup as isDebuggable but tests FLAG_SYSTEM, which is set for apps installed on the
     * system image; only NameNotFoundException is caught here, so other exceptions reach the
     * caller.
     */
    public static boolean isSystemApp(Context ctx)
    {
    	Context context=ctx.getApplicationContext();
    	ComponentName componentName = new ComponentName(ctx, context.getClass());
        boolean issystemapp = false;

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            
            if (0 != (packageInfo.applicationInfo.flags & ApplicationInfo.FLAG_SYSTEM)){
            	issystemapp = true;
            }
        }
        catch (NameNotFoundException e) {

        }
        return issystemapp;
    }

    /**
     * Returns the versionName of ctx's own package, or null when the lookup fails or the package
     * declares no version name.
     */
    public static String getVersionName(Context ctx)
    {
    	ComponentName componentName = new ComponentName(ctx, ctx.getClass());
        String versionName = null;

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            
            versionName = packageInfo.versionName;
        }
        catch (NameNotFoundException e) {

        }
        return versionName;
    }
    
    public static int getVersionCode(Context ctx)
    {
    	if(ctx == null)
    	{
    		return -1;
    	}
    	
    	ComponentName componentName = new ComponentName(ctx, ctx.getClass());
        // -1 marks both a null context and a failed package lookup.
        int versionCode = -1;

        try {
            PackageInfo packageInfo = ctx.getPackageManager().getPackageInfo(componentName.getPackageName(), 0);
            
            versionCode = packageInfo.versionCode;
        }
        catch (NameNotFoundException e) {

        }
        return versionCode;
    }
    
    /**
     * Tries the telephony device id, then the Wi-Fi MAC address with its colons removed and "mac"
     * in front, then the stored UUID, then a fixed run of fifteen '1' characters. Example: MAC
     * 02:00:00:00:00:00 gives mac020000000000, which is exactly 15 characters.
     */
    public static String getDeviceId(Context context)
    {
    	TelephonyManager telManager = (TelephonyManager)context.getSystemService(Context.TELEPHONY_SERVICE);
        String deviceId = telManager.getDeviceId();  
        if(TextUtils.isEmpty(deviceId))
        {
        	WifiManager wm = (WifiManager)context.getSystemService(Context.WIFI_SERVICE);
        	String mac = wm.getConnectionInfo().getMacAddress();
        	if(TextUtils.isEmpty(mac))
        	{
            	PrefsManager pm = PrefsManager.getInstance(context);
        		String uuid = pm.getUuid();
        		// getUuid creates and stores a 32-character value when none exists, so this branch
        		// normally returns its first 15 characters and skips the padding below.
        		if(!TextUtils.isEmpty(uuid) && uuid.length() >= 15)
        		{
        			deviceId = uuid.substring(0, 15).toString();
        			return deviceId;
        		}
        		else
        		{
        			deviceId = "111111111111111";
        		}
        	}
        	else
        	{
        		deviceId = "mac"+mac.replace(":", "");
        	}
        }
        
        // Longer ids are cut to 15, and shorter ones are padded with '1' characters. Example:
        // "12345" becomes 123451111111111.
        if(deviceId!=null && deviceId.length()>=15){
            return deviceId.substring(0, 15);
        }
        	
        deviceId = deviceId+"111111111111111";
        return deviceId.substring(0, 15);
    }
    
    /**
     * The channel is stored between '<' and '>' in khealth/channelx.txt. If the file is missing or
     * unreadable, or either marker is absent, the channelbase string resource is used and written
     * back as <name>, so later calls find it there.
     */
    public static String getChannel(Context context)
    {
    	String channel = "";
    	
    	if (channel.equals(""))
    	{
    		String sdcardPath = Environment.getExternalStorageDirectory()
    				.getAbsolutePath() + "/khealth/";
    		String channelPath = sdcardPath + "channelx.txt";
    		
    		FileInputStream fileInputStream = null;
    		File fileDir = new File(sdcardPath);
    		// Creates the directory so that the write further down can create the file.
    		fileDir.mkdirs();
    		File fileTarget = new File(channelPath);
    		try 
    		{
    			fileInputStream = new FileInputStream(fileTarget);
    			byte[] bytes = new byte[255];
    			// Only the first 255 bytes are read and decoded with the default charset; unread
    			// bytes stay zero and cannot match a marker.
    			fileInputStream.read(bytes);
    			String bytesStr = new String(bytes);
    			int start = bytesStr.indexOf('<');
    			int end = bytesStr.indexOf('>');
    			
    			if (start == -1 || end == -1)
    			{
    				channel = context.getString(R.string.channelbase);
    			}
    			else
    			{
    				// The first '<' and first '>' are used, so "<abc>" gives "abc" and "<>" gives
    				// "". If '>' comes before '<', substring throws, and the catch falls back to
    				// the default channel.
    				channel = bytesStr.substring(start + 1, end);
    				return channel;
    			}
    		} 
    		catch (Exception e) 
    		{
    			channel = context.getString(R.string.channelbase);
    		}
    		finally
    		{
    			if (fileInputStream != null)
    			{
    				try 
    				{
    					fileInputStream.close();
    				}
    				catch (Exception e) 
    				{
    					
    				}
    			}
    		}
    		
    		// Reached only when the default was chosen. Write failures are ignored, so the default
    		// is still returned.
    		FileOutputStream fos = null;
    		try 
    		{
    			fos = new FileOutputStream(fileTarget);
    			String writeString = "<" + channel + ">";
    			fos.write(writeString.getBytes());
    			
    		}
    		catch (Exception e) 
    		{
    			
    		}
    		finally
    		{
    			if (fos != null)
    			{
    				try 
    				{
    					fos.close();
    				}
    				catch (Exception e) 
    				{
    					
    				}
    			}
    		}
    	}  
        return channel;
    }
    
    public static String getScreenResolution(Context context)
    {
    	DisplayMetrics mericsForAverageDensity =new DisplayMetrics();
    	mericsForAverageDensity = context.getApplicationContext().getResources().getDisplayMetrics();//全屏幕的实际像素
        String resolution = null;
        // Pixel size as width*height, for example 1080*1920.
        resolution = mericsForAverageDensity.widthPixels + "*" + mericsForAverageDensity.heightPixels;
        return resolution;
    }
}
