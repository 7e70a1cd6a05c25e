/*
 * A clean card that lists running processes of launcher apps other than this one, grouped by
 * package and ranked by resident memory. runTask filters the packages and walks processes through
 * AndroidProcesses, merging each package's memory and uids into one AppCacheEntry. It then sorts
 * the entries largest first, posts icon views to the FlexboxLayout on the UI thread, and sets a
 * summary of count and total bytes. setupViews must run first so that listView is set, and
 * prepareLaunch hands the entries and the task to ShowProcessActivity.
 */
package app.cache.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.Drawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.bigfile.ui.AbstractCleanItem;
import app.files.browse.DebugLog;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer.ShowProcessActivity;

import com.google.android.flexbox.FlexboxLayout;
import com.jaredrummler.android.processes.AndroidProcesses;
import com.jaredrummler.android.processes.models.AndroidAppProcess;
import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class CacheScanTask extends AbstractCleanItem{
    public FlexboxLayout listView ;
    /**
     * Filled by runTask and not cleared there, so a second run merges into and appends to the
     * earlier entries.
     */
    public List<AppCacheEntry> entries=new ArrayList<AppCacheEntry>();
    public List<PackageInfo> packages;
    public SharedPreferences prefs;
    
    public CacheScanTask(Context c, int icon, int name, List<PackageInfo> packages) {
        super(c, icon, name);
       
        // shouldShow reads the lastcleansuccmem time from this preference file.
        prefs = c.getSharedPreferences("uninstaller", Context.MODE_PRIVATE);
        this.packages=packages;
    }
    
    @Override
    public void animateTotals() {
        super.animateTotals();
        getListView().setVisibility(View.GONE);
        animateInfo();
        // Resets the summary to zero items and zero bytes once the totals animation has hidden the
        // list.
        FileInfo.FileSizeStat stat = new FileInfo.FileSizeStat(0,0) ;
        if(getSummary()!=null) {
            getSizeText().setText("");
            setSummary(stat);
        }
    }

    public FlexboxLayout getListView() {
        return listView;
    }

    public boolean shouldShow(){
        // the clock went back: move the last clean time into the past
        if(System.currentTimeMillis() <prefs.getLong("lastcleansuccmem", -1)){
            // 2,000,000 ms is about 33 minutes, longer than the 300,000 ms window, so the check
            // below then returns true.
            prefs.edit().putLong("lastcleansuccmem", System.currentTimeMillis()-2000000).apply();
            DebugLog.log("resett");
        }
        // 300,000 ms is five minutes. With no stored value, the default -1 makes the difference
        // larger than the window, so the card shows. Example: a clean stored 120,000 ms ago
        // returns false.
        if(System.currentTimeMillis() -prefs.getLong("lastcleansuccmem", -1)<300000L){
            DebugLog.log("cachetask should not Show");

            return false;
        }else{
            DebugLog.log("cachetask shouldShow");
            return true;
        }
    }
    public void setListView(FlexboxLayout listView) {
        this.listView = listView;
    }

    @Override
    public boolean hasData() {
        return false;
    }

    @Override
    public void refresh(boolean animate) {
        // Each add is posted to the UI thread by addEntryView, so the views appear after this
        // returns; listView must already be set.
        listView.removeAllViews();
        for(AppCacheEntry e:entries){
            addEntryView(e);
        }
    }

    @Override
    public Class getActivityClass() {
        return ShowProcessActivity.class;
    }

    @Override
    public int getLayoutRes() {
        return R.layout.memcard;
    }

    @Override
    public void hideProgress() {
        super.hideProgress();
        DebugLog.log("cachetask onRunCompleted");
        showIcon();
        // The check icon shows only when the scan found at least one entry.
        if(entries!=null&& entries.size()>0)
            getCheckIcon().setVisibility(View.VISIBLE);
        

    }

    @Override
    public void prepareLaunch() {
        ShowProcessActivity.setProcesses(entries);
        ShowProcessActivity.currentTask =this;
        
    }

    @Override
    public void resetSummary() {
    }

    @Override
    public void updateColor() {
        super.updateColor();
        if(getCheckIcon()!=null)
            getCheckIcon().setVisibility(View.INVISIBLE);
        getSelectIcon().setVisibility(View.INVISIBLE);
        View v=getContainer().findViewById( R.id.topcolor);
        if(v!=null){
            v.setBackgroundColor(-13395457);
        }
        
        
        
    }

    @Override
    public void setupViews(ViewGroup container) {
        container.setVisibility(View.VISIBLE);
        // refresh and runTask use listView without a null check, so this must run before them.
        FlexboxLayout listView2 = (FlexboxLayout) container.findViewById(R.id.cache_scroll);
        setListView(listView2);
        listView2.setVisibility(View.VISIBLE);
        getSelectIcon().setVisibility(View.INVISIBLE);
        setCircleProgress((CircularProgressBar)container.findViewById(R.id.progress));
        setSizeText((TextView)container.findViewById(R.id.cache_size));
        setDoneIcon((ImageView)container.findViewById(R.id.cache_succ));

    }

    @Override
    public void runTask(ExecutorService executor) {
        // Filters packages down to launcher apps, excluding this app; only their processes are
        // listed.
        List<String> nameWhiteList=FormatUtils.getLauncherPackageNames(context);
        List<PackageInfo> pkgs=new ArrayList<PackageInfo>();

        for(PackageInfo pkginfo:packages){
            if(pkginfo.applicationInfo!=null
                    &&  (!context.getPackageName().equals(pkginfo.packageName))){
                // If the launcher list is null, pkgs stays empty and no process passes the filter
                // below.
                if(nameWhiteList!=null){
                    if(nameWhiteList.contains(pkginfo.packageName)){
                        pkgs.add(pkginfo);
                    }
                }
            }
        }

        // Status, memory and package are read per process, and any failure skips only that
        // process.
        Iterator<AndroidAppProcess> processIterator = AndroidProcesses.getRunningAppProcesses().iterator();
        while (processIterator.hasNext()) {
            AndroidAppProcess process = processIterator.next();
            String name = process.name;
            try {
                int uid = process.status().getUid();
                long mem=process.statm().getResidentSetSize();
                try {
                    PackageInfo packageinfo = process.getPackageInfo(context, 0);
                    String pkg=packageinfo.packageName;
                    if(pkg==null){
                        continue;
                    }
                    boolean listed=false;
                    for(PackageInfo p:pkgs){
                        if(pkg.equals(p.packageName))listed=true;
                    }
                    if(!listed)continue;
                    // merge processes of the same package into one entry
                    boolean exists=false;
                    for(AppCacheEntry pentry:entries){
                        if(pkg.equals(pentry.packageName)){
                            // Each further process of a package adds its resident set size to the
                            // existing entry and reformats its text. Example: processes of 40 MB
                            // and 10 MB give one 50 MB entry holding both uids.
                            pentry.setSize(pentry.getSize()+mem);
                            pentry.setSizeText(FormatUtils.formatFileSize(context, pentry.getSize()));
                            pentry.getUids().add(uid);
                            exists=true;
                            break;
                        }
                    }
                    if(exists)continue;

                    String appName=packageinfo.applicationInfo.loadLabel(context.getPackageManager()).toString();
                    Drawable icon=packageinfo.applicationInfo.loadIcon(context.getPackageManager());
                    if(packageinfo!=null)
                    if(shouldShow()){
                        entries.add(new AppCacheEntry(appName, mem, FormatUtils.formatFileSize(context, mem),packageinfo.packageName,uid, packageinfo.applicationInfo,packageinfo, icon));
                    }
                } catch (PackageManager.NameNotFoundException e1) {
                    e1.printStackTrace();
                }

            } catch (IOException e) {
                e.printStackTrace();
            }catch(Exception e) {
                e.printStackTrace();
            }
        }
        Collections.sort(entries,new Comparator<AppCacheEntry>() {
            
            @Override
            public int compare(AppCacheEntry lhs, AppCacheEntry rhs) {
                long a=lhs.getSize();
                long b=rhs.getSize();
                // Negating the comparison puts the largest size first, and equal sizes compare as
                // 0.
                return -((a < b) ? -1: a == b ? 0 : 1);
            }
        });
        long totalMem=0;
        for(AppCacheEntry entry:entries){
            addEntryView(entry);
            totalMem+=entry.size;
        }
        // Example: entries of 50 MB and 20 MB give a stat of 2 items and 70 MB.
        setSummary(new FileInfo.FileSizeStat(entries.size(),totalMem));
        if (entries.size() == 0) {
            showEmptyState(true);
        }
   

    }

    /**
     * context must be an AppCompatActivity, or the cast throws ClassCastException; posting in
     * order keeps the views in sorted order.
     */
    public void addEntryView(final AppCacheEntry entry){
        ((AppCompatActivity)context).runOnUiThread(new Runnable(){


            @Override
            public void run() {
                View view=entry.createView(context);
                listView.addView(view);
            }
        });
    }

    @Override
    public void handlePaths(List<String> paths) {
        
    }

    public void showEmptyState(boolean b) {
        
    }
}
