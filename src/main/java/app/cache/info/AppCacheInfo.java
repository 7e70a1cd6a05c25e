/*
 * Describes one installed app with its size, version and update time, and converts it to and from
 * a compact string record. The size comes from the constructor, from setSize, or from
 * calculateSize. calculateSize sums chosen fields of a PackageStats that must first be set with
 * setStats. serialize joins package, version code, update time and size with ",:,".
 * parseFromString reads such a record back and reloads the label, ApplicationInfo and version name
 * from PackageManager.
 */
package app.cache.info;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.pm.PackageStats;
import android.graphics.drawable.Drawable;
import android.text.format.Formatter;

import app.files.browse.FormatUtils;

import java.lang.reflect.Field;
import java.util.HashSet;

public class AppCacheInfo {
    public long appSize;
    public String appName;
    public String sizeText;
    public String packageName;
    public String lastUpdateText;
    public String versionName;
    public long lastUpdate;
    public boolean installedOnSd;
    public int versionCode;
    public boolean selected;
    public int index;
    public ApplicationInfo appInfo;
    public PackageStats stats;

    /**
     * Names of public long fields on PackageStats that calculateSize adds up; fields not listed
     * here, such as cacheSize, are not counted.
     */
    public static String[] sizeFieldNames={"codeSize","dataSize","externalCodeSize","externalDataSize","externalMediaSize","externalObbSize"};
    /**
     * Set form of sizeFieldNames, so calculateSize can test each field name in constant time.
     */
    public static HashSet<String> sizeFieldSet=new HashSet<String>();
    static{
        for(int i=0;i<sizeFieldNames.length;i++){
            sizeFieldSet.add(sizeFieldNames[i]);
        }
    }
    
    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public AppCacheInfo(String appName, long size, String sizeText,Drawable icon, String packageName,
            long updateTime, ApplicationInfo info,String versionName) {
        this.appName = appName;
        this.appSize = size;
        this.sizeText = sizeText;
        this.packageName = packageName;
        this.appInfo = info;
        this.lastUpdate = updateTime;
        this.versionName = versionName;    
        
        // A zero update time leaves lastUpdateText null instead of formatting the epoch.
        if(updateTime!=0) {
            this.lastUpdateText = FormatUtils.formatDate(updateTime);
        }
    }

    public String getAppName() {
        return appName;
    }

    public long getLastUpdate() {
        return lastUpdate;
    }

    public String getPackageName() {
        return packageName;
    }

    public long getSize() {
        return appSize;
    }

    public String getSizeText() {
        return sizeText;
    }
    public String serialize(){
        // Example: package a.b, versionCode 3, lastUpdate 1000 and size 2048 give
        // "a.b,:,3,:,1000,:,2048", which parseFromString splits on the same separator.
        return packageName+",:,"+versionCode+",:,"+lastUpdate+",:,"+appSize;
    }

    public String getVersionName() {
        return versionName;
    }

    @Override
    public String toString() {
        return "App [appname=" + appName + ", size=" +appSize+ ", SizeText=" + sizeText
                + ", packageName=" +
                packageName + ", lastupdate=" + lastUpdate
                + ", installOnSD=" + installedOnSd + ", LastUpdateText="
                + lastUpdateText + ", vercode=" + versionCode+", sizeInfo="+stats+"]";
    }

    public void setStats(PackageStats stat) {
        this.stats=stat;
        
    }
    public void setSize(Context context, long size) {
        // A negative size is ignored, keeping the previous size and text.
        if(size>=0) {
            appSize=size;
            sizeText=Formatter.formatFileSize(context, size);
        }
    }

    public void calculateSize(Context context) {
        try {
            // Without stats set through setStats, size and text stay unchanged.
            if(stats==null) return;
            long sum=0;
            long size=0;
            // sum the positive size fields of PackageStats listed in sizeFieldSet
            Field[] fields=PackageStats.class.getFields();
            for(Field field:fields) {
                if(!sizeFieldSet.contains(field.getName())) {
                    continue;
                }
                try {
                    Object obj=field.get(stats);
                    if(obj instanceof Long) {
                        size=(Long)obj;
                        // Field.get boxes a primitive long as Long, so the instanceof check
                        // passes, and zero or negative values are skipped. Example: codeSize 100,
                        // dataSize 50 and externalDataSize 0 give a sum of 150.
                        if(size>0) sum+=size;
                    }
                } catch (IllegalArgumentException e) {
                    e.printStackTrace();
                } catch (IllegalAccessException e) {
                    e.printStackTrace();
                }catch(Exception e) {
                    e.printStackTrace();
                }
            }
            if(sum>=0) {
                appSize = sum ;
                sizeText = Formatter.formatFileSize(context, sum) ;
            }
        }catch(Exception e) {
            e.printStackTrace();
        }
    }
    
    public static AppCacheInfo parseFromString(Context context, PackageManager pm, String s) {
    try {
            // Needs at least four fields. Fewer fields throw ArrayIndexOutOfBoundsException and
            // bad numbers throw NumberFormatException; both are caught below, so the method
            // returns null.
            String[] values=s.split(",:,");
            String pkg=values[0];
            int ver=Integer.parseInt(values[1]);
            Long lastUpdate=Long.parseLong(values[2]);
            long size=Long.parseLong(values[3]);
            PackageInfo info;
            try {
                // A package uninstalled since the record was written yields null instead of an
                // entry.
                info = pm.getPackageInfo(pkg, 0);
            } catch (PackageManager.NameNotFoundException e) {
                e.printStackTrace();
                return null;
            }
            AppCacheInfo cacheInfo=new AppCacheInfo(
                    info.applicationInfo.loadLabel(pm).toString(), 
                    size, 
                    Formatter.formatFileSize(context, size), 
                    null, 
                    pkg,
                    lastUpdate, 
                    info.applicationInfo, 
                    info.versionName);
            // versionCode comes from the record, while the version name is read from the current
            // PackageInfo.
            cacheInfo.versionCode=ver;
            return cacheInfo;
        }catch(Exception e) {
            e.printStackTrace();
        }catch (Error e) {
        }
        return null;
    }
}
