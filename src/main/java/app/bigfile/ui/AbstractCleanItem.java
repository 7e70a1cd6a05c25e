/*
 * Drives one card in a list of cleanup categories. createView inflates the card, binds its child
 * views and adds it to the container. scan then runs the subclass's runTask through an AsyncTask
 * on the given executor, and on completion shows the item count and size. After that, a click
 * opens the category's detail activity. Subclasses supply the layout, the data check, the task and
 * the target activity. The static colorIndex is shared by every card, so accent colors follow the
 * order in which cards call updateColor. The container must be set before createView, and
 * createView must run before scan, whose callbacks use the bound views.
 */
package app.bigfile.ui;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import app.cache.ui.CacheScanTask;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;
import app.scan.ignore.IgnoreStore;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class AbstractCleanItem {
    public ViewGroup container;
    public TextView sizeText;
    public TextView countText;
    public ViewGroup infoGroup;
    public ImageView selectIcon;
    public CircularProgressBar circleProgress;
    public ProgressBar progressBar;
    public ImageView doneIcon;
    public Context context;
    public int itemOrder;
    /**
     * Count and total size of the current items. It stays null until setItems, resetSummary or
     * setSummary runs, and openWhenDone and onPostExecute check for that null.
     */
    public FileInfo.FileSizeStat summary;
    public List<FileInfo> items = new ArrayList<>();
    public int titleRes;
    public int iconRes;
    public boolean isSelected;
    public boolean checked;
    public ImageView checkIcon;

    public ExecutorService executor;

    public boolean isDone;

    /**
     * Twelve accent colors. updateColor picks one as colorIndex modulo the array length.
     */
    public int[] colorCycle = new int[]{
      0xFFF4511E, 0xFFFF6633, 0xFF536DFE, 0xFFF57F17, 0xFFAB47BC,
      0xFF689F38, 0xFF6666FF, 0xFF7E57C2, 0xFFF9A825, 0xFF3399FF,
            0xFFFF5252, 0xFFEF5350
    };
    /**
     * A static set of colors. ThemedCategory uses index 3 as its fixed accent.
     */
    public static int[] palette = new int[]{
      0xFFF4511E, 0xFF6666FF, 0xFFFF5252, 0xFFF57F17, 0xFF689F38,
        0xFF3399FF, 0xFF7E57C2
    };
    /**
     * Static, so the color cycle continues across every card instead of restarting for each one.
     */
    public static transient int colorIndex = 0;

    public SizeListener listener;
    public IgnoreStore ignoreStore;

    /**
     * Told of a size change. animateTotals passes the card's old total size when it zeroes the
     * card.
     */
    public interface SizeListener{
        public void onSizeChanged(long diff);
    }



    public abstract void setupViews(ViewGroup group);

    public abstract void handlePaths(List<String> tempPaths);
    /**
     * Called on the UI thread from onPreExecute when hasItems is true, and otherwise from
     * doInBackground on a worker thread, so implementations must work on either thread.
     */
    public abstract void runTask(ExecutorService executor);
    public abstract void refresh(boolean animate);

    /**
     * launchActivity uses this both as the intent target and to decide whether to hand this card
     * to ShowBigFileActivity.
     */
    public abstract Class getActivityClass();
    public abstract int getLayoutRes();
    /**
     * hasItems and isEmpty both return this value unchanged.
     */
    public abstract boolean hasData();
    public boolean showDirTab(){
        return false;
    }
    public boolean showExtensionTab(){
        return false;
    }
    public boolean showNewFileTab(){
        return false;
    }
    public boolean showCheckAll(){
        return false;
    }

    public boolean showTypeTab(){
        return false;
    }
    public boolean canShow(){
        return true;
    }

    // saves some stuff right before launching activity
    public abstract void prepareLaunch();

    /**
     * Runs on the AsyncTask worker thread right after the background runTask call. The default
     * does nothing.
     */
    public void onBackground(){}

    public AbstractCleanItem(Context context, int icon, int name){
        this.iconRes = icon;
        this.context = context;
        this.titleRes = name;
    }

    /**
     * Counts a TextView from fromValue to toValue over duration milliseconds, posting a formatted
     * file size to the UI thread about every 50 ms. The context must be an AppCompatActivity.
     */
    public static class CounterThread extends Thread{
        public long fromValue;
        public long toValue;
        public TextView textView;
        public long startTime;
        public boolean stopped;
        public Context context;
        public long duration = 700;
        public String prefix = "";
        public boolean clearOnEnd;

        public CounterThread(Context context, TextView textView, long fromValue, long toValue){
            this.textView = textView;
            this.context = context;
            this.fromValue = fromValue;
            this.toValue = toValue;
        }

        public CounterThread(Context context, TextView textView, long fromValue, long toValue, String prefix){
            this.textView = textView;
            this.context = context;
            this.fromValue = fromValue;
            this.toValue = toValue;
            this.prefix = prefix;
        }

        public void setClearOnEnd(boolean flag){
            clearOnEnd = flag;
        }

        @Override
        public void run(){
            startTime = System.currentTimeMillis();
            // Example: from 0 to 1000 with 350 ms elapsed, fraction is 0.5 and current is 500.
            // When toValue is below fromValue, the difference is negative and the text counts
            // down.
            while(!stopped && System.currentTimeMillis() - startTime <= duration){
                final double fraction =
                        ((double)(System.currentTimeMillis() - startTime)/(double)duration);
                final long current = (long) (fromValue+(double) (toValue-fromValue)*fraction);
                ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText(prefix+
                                FormatUtils.formatFileSize(
                                        context, current));
                    }
                });
                try {
                    Thread.sleep(50);
                }catch(InterruptedException ex){
                    ex.printStackTrace();
                }
            }
            ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    textView.setText(prefix+
                            FormatUtils.formatFileSize(
                                    context, toValue));
                }
            });
            // Posted after the final value, so both posts run in that order on the UI thread and
            // the text goes blank right after the end value appears.
            if(clearOnEnd){
                ((AppCompatActivity)context).runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        textView.setText("");
                    }
                });
            }
        }
    }

    /**
     * Shows the done icon, reports the old total to the listener when it is positive, counts the
     * size text down to zero, and then stores an empty summary. The summary must not be null here.
     */
    public void animateTotals(){
        animateInfo();
        FileInfo.FileSizeStat newStat = new FileInfo.FileSizeStat(0, 0);
        FileInfo.FileSizeStat oldStat = this.getSummary();
        long size = oldStat.getTotalSize();
        if(size > 0) {
            this.notifyListener(size);
        }
        // getSummary still returns the old stat at this point, because setSummary only runs on the
        // next line, and that old stat is what the counter starts from.
        updateCounters(getSummary(), newStat);
        this.setSummary(newStat);
    }

    public void showIcon(){
        if(this.getSelectIcon() != null) {
            this.getSelectIcon().setVisibility(View.VISIBLE);
        }
    }

    public void animateInfo(){
        Animation a = AnimationUtils.loadAnimation(context, R.anim.show);
        if(getDoneIcon() != null) {
            getDoneIcon().setVisibility(View.VISIBLE);
            getDoneIcon().startAnimation(a);
        }
    }

    public boolean hasItems(){
        return hasData();
    }

    public void setChecked(boolean flag){
        this.checked = flag;
    }

    public int getOrder(){
        return this.itemOrder;
    }

    /**
     * Keeps the given list as items and rebuilds the summary from it, so the count and size text
     * follow the new list at once.
     */
    public void setItems(List<FileInfo> files){
        this.items = files;
        summary = new FileInfo.FileSizeStat(files);
        updateText(summary);
    }

    public ImageView getSelectIcon(){
        return selectIcon;
    }

    public ImageView getCheckIcon(){
        return checkIcon;
    }

    public FileInfo.FileSizeStat getSummary(){
        return summary;
    }

    public TextView getSizeText(){
        return sizeText;
    }

    public int getTitleRes() {
        return titleRes;
    }

    public ImageView getDoneIcon(){
        return doneIcon;
    }

    /**
     * prepareLaunch runs before startActivity so the subclass can store its state first. The
     * ignore store saves items after the activity has started.
     */
    public void launchActivity(){
        if(getCheckIcon() != null) {
            getCheckIcon().setVisibility(View.INVISIBLE);
        }
        Intent intent = new Intent();
        intent.setClass(context, getActivityClass());
        prepareLaunch();
        // The card reaches ShowBigFileActivity through a static field set before startActivity,
        // not through the intent.
        if(getActivityClass().equals(ShowBigFileActivity.class)){
            ShowBigFileActivity.cleanItem = this;
        }
        context.startActivity(intent);
        if(ignoreStore != null){
            ignoreStore.save(items);
        }
        ((AppCompatActivity)context).overridePendingTransition(R.anim.in_from_right, R.anim.out_to_left);
    }

    public boolean isEmpty(){
        return this.hasData();
    }

    public boolean isChecked(){
        return this.checked;
    }

    public void resetSummary(){
        summary = new FileInfo.FileSizeStat(0, 0);
        updateText(summary);
    }

    /**
     * Opens the detail screen only after onPostExecute has set isDone and the summary counts at
     * least one item. Otherwise a click does nothing here.
     */
    public void openWhenDone(){
        if(isDone && summary != null && summary.getCount() > 0) {
            launchActivity();
        }
    }

    public void hideProgress(){
        if(circleProgress != null)
            circleProgress.setVisibility(View.GONE);
        if(progressBar != null)
            progressBar.setVisibility(View.GONE);
    }

    /**
     * Looks up the topcolor view inside the container and paints the next color in the cycle.
     * Example: colorIndex 13 gives 13 % 12 = 1, the second color. The index advances only when
     * that view is found.
     */
    public synchronized void updateColor(){
        View top = getContainer().findViewById(R.id.topcolor);
        if(top!= null) {
                top.setBackgroundColor(colorCycle[colorIndex % colorCycle.length]);
                colorIndex++;
        }
    }

    /**
     * Returns this so that calls can be chained after construction.
     */
    public AbstractCleanItem setOrder(int order){
        this.itemOrder = order;
        return this;
    }

    public void setCheckIcon(ImageView icon){
        this.checkIcon = icon;
    }

    public void setSelectIcon(ImageView icon){
        this.selectIcon = icon;
    }

    /**
     * Creates the ignore store on first use. Every item it does not ignore is marked selected, and
     * ignored items keep their current flag. Returns true only if at least one item is not
     * ignored, so a null or empty list gives false.
     */
    public boolean checkItems(List<FileInfo> items){
        boolean hasItems = false;
        if(ignoreStore == null) {
            ignoreStore = new IgnoreStore(context, this);
        }
        if(items != null){
            for(FileInfo item : items){
                if(ignoreStore.isNotIgnored(item)){
                    hasItems = true;
                    item.setSelected(true);
                }
            }
        }
        return hasItems;
    }

    /**
     * Each child view is looked up by id and may be missing, except the progress view, which gets
     * setProgress without a null check and so must exist in the layout.
     */
    public void bindView(View group){
        ImageView typeIcon = group.findViewById(R.id.typeicon);
        if(typeIcon != null) {
          typeIcon.setImageResource(iconRes);
        }
        TextView name = group.findViewById(R.id.name);
        if(name != null){
          name.setText(titleRes);
        }
        setCircleProgress((CircularProgressBar) group.findViewById(R.id.progress));
        circleProgress.setProgress(0f);
        setSizeText((TextView) group.findViewById(R.id.size));
        setCountText((TextView) group.findViewById(R.id.num));
        setInfoGroup((ViewGroup) group.findViewById(R.id.info));
        setSelectIcon((ImageView) group.findViewById(R.id.icon));
        setDoneIcon((ImageView) group.findViewById(R.id.succ));
        setProgressBar((ProgressBar) group.findViewById(R.id.infiniteprogress));
        setCheckIcon((ImageView) group.findViewById(R.id.newdot));
        // If the icon resource cannot be set, the icon is hidden and cleared, so the card still
        // binds.
        if(getSelectIcon() != null) {
            try {
                getSelectIcon().setImageResource(iconRes);
            }catch(Exception ex){
                // fall back to hiding the icon
                try {
                    getSelectIcon().setVisibility(View.INVISIBLE);
                    getSelectIcon().setImageDrawable(null);
                }catch(Exception ignored){
                    // ignore
                }
            }
        }
    }

    public void setDoneIcon(ImageView v){
        this.doneIcon = v;
    }

    public void setInfoGroup(ViewGroup g){
        infoGroup = g;
    }


    public void setContainer(ViewGroup g){
        this.container = g;
    }

    public void setSummary(FileInfo.FileSizeStat stat){
        this.summary = stat;
    }

    public void setSizeText(TextView text){
        this.sizeText = text;
    }

    public ViewGroup getContainer(){
        return container;
    }

    /**
     * The context must be an AppCompatActivity and the container must already be set. bindView
     * runs before setupViews so the subclass sees the bound fields. A click tries to open the
     * detail screen and then always calls the reload listener.
     */
    public View createView(final MainActivity2.ReloadListener reloadListener){
        ViewGroup view = (ViewGroup) ((AppCompatActivity)context).
                getLayoutInflater().inflate(getLayoutRes(), null);
        bindView(view);
        setupViews(view);
        view.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                openWhenDone();
                reloadListener.onReload();
            }
        });
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT);
        container.addView(view, params);
        return view;
    }

    public void setListener(SizeListener listener){
        this.listener = listener;
    }

    public void notifyListener(long diff){
        if(listener != null){
            listener.onSizeChanged(diff);
        }
    }

    /**
     * Compares without subtracting, so values far apart cannot overflow. Example: compareSizes(5,
     * 9) returns -1.
     */
    public int compareSizes(long left, long right){
        return left<right?-1:left==right?0:1;
    }


    /**
     * The count is set at once, while the size is animated by a new CounterThread from the old
     * total to the new one. For CacheScanTask the size text is cleared when the count ends. A new
     * count of zero hides the info group and shows the done icon.
     */
    public void updateCounters(FileInfo.FileSizeStat oldStat, FileInfo.FileSizeStat newStat){
        if(countText != null) {
            countText.setText(""+newStat.getCount());
        }
        CounterThread ct = new CounterThread(
                context, getSizeText(), oldStat.getTotalSize(), newStat.getTotalSize());
        if(this instanceof CacheScanTask){
            ct.setClearOnEnd(true);
        }
        ct.start();
        if(infoGroup != null){
            infoGroup.setVisibility(View.VISIBLE);
        }
        if(newStat.getCount() == 0){
            if(infoGroup != null) {
                infoGroup.setVisibility(View.INVISIBLE);
            }
            animateInfo();
        }
    }

    /**
     * sizeText must be non-null, and when the count is zero doneIcon must be too. ClipboardCard
     * shows the item count in the size field instead of a byte size.
     */
    public void updateText(FileInfo.FileSizeStat stats){
        if(countText != null) {
            countText.setText(""+stats.getCount());
        }
        if(!(this instanceof ClipboardCard)) {
            sizeText.setText(FormatUtils.formatFileSize(
                    context, stats.getTotalSize()));
        }else{
            sizeText.setText(""+stats.getCount());
        }
        if(infoGroup != null){
            infoGroup.setVisibility(View.VISIBLE);
        }
        // Example: count 0 hides the info group, shows the done icon and, for a CacheScanTask,
        // blanks the size text.
        if(stats.getCount() == 0){
            if(infoGroup != null){
                infoGroup.setVisibility(View.INVISIBLE);
            }
            doneIcon.setVisibility(View.VISIBLE);
            if(this instanceof CacheScanTask){
                sizeText.setText("");
            }
        }
    }

    public void setProgressBar(ProgressBar bar){
        progressBar = bar;
    }

    public void setCircleProgress(CircularProgressBar progress){
        circleProgress = progress;
    }

    public void setCountText(TextView text) {
        this.countText = text;
    }

    /**
     * Posts to the UI thread so a worker thread can call it. The context must be an Activity.
     */
    public void setProgressFraction(final float fraction){
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                circleProgress.setProgress(fraction);
            }
        });
    }

    /**
     * Stores the executor for runTask, then runs the AsyncTask on it rather than on AsyncTask's
     * default serial executor. It must be called on the UI thread.
     */
    public void scan(final ExecutorService executor){
        this.executor = executor;
        AsyncTask<Void, Integer, Void> task = new AsyncTask<Void, Integer, Void>(){
            @Override
            public void onProgressUpdate(Integer... values) {
                super.onProgressUpdate(values);
                if(values != null && values.length > 0) {
                    circleProgress.setProgress(values[0]);
                }
            }

            @Override
            public void onPreExecute() {
                super.onPreExecute();
                if(infoGroup != null) {
                    infoGroup.setVisibility(View.INVISIBLE);
                }
                doneIcon.setVisibility(View.GONE);
                if(circleProgress != null) {
                    circleProgress.setVisibility(View.INVISIBLE);
                }
                if(progressBar != null){
                    progressBar.setVisibility(View.INVISIBLE);
                }
                // Because hasItems and isEmpty both return hasData, a card with data runs its task
                // here on the UI thread and shows the indeterminate bar. A card without data shows
                // the circle and runs the task in doInBackground.
                if(hasItems()){
                    // start immediately if file selection already filled
                    runTask(executor);
                }
                if(isEmpty()){
                    if(progressBar != null) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    if(circleProgress != null) {
                        circleProgress.setVisibility(View.INVISIBLE);
                    }
                }else {
                    if(progressBar != null) {
                        progressBar.setVisibility(View.INVISIBLE);
                    }
                    if(circleProgress != null) {
                        circleProgress.setVisibility(View.VISIBLE);
                    }
                }
                // Each scan takes the next accent color from the shared cycle.
                updateColor();
            }

            @Override
            public Void doInBackground(Void... params) {
                if(!hasItems()) {
                    runTask(executor);
                }
                onBackground();
                return null;
            }

            @Override
            public void onPostExecute(Void aVoid) {
                super.onPostExecute( aVoid);
                // isDone is set only when there is a summary, so a card whose summary stayed null
                // never opens on click.
                if(summary != null) {
                    updateText(summary);
                    isDone = true;
                }
                hideProgress();
            }
        };
        task.executeOnExecutor(executor);
    }
}
