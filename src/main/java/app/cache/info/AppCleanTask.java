/*
 * An AppTask over the given non-system packages that keeps only apps without a launcher entry.
 * Before launching, it hands its app list and itself to ShowAppActivity2.
 */
package app.cache.info;

import android.content.Context;
import android.content.pm.PackageInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.ShowAppActivity2;

import java.util.List;

public class AppCleanTask extends AppTask{

    public AppCleanTask(Context c,int icon,int name,List<PackageInfo> nonSystemApps) {
        super(c,icon,name,nonSystemApps);
    }

    
    @Override
    public void prepareLaunch() {
        ShowAppActivity2.setData(apps,this);
        ShowAppActivity2.needsRefresh=false;
    }


    @Override
    public boolean acceptApp(boolean hasLauncherEntry) {
        // Inverts the flag, so apps that do have a launcher entry are rejected.
        return !hasLauncherEntry;
    }

}
