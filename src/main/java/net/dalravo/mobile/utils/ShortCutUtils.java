/*
 * Puts an app-launching shortcut on the home screen at most once. It does this by broadcasting
 * launcher install and uninstall intents and recording the result in the shortcut flag kept by
 * SystemParamsUtils. checkShortCut drives the flow: on a new version it first uninstalls the
 * shortcut and clears the flag. If the flag is then unset, it looks for a row with the app's label
 * in a launcher favorites provider before calling alertCreateShortCut. Every method names the
 * shortcut the same way, preferring the package manager's application label over the app_name
 * resource.
 */
package net.dalravo.mobile.utils;

import android.app.Activity;
import android.content.ComponentName;
import android.content.ContentResolver;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;

import net.bhyf.babytrain.R;
import net.dalravo.mobile.ui.protal.GuideActivity;

public class ShortCutUtils {
	
	private static final String	ShortCutUtils	= "ShortCutUtils ";
	/**
	 * Favorites tables of two launcher providers; checkShortCut queries CONTENT_URI22 first and
	 * tries this one only when that query returns null or no rows.
	 */
	private static final Uri CONTENT_URI = Uri.parse("content://com.android.launcher.settings/favorites?notify=true");
	private static final Uri CONTENT_URI22 = Uri.parse("content://com.android.launcher2.settings/favorites?notify=true");
	
	/**
	 * Set before the lookup, so within one process the lookup and install run at most once even
	 * while the stored flag stays false; nothing resets it.
	 */
	private static boolean displayed = false;
	
	public static void checkShortCut(Activity activity,boolean isNewVersion){
	    LogHelper.i(ShortCutUtils, "checkShortCut");
	    // Kept when the package lookup throws, and then stored as the version on an upgrade.
	    String currentVersionName = "1.0.0.1";
		try {
			PackageInfo  pkg =activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0);
			currentVersionName= pkg.versionName;
		} catch (PackageManager.NameNotFoundException exp) {
			exp.printStackTrace();
		}
		
		// Clearing the flag after the uninstall makes the check below treat the app as having no
		// shortcut, so a new one can be created.
		if(isNewVersion){
		    deleteShortCut(activity);
		    SystemParamsUtils.saveShortcut(activity,false);
			SystemParamsUtils.setShareVersion(activity, currentVersionName);
		}
		
		boolean hasSave = SystemParamsUtils.hasShortcut(activity);
		LogHelper.i(ShortCutUtils, "hasSave: "+hasSave);
		if(!hasSave && !displayed){
			displayed = true;
			
			String title = null;
			try {
				final PackageManager pm = activity.getPackageManager();
				title = pm.getApplicationLabel(pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)).toString();
			} catch (Exception e) {
				LogHelper.i(ShortCutUtils, "Exception: "+e);
			}
			// The label must equal a favorites row's title for the queries below to match it.
			final String name = (title == null) ? activity.getString(R.string.app_name) : title;
			
			boolean hasCut = false;
			boolean saveFlag = false;
			ContentResolver cr = activity.getContentResolver();
	        // A null cursor is handled the same as one with no rows.
	        Cursor c = cr.query(CONTENT_URI22, null, "title=?", new String[] { name }, null);
	        
	        LogHelper.i(ShortCutUtils, "checkShortCut start check");
	        if (c != null && c.moveToFirst()) {
	        	LogHelper.i(ShortCutUtils, "cursor != null 11");
	        	hasCut = true;
	        	SystemParamsUtils.saveShortcut(activity);
	        	c.close();
	        }else{
	        	if (c != null) {
	        		c.close();
	        	}
	        	Cursor c1 = cr.query(CONTENT_URI, null, "title=?", new String[] { name }, null);
	        	if(c1 != null && c1.moveToFirst()){
	        		LogHelper.i(ShortCutUtils, "cursor != null 22");
	        		hasCut = true;
	        		SystemParamsUtils.saveShortcut(activity);
	        		c1.close();
	        	}else{
	        		if (c1 != null) {
	        			c1.close();
	        		}
	        		// The flag was false at the earlier read, and no branch above has set it, so
	        		// hasCut stays false here. saveFlag makes alertCreateShortCut record the
	        		// shortcut as created.
	        		hasCut = SystemParamsUtils.hasShortcut(activity);
	        		saveFlag = true;
	        		LogHelper.i(ShortCutUtils, "cursor = null 33");
	        	}
	        }
	        
	        if(!hasCut){
	        	LogHelper.i(ShortCutUtils, "saveFlag: "+saveFlag);
	        	alertCreateShortCut(activity, saveFlag);
	        }
		}
	}
	
	/**
	 * With saveFlag true, the flag is stored before the broadcast, since the broadcast returns no
	 * result; with false it only broadcasts.
	 */
	public static void alertCreateShortCut(final Activity activity,final boolean saveFlag){
		LogHelper.i(ShortCutUtils, "alertCreateShortCut");
	    if (saveFlag) {
            SystemParamsUtils.saveShortcut(activity);
        }
        
        createShortCut(activity);
	}
	
	public static void createShortCut(final Activity activity) {
		String title = null;
		try {
			final PackageManager pm = activity.getPackageManager();
			title = pm.getApplicationLabel(pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
			LogHelper.i(ShortCutUtils, "Exception: "+e);
		}
		
        final String name = (title == null) ? activity.getString(R.string.app_name) : title;
		
        // duplicate=false is sent in the extras; the target is an ACTION_MAIN intent for
        // GuideActivity, with the launcher icon.
        final Intent shortcut = new Intent("com.android.launcher.action.INSTALL_SHORTCUT");
        
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);
        shortcut.putExtra("duplicate", false);
        ComponentName comp=new ComponentName(activity.getApplicationContext(), GuideActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,
        		new Intent(Intent.ACTION_MAIN).setComponent(comp));
		Intent.ShortcutIconResource iconRes = Intent.ShortcutIconResource.fromContext(activity.getApplicationContext(), R.drawable.ic_launcher);
		shortcut.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconRes);
		activity.sendBroadcast(shortcut);
    }
	
    /**
     * Uses the same name and GuideActivity target that createShortCut installs, and leaves the
     * stored flag unchanged.
     */
    public static void removeShortCut(final Activity activity) {
        String title = null;
        try {
            final PackageManager pm = activity.getPackageManager();
            title = pm.getApplicationLabel(pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)).toString();
        } catch (Exception e) {
            LogHelper.i(ShortCutUtils, "Exception: "+e);
        }
        
        final String appTitle = (title == null) ? activity.getString(R.string.app_name) : title;
        final Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, appTitle);
        final ComponentName comp = new ComponentName(activity.getApplicationContext(), GuideActivity.class);
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT,new Intent(Intent.ACTION_MAIN).setComponent(comp));
        activity.sendBroadcast(shortcut);
    }
    
    /**
     * Unlike removeShortCut, the target here is the calling activity's own class with the LAUNCHER
     * category, not GuideActivity.
     */
    public static void deleteShortCut(final Activity activity){
    	String title = null;
		try {
			final PackageManager pm = activity.getPackageManager();
			title = pm.getApplicationLabel(pm.getApplicationInfo(activity.getPackageName(), PackageManager.GET_META_DATA)).toString();
		} catch (Exception e) {
			LogHelper.i(ShortCutUtils, "Exception: "+e);
		}
		
        final String name = (title == null) ? activity.getString(R.string.app_name) : title;
        
    	Intent shortcut = new Intent("com.android.launcher.action.UNINSTALL_SHORTCUT");  
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_NAME, name);  
          
        // 获取当前要删除快捷方式的应用程序的包名和Activity   
        Intent intentLauncher = new Intent();  
        intentLauncher.setClass(activity, activity.getClass());  
        intentLauncher.setAction(Intent.ACTION_MAIN);  
        intentLauncher.addCategory(Intent.CATEGORY_LAUNCHER);  
          
        shortcut.putExtra(Intent.EXTRA_SHORTCUT_INTENT, intentLauncher);  
        activity.sendBroadcast(shortcut);  
    }
}
