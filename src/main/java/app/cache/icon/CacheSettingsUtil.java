/*
 * Static helpers for SDK version checks, usage-stats access and localized strings. Strings are
 * looked up by resource name in the system framework or in the Settings app's package. When that
 * lookup throws, the helpers fall back to this app's own resource, or to null in
 * getSettingsString. The whitelist of system package names is filled once when the class loads.
 */
package app.cache.icon;

import android.app.AppOpsManager;
import android.content.Context;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.os.Build;

import java.util.ArrayList;

public class CacheSettingsUtil {
    
    /**
     * Public and mutable; the static block adds nine entries, with "com.android.inputmethod"
     * present twice because ArrayList keeps duplicates.
     */
    public static ArrayList<String> systemPackageWhitelist=new ArrayList<String>(); 
    
    static{
        systemPackageWhitelist.add("com.android.inputmethod");
        systemPackageWhitelist.add("system");
        systemPackageWhitelist.add("com.android.phone");
        systemPackageWhitelist.add("android.process.acore");
        systemPackageWhitelist.add("com.android.alarmclock");
        systemPackageWhitelist.add("android.process.media");
        systemPackageWhitelist.add("com.android.bluetooth");
        systemPackageWhitelist.add("com.android.inputmethod");
        systemPackageWhitelist.add("com.sec.android.widgetapp.favoriteswidget");
    }
    
    public static boolean isNougatOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.N;
    }

    public static boolean isOreoOrLater() {
        return Build.VERSION.SDK_INT >= Build.VERSION_CODES.O;
    }

    public static boolean hasUsageStatsAccess(Context context) {
        AppOpsManager appOps = (AppOpsManager) context.getSystemService(Context.APP_OPS_SERVICE);
        // checkOpNoThrow returns a mode instead of throwing, so the result is read as allowed,
        // default or something else.
        int mode = appOps.checkOpNoThrow(AppOpsManager.OPSTR_GET_USAGE_STATS, android.os.Process.myUid(), context.getPackageName());
        // in default mode access is decided by the permission
        if (mode == AppOpsManager.MODE_DEFAULT) {
            return context.checkCallingOrSelfPermission(android.Manifest.permission.PACKAGE_USAGE_STATS) == PackageManager.PERMISSION_GRANTED;
        }
        // Any other mode, such as MODE_IGNORED or MODE_ERRORED, counts as no access.
        return mode == AppOpsManager.MODE_ALLOWED;
    }
    public static String getSystemString(Context context,String id,int _default){
        try{
            // getIdentifier returns 0 for an unknown name, and getString(0) then throws
            // Resources.NotFoundException, which the catch turns into the default.
            return context.getString(Resources.getSystem().getIdentifier( id, "string", "android"));
        }catch(Exception e){e.printStackTrace();}
        return context.getText(_default).toString();
    }
    public static String getSettingsStringOrDefault(Context context,String id, int _default) {
        try{
            // If the Settings package is absent, createPackageContext throws NameNotFoundException
            // and the default text is returned.
            Context c=context.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
            Resources res=c.getResources();
            int resId=res.getIdentifier(id, "string", "com.android.settings");
            return res.getString(resId);  
        }catch(Exception e){e.printStackTrace();}
        return context.getText(_default).toString();
        
    }
    
    
   public static String getSettingsString(Context c,String id){
    try{
           Context settingsContext=c.createPackageContext("com.android.settings", Context.CONTEXT_INCLUDE_CODE | Context.CONTEXT_IGNORE_SECURITY);
           Resources res=settingsContext.getResources();
           int resId=res.getIdentifier(id, "string", "com.android.settings");
           return res.getString(resId);  
       }catch(Exception e){e.printStackTrace();}
     // Unlike getSettingsStringOrDefault, any failure yields null, so callers must check for it.
     return null;
   }

}
