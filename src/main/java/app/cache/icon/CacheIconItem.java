/*
 * Holds an app's display name, size and icon, and inflates the cache_icon_item layout to show that
 * icon. The constructor stores only name, size and icon, so packageName stays null until
 * setPackageName is called.
 */
package app.cache.icon;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

public class CacheIconItem {
    public long size;
    public String name;
    public String packageName;
    public Drawable icon ;
    
    public CacheIconItem(Context context, String name,long size,Drawable icon,String packagename,ApplicationInfo info) {
        this.name = name;
        this.size = size;
        
        this.icon=icon;

    }

    public void setPackageName(String packageName) {
        this.packageName=packageName;
    }
    public String getPackageName() {
        return packageName;
    }
    public long getSize() {
        return size;
    }
    public String getName() {
        return name;
    }
    public View createView(Context c) {
        LayoutInflater li=LayoutInflater.from(c);
        // Inflated with no parent, so the root's XML layout params are dropped and the caller must
        // add the returned view to a container itself.
        View v=li.inflate(R.layout.cache_icon_item, null);
        ImageView iv=(ImageView)v.findViewById(R.id.icon);
        iv.setImageDrawable(icon);
        return v;
    }
}
