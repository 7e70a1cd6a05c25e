/*
 * One entry per package in the running-process list, carrying the package's display name, icon,
 * memory size with its formatted text, and the set of process uids merged into it. CacheScanTask
 * creates an entry for the first process of a package and grows its size and uids for later
 * processes. createView inflates a view that shows only the icon.
 */
package app.cache.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.util.HashSet;

public class AppCacheEntry {
    public long size;
    public String name;
    /**
     * A set, so a uid added for several processes of one package is kept once.
     */
    public HashSet<Integer> uids=new HashSet<Integer>();
    public Drawable icon ;
    public String packageName;
    public String sizeText;
    public ApplicationInfo appInfo;
    
    /**
     * packageInfo is accepted but not stored.
     */
    public AppCacheEntry(String name,long size, String sizeText,String packagename,int uid,ApplicationInfo appInfo,PackageInfo packageInfo,Drawable icon) {
        this.name = name;
        this.size = size;
        this.sizeText=sizeText;
        this.icon=icon;
        this.packageName=packagename;
        uids.add(uid);
        this.appInfo=appInfo;
    }

    public View createView(Context c) {
        LayoutInflater li=LayoutInflater.from(c);
        View v=li.inflate(R.layout.cache_icon_item, null);
        ImageView iv=(ImageView)v.findViewById(R.id.icon);
        iv.setImageDrawable(icon);
        return v;
    }
    
    public String getName() {
        return name;
    }

    public HashSet<Integer> getUids() {
        return uids;
    }

    public long getSize() {
        return size;
    }

    public String getSizeText() {
        return sizeText;
    }
    
    public ApplicationInfo getAppInfo() {
        return appInfo;
    }

    public void setSize(long size) {
        // sizeText is not updated here; callers set it separately with setSizeText after changing
        // the size.
        this.size = size;
    }

    public void setSizeText(String sizeText) {
        this.sizeText = sizeText;
    }
}
