/*
 * Shows a list of files handed over through the static setData call and deletes all of them at
 * once, then plays a result animation and may show an interstitial ad on exit. Callers set
 * selectedFiles, currentItem and currentType statically before this screen starts. If the item or
 * the list is missing, onCreate opens MainActivity2 instead. The bottom card starts
 * deleteSelected, whose background task removes each file, adds each removed path to
 * MainActivity2.deletedItems, stores a timestamp for four known category keys and then calls
 * showResult. Every exit runs finishWithAd, which shows the first loaded interstitial or else a
 * slide transition.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.animation.Animator;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdState;
import app.ads.BannerAd;
import app.ads.NativeAdLoader;
import app.bigfile.ui.AbstractCleanItem;
import app.bigfile.ui.EmptyFolderType;
import app.bigfile.ui.LogFileType;
import app.bigfile.ui.ThumbnailFileType;
import app.bigfile.ui.TempFileType;
import app.files.browse.DebugLog;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;
import app.scan.palette.FileColorPalette;

import ui.adapter.ViewHolderOps;
import ui.adapter.BaseRecyclerAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Screen for clean categories whose files are deleted together; bindItem binds no per-row
 * selection control.
 */
public class CommonCleanNoNeedSelectActivity extends MyActivity {


    /**
     * Static hand-off set by setData before the activity starts. It is shared by every instance,
     * so new data replaces what an earlier screen reads. deleteSelected copies it before it
     * iterates.
     */
    public static List<FileInfo> selectedFiles = new ArrayList<>();
    /**
     * Category being cleaned. It sets the title, the row icon and the row layout, and names the
     * performance trace. showResult marks it selected.
     */
    public static AbstractCleanItem currentItem;
    /**
     * Three interstitials, each with its own unit id, loaded in onCreate unless
     * MainActivity2.purchased is set.
     */
    public InterstitialAd interstitialAd1, interstitialAd2, interstitialAd3;
    public NativeAdLoader nativeAdLoader;
    /**
     * Set to true when the native ad fails to load.
     */
    public boolean adShown = false;
    /**
     * The "setting" preferences, opened in onCreate; onPostExecute writes the per-type timestamp
     * into them.
     */
    public SharedPreferences prefs;
    /**
     * Created on the first updateBadge call and reused after that.
     */
    public Badge badge;

    public CommonCleanNoNeedSelectActivity() {
        new Handler();
    }

    /**
     * Static bridge the bottom card's click listener uses to start deleteSelected.
     */
    public static void startDelete(CommonCleanNoNeedSelectActivity commonCleanNoNeedSelectActivity) {
        commonCleanNoNeedSelectActivity.deleteSelected();
    }

    /**
     * Static accessor used from showResult's animation listener; it returns null until onCreate
     * builds the loader.
     */
    public static NativeAdLoader getNativeAdLoader(CommonCleanNoNeedSelectActivity commonCleanNoNeedSelectActivity) {
        return commonCleanNoNeedSelectActivity.nativeAdLoader;
    }

    /**
     * On the first call, builds a badge bound to the badgecontainer view, in exact mode, at bottom
     * start and without a shadow. Every call reapplies the color and sets the number, so 12 listed
     * files show 12.
     */
    public final void updateBadge(int count) {
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setExactMode(true);
            badge.setShowShadow(false);
            badge.setBadgeGravity(Gravity.BOTTOM | Gravity.START);
            badge.bindTarget(findViewById(R.id.badgecontainer));
        }
        badge.setBadgeBackgroundColor(-1552832);
        badge.setBadgeNumber(count);
    }

    @Override
    public int getLayoutId() {
        return R.layout.showcaches;
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }

    /**
     * Back leaves through the same ad-or-transition exit as the back and OK buttons.
     */
    @Override
    public void onBackPressed() {
        finishWithAd();
    }

    /**
     * Setup runs only when both static hand-off values are set; otherwise the screen forwards to
     * MainActivity2 and finishes.
     */
    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (currentItem != null && selectedFiles != null) {
            this.prefs = getSharedPreferences("setting", MODE_PRIVATE);
            setTextResource(R.id.title, currentItem.titleRes);
            findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithAd();
                }
            });
            findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    finishWithAd();
                }
            });

            // Native ad shown in adviewresult with the nativeadbig layout; refresh starts the
            // first load right away.
            this.nativeAdLoader = new NativeAdLoader(this, R.id.adviewresult, "ca-app-pub-0000000000000000/0000000001", R.layout.nativeadbig, new NativeAdLoader.FailureListener() {
                @Override
                public void onFailed() {
                    CommonCleanNoNeedSelectActivity.this.adShown = true;
                }
            });
            this.nativeAdLoader.refresh();

            // Tapping the bottom card deletes every listed file; onPreExecute then hides the card,
            // so it takes no further taps while hidden.
            findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
                public void onClick(View view) {
                    startDelete(CommonCleanNoNeedSelectActivity.this);
                }
            });


            // Sorted before binding so the rows appear in sorted order.
            FileInfo.sortFiles(selectedFiles, 0);
            setupList(selectedFiles);
            if (selectedFiles != null) {
                updateBadge(selectedFiles.size());
            }

            // Each interstitial's listener only logs when the ad loads; closing an ad triggers no
            // action here.
            this.interstitialAd1 = new InterstitialAd(this);
            this.interstitialAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000002");
            this.interstitialAd1.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    DebugLog.log("ad1loaded");
                }


                public void onAdClosed() {


                }
            });
            // Ads are requested only without a purchase; finishWithAd checks the same flag again
            // before showing one.
            if (!MainActivity2.purchased) {
                this.interstitialAd1.loadAd(new AdRequest.Builder().build());
            }
            this.interstitialAd2 = new InterstitialAd(this);
            this.interstitialAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
            this.interstitialAd2.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    DebugLog.log("ad2loaded");
                }


                public void onAdClosed() {


                }
            });
            if (!MainActivity2.purchased) {
                this.interstitialAd2.loadAd(new AdRequest.Builder().build());
            }
            this.interstitialAd3 = new InterstitialAd(this);
            this.interstitialAd3.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
            this.interstitialAd3.setAdListener(new AdListener() {
                public void onAdLoaded() {
                    super.onAdLoaded();
                    DebugLog.log("ad2loaded");
                }


                public void onAdClosed() {


                }
            });
            if (!MainActivity2.purchased) {
                this.interstitialAd3.loadAd(new AdRequest.Builder().build());
            }
            // Logged on every successful setup, whether or not any ad request was sent.
            FirebaseAnalytics.getInstance(this).logEvent("ad_load", null);
            // Returns here so the redirect below runs only when the hand-off data was missing.
            return;
        }
        startActivity(new Intent(this, MainActivity2.class));
        finish();
    }


    /**
     * Called after deletion ends. It marks the category as cleaned, hides the Lottie view and
     * reveals the result panel, then shows and plays the animation once the reveal ends.
     */
    public void showResult() {
        currentItem.isSelected = true;
        findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);
        revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            public void onAnimationEnd(Animator animator) {
                LottieAnimationView lottieView = CommonCleanNoNeedSelectActivity.this.findViewById(R.id.lottieviewresult);
                lottieView.setVisibility(View.VISIBLE);
                // Without a loaded native ad, the animation view is sized to 300 by 300 dp and
                // centered in its parent.
                if (CommonCleanNoNeedSelectActivity.getNativeAdLoader(CommonCleanNoNeedSelectActivity.this) == null || !CommonCleanNoNeedSelectActivity.getNativeAdLoader(CommonCleanNoNeedSelectActivity.this).isLoaded()) {
                    RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300.0f, CommonCleanNoNeedSelectActivity.this), FormatUtils.dpToPx(300.0f, CommonCleanNoNeedSelectActivity.this));
                    layoutParams.addRule(RelativeLayout.CENTER_IN_PARENT);
                    lottieView.setLayoutParams(layoutParams);
                }
                lottieView.playAnimation();
                // On API 22 and below, the native ad container is hidden while the reveal runs and
                // shown again when it ends.
                if (Build.VERSION.SDK_INT <= 22) {
                    CommonCleanNoNeedSelectActivity.this.findViewById(R.id.adviewresult).setVisibility(View.VISIBLE);
                }
            }

            public void onAnimationCancel(Animator animator) {

            }

            public void onAnimationRepeat(Animator animator) {

            }

            public void onAnimationStart(Animator animator) {
                if (Build.VERSION.SDK_INT <= 22) {
                    CommonCleanNoNeedSelectActivity.this.findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
                }
            }
        });
    }


    /**
     * Every exit comes through here. currentType is set to a value none of the four types in
     * deleteSelected match, so a delete started later records no timestamp. Ads are offered only
     * when the counter is above 0, which deleteSelected increments. They are tried in the order 1,
     * 2, 3, and the slide transition runs only when none of them is loaded.
     */
    public void finishWithAd() {
        currentType = "aaa";
        finish();
        // AdState's counter gates all ads; when it is 0, only the slide transition runs.
        if (AdState.getCounter() > 0) {

            if (this.interstitialAd1 != null && this.interstitialAd1.isLoaded()) {
                // Each shown ad is recorded in AdState and logged twice: a plain ad_show event,
                // and one suffixed with AdState.shownCount, e.g. ad_show3 when it is 3.
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                // The purchase flag guards only the show call; the record and both events happen
                // either way.
                if (!MainActivity2.purchased) {
                    this.interstitialAd1.show();
                }
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
            } else if (this.interstitialAd2 == null || !this.interstitialAd2.isLoaded()) {
                if (this.interstitialAd3 == null || !this.interstitialAd3.isLoaded()) {
                    overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
                } else {
                    AdState.recordShown();
                    FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                    if (!MainActivity2.purchased) {
                        this.interstitialAd3.show();
                    }
                    FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
                }

            } else {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                if (!MainActivity2.purchased) {
                    this.interstitialAd2.show();
                }
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
            }
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    /**
     * Increments the AdState counter before the task starts, so finishWithAd can offer an ad even
     * if the user leaves before deletion ends. Files are deleted off the main thread; the prefs
     * update and showResult happen on the main thread in onPostExecute.
     */
    public final void deleteSelected() {
        AdState.increment();
        new AsyncTask<Void, Void, Void>() {
            // The type is taken when the delete starts, as leaving the screen replaces currentType.
            final String type = CommonCleanNoNeedSelectActivity.currentType;

            @Override
            public void onPostExecute(Void aVoid) {


                // Only these four keys get a timestamp, stored as lastcleansucc plus the key, e.g.
                // lastcleansucctmp.
                if ("tmp".equals(type) || "log".equals(type) || "empty".equals(type) || "thumb".equals(type)) {
                    CommonCleanNoNeedSelectActivity.this.prefs.edit().putLong("lastcleansucc" + type, System.currentTimeMillis()).apply();
                }
                // The result is skipped once the activity is finishing; the timestamp above is
                // still written.
                if (!CommonCleanNoNeedSelectActivity.this.isFinishing()) {
                    CommonCleanNoNeedSelectActivity.this.showResult();
                }
            }


            @Override
            public void onPreExecute() {
                super.onPreExecute();
                CommonCleanNoNeedSelectActivity.this.findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);
                CommonCleanNoNeedSelectActivity.this.findViewById(R.id.deleteprogress).setVisibility(View.VISIBLE);
                CommonCleanNoNeedSelectActivity.this.findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
            }


            @Override
            public Void doInBackground(Void... voidArr) {
                // The trace is named after the category's title text, or "delete" when no category
                // is set.
                Trace newTrace = FirebasePerformance.getInstance().newTrace(currentItem != null ? (String) getText(currentItem.getTitleRes()) : "delete");
                newTrace.start();
                // Iterates a copy, so if setData replaces the static list or the list changes
                // during the run, this pass is not affected.
                Iterator<FileInfo> it = new ArrayList<>(CommonCleanNoNeedSelectActivity.selectedFiles).iterator();
                // Loops until the copy is used up; null entries are skipped without logging.
                while (true) {
                    // Reset for each file, so a failed or throwing delete logs success=false.
                    boolean deleted = false;
                    if (!it.hasNext()) {
                        break;
                    }
                    FileInfo fileInfo = it.next();
                    if (fileInfo != null) {
                        File file = new File(fileInfo.getPath());
                        try {
                            // File.delete returns false for missing files and non-empty
                            // directories. Deleted paths are dropped from the other cards on return.
                            deleted = file.delete();
                            if (deleted) {
                                MainActivity2.deletedItems.add(fileInfo.getPath());
                            }
                        } catch (Exception e) {
                            // A failure on one file is printed and the loop goes on to the next
                            // file.
                            e.printStackTrace();
                        }
                        DebugLog.log("delete files=" + fileInfo + " success=" + deleted);
                    }
                }
                newTrace.stop();
                return null;
            }
        }.execute(new Void[0]);
    }

    /**
     * Must be called before this activity starts. The list is stored by reference, not copied.
     */
    public static void setData(List<FileInfo> list, AbstractCleanItem abstractCleanItem) {
        selectedFiles = list;
        currentItem = abstractCleanItem;
    }

    /**
     * Category key read when a delete starts; setType sets it and finishWithAd overwrites it.
     */
    public static String currentType;

    public static void setType(String type) {
        currentType = type;
    }


    /**
     * Binds the rows, then loads a smart banner into bbottomad, passing the banner's parent view
     * as its container.
     */
    public void setupList(List<FileInfo> list) {
        setupRecycler(list, (RecyclerView) findViewById(R.id.recyclerView));
        new BannerAd(this, "ca-app-pub-0000000000000000/0000000005", R.id.bbottomad, AdSize.SMART_BANNER, (ViewGroup) findViewById(R.id.bbottomad).getParent(), true).loadBanner();
    }

    /**
     * Fills one row. Each view lookup is null-checked, so a row layout that lacks any of these
     * views still binds.
     */
    public void bindItem(ViewHolderOps viewHolderOps, FileInfo fileInfo) {
        TextView textView = (TextView) viewHolderOps.findView(R.id.name);
        if (textView != null) {
            textView.setText(fileInfo.getTitle());
        }
        TextView textView2 = (TextView) viewHolderOps.findView(R.id.size);
        if (textView2 != null) {
            textView2.setText("" + fileInfo.resolveSizeText(this));
        }
        TextView textView3 = (TextView) viewHolderOps.findView(R.id.date);
        if (textView3 != null) {
            textView3.setText(fileInfo.getDateText());
        }
        ImageView imageView2 = (ImageView) viewHolderOps.findView(R.id.icon);
        if (imageView2 != null) {
            // The icon follows the category type; for any other type the icon view is left as it
            // is.
            if (currentItem instanceof TempFileType) {
                imageView2.setImageResource(R.drawable.tmp);
            } else if (currentItem instanceof LogFileType) {
                imageView2.setImageResource(R.drawable.log);
            } else if (currentItem instanceof EmptyFolderType) {
                imageView2.setImageResource(R.drawable.emptyfolder);
            } else if (currentItem instanceof ThumbnailFileType) {
                imageView2.setImageResource(R.drawable.thumbnail);
            }
        }
        TextView textView4 = (TextView) viewHolderOps.findView(R.id.path);
        if (textView4 != null) {
            textView4.setText(fileInfo.getPath());
        }
        View findView = viewHolderOps.findView(R.id.extention);
        if (findView != null) {
            findView.setVisibility(View.VISIBLE);
        }
        TextView textView5 = (TextView) viewHolderOps.findView(R.id.fileextension);
        if (textView5 != null) {
            textView5.setText(fileInfo.getIconExtension());
            // Each bind builds a new rounded background colored for the extension by
            // FileColorPalette, with a 10 px corner radius.
            GradientDrawable background = new GradientDrawable();
            background.setColor(FileColorPalette.colorFor(this, fileInfo.getIconExtension()));
            background.setCornerRadius(10.0f);
            textView5.setBackground(background);
        }
    }


    /**
     * Wraps the list in an adapter with a single view type. The row layout comes from currentItem:
     * emptyfolder_item for empty folders, bigfile_tmp_item otherwise.
     */
    public BaseRecyclerAdapter<FileInfo> setupRecycler(List<FileInfo> list, RecyclerView recyclerView) {
        BaseRecyclerAdapter<FileInfo> adapter = new BaseRecyclerAdapter<FileInfo>(this, list) {

            @Override
            public int getItemLayoutId(int viewType) {
                return currentItem instanceof EmptyFolderType ? R.layout.emptyfolder_item : R.layout.bigfile_tmp_item;
            }


            @Override
            public void bindViewHolder(int position, ViewHolderOps viewHolderOps, FileInfo fileInfo) {
                bindItem(viewHolderOps, fileInfo);
            }


            @Override
            public int getViewType(int position) {
                return 1;
            }
        };
        // Vertical linear layout; the adapter is returned, and setupList does not use the returned
        // value.
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(this);
        recyclerView.setLayoutManager(linearLayoutManager);
        recyclerView.setAdapter(adapter);
        return adapter;
    }
}
