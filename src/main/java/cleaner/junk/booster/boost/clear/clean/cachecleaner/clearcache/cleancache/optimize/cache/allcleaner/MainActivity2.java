/*
 * Runs the main screen of a storage cleaner. It builds a list of cleaning cards, each an
 * AbstractCleanItem bound to a layout container, and scans them on a shared six-thread pool. Each
 * size a card reports is added to a running total shown in an animated counter. Alongside this, it
 * connects to Play Billing to check a subscription; that state is kept in a static flag and a
 * stored preference, and it decides whether native, banner and three interstitial ads are loaded
 * and shown. startScan builds the cards once, onRestart rebuilds app cards and passes on paths
 * recorded through collectDeletedNames, and pressing back shows a loaded interstitial before
 * killing the process.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.net.Uri;
import android.os.Build.VERSION;
import android.os.Bundle;
import android.os.Handler;
import android.os.Process;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import app.ads.BannerAd;
import app.ads.AdState;
import app.ads.NativeAdLoader;
import app.bigfile.ui.ClipboardCard;
import app.bigfile.ui.ExcludedMediaType;
import app.bigfile.ui.DownloadFileType;
import app.bigfile.ui.ThumbnailFileType;
import app.bigfile.ui.TempFileType;
import app.bigfile.ui.ThemedCategory;
import app.bigfile.ui.AbstractCleanItem;
import app.bigfile.ui.EmptyFolderType;
import app.bigfile.ui.LogFileType;
import app.bigfile.ui.ScreenshotFileType;
import app.bigfile.ui.CameraVideoCategory;
import app.bigfile.ui.OtherVideoCategory;
import app.bigfile.ui.ImageFileType;
import app.bigfile.ui.ApkFileType;
import app.bigfile.ui.AudioFileType;
import app.bigfile.ui.MediaFileType;
import app.bigfile.ui.LargeFileType;
import app.bigfile.ui.BluetoothFileType;
import app.blur.BlurPhotoFragment;
import app.blur.ScreenshotCard;
import app.cache.info.AppCleanTask;
import app.cache.ui.CacheScanTask;
import app.cache.icon.CacheSettingsUtil;
import app.files.browse.DebugLog;
import app.files.browse.FileInfo;

import androidx.appcompat.app.AlertDialog;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.app.AppTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.cache.CacheTask;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.BootReceiver;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.noti.notifyAlarm;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity_WithREADWRITE_Permission;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import me.leolin.shortcutbadger.ShortcutBadger;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class MainActivity2 extends MyActivity_WithREADWRITE_Permission implements PurchasesUpdatedListener {
    /**
     * Shared pool of six threads handed to every card's scan, so at most six scans run at once and
     * the rest wait in the pool's queue.
     */
    public ExecutorService executor = Executors.newFixedThreadPool(6);
    /**
     * Set by startScan so the card list is built and scanned at most once per activity instance.
     */
    public boolean initialized;
    /**
     * Subscription state shared by all instances. onCreate loads it from the stored preference and
     * onPurchased sets it true; every ad load and show checks it. clearPurchaseState changes the
     * stored value but not this field.
     */
    public static boolean purchased;
    /**
     * Makes querySubscriptionDetails run only the first time clearPurchaseState is reached.
     */
    public boolean subscriptionChecked;
    /**
     * Appended to the name of the analytics event logged when ads are re-requested.
     */
    public int reloadCounter;
    public int subCounter;
    /**
     * True after an interstitial was shown or none was ready; the next showInterstitialAd call
     * then requests new ads for all three slots before trying to show.
     */
    public boolean adPending;
    /**
     * Read once in onCreate and shared by the memory, cache, app and plugin cards.
     */
    public List<PackageInfo> installedPackages;
    public BillingClient billingClient;

    /**
     * Set by startScan; until then handleSubscriptions returns early and leaves the subscribe
     * entry visible.
     */
    public boolean statusLoaded;
    /**
     * Blocking dialog shown by showLoading just before an exit interstitial; dismissLoading hides
     * it when the ad closes.
     */
    public AlertDialog loadingDialog;
    /**
     * When set, the next onRestart calls onPurchased once and clears it.
     */
    public static boolean purchaseOnResume;
    public BannerAd bannerAd;
    public NativeAdLoader nativeAdHelper;
    /**
     * Sum of every positive size reported by the cards; each new report animates the counter from
     * this value to value plus size.
     */
    public long cacheSizeTotal;
    /**
     * Cards in display order. Indexes matter, because onRestart puts a rebuilt app or plugin card
     * back at the index of the card it replaces.
     */
    public List<AbstractCleanItem> tasks = new ArrayList();
    /**
     * Generic containers that initTasks hands out in turn to cards whose order is 0.
     */
    public List<Integer> containerIds = new ArrayList();
    public InterstitialAd interstitialAd1;
    public InterstitialAd interstitialAd2;
    public InterstitialAd interstitialAd3;
    /**
     * Paths recorded through collectDeletedNames. onRestart hands them to every card and then
     * empties the list.
     */
    public static List<String> deletedItems = new ArrayList<>();


    /**
     * Creates the installed-apps card and inserts it at index order, or appends it when order is
     * -1. setOrder stores the container view id, which initTasks and onRestart resolve with
     * findViewById. An index outside 0 to size makes ArrayList.add throw
     * IndexOutOfBoundsException.
     */
    public AppTask addAppTask(int order, List<PackageInfo> installedPackages) {
        AppTask appTask = new AppTask(
                this,
                R.drawable.app,
                R.string.apps,
                installedPackages);

        appTask.setOrder(R.id.appcontainer);
        if (order != -1) {
            tasks.add(order, appTask);
        } else {
            tasks.add(appTask);
        }
        return appTask;
    }


    /**
     * Same as addAppTask but builds an AppCleanTask, a subclass of AppTask as the assignment
     * shows, bound to the plugincontainer view and using the stored installedPackages.
     */
    public AppTask addPluginTask(int order) {
        AppTask appTask = new AppCleanTask(
                this,
                R.drawable.plugin,
                R.string.plugins,
                this.installedPackages);

        appTask.setOrder(R.id.plugincontainer);

        if (order != -1) {
            tasks.add(order, appTask);
        } else {
            tasks.add(appTask);
        }
        return appTask;
    }

    /**
     * Leaves the app. With a subscription the process is killed at once. Otherwise the first
     * loaded of the three interstitials is shown, and the process is killed 1.5 seconds after the
     * ad closes. When no slot is loaded, or the AdState counter is below -1, the process is killed
     * immediately.
     */
    @Override
    public void onBackPressed() {
        if (purchased) {
            Process.killProcess(Process.myPid());
        }
        // Copied to locals because the anonymous Runnables below can only capture effectively
        // final variables.
        InterstitialAd ad1 = interstitialAd1;
        InterstitialAd ad2 = interstitialAd2;

        if (AdState.getCounter() >= -1) {
            if (ad1 != null && ad1.isLoaded()) {
                AdState.recordShown();

                // The non-cancellable loading dialog blocks the screen during the 400 ms before
                // show. onAdClosed then dismisses it, shows the thanks view and schedules the
                // kill.
                showLoading();
                // Replaces the logging listener set in initAds, so closing this ad is what ends
                // the process.
                ad1.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        dismissLoading();


                        findViewById(R.id.thanks).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Process.killProcess(Process.myPid());
                            }
                        }, 1500);
                    }
                });

                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad1.show();
                    }
                }, 400);
                return;

            } else if (ad2 != null && ad2.isLoaded()) {
                AdState.recordShown();

                showLoading();
                ad2.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        dismissLoading();

                        findViewById(R.id.thanks).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Process.killProcess(Process.myPid());
                            }
                        }, 1500);
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        ad2.show();
                    }
                }, 400);
                return;

            } else if (this.interstitialAd3 != null && this.interstitialAd3.isLoaded()) {
                AdState.recordShown();
                showLoading();
                this.interstitialAd3.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {

                        dismissLoading();
                        findViewById(R.id.thanks).setVisibility(View.VISIBLE);
                        new Handler().postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                Process.killProcess(Process.myPid());
                            }
                        }, 1500);
                    }
                });
                new Handler().postDelayed(new Runnable() {
                    @Override
                    public void run() {
                        interstitialAd3.show();
                    }
                }, 400);
                return;
            } else {
                Process.killProcess(Process.myPid());
            }
        }
       Process.killProcess(Process.myPid());
    }

    /**
     * Creates the native ad with a banner fallback in the second container, then builds and loads
     * the three interstitial slots, each logging when its load finishes. With a subscription
     * nothing is created and the ad fields stay null; onBackPressed, showInterstitialAd and
     * onPurchased all check for null before using them.
     */
    public void initAds() {
        if (purchased) {
            return;
        }

        nativeAdHelper = new NativeAdLoader(this,
                R.id.nativeadcontainer,
                "YOUR_NATIVE_AD_UNIT_ID",
                R.layout.nativeadbig,
                new NativeAdLoader.FailureListener() {
                    @Override
                    public void onFailed() {
                        // Fall back to a banner when the native ad cannot be shown
                        bannerAd = new BannerAd(MainActivity2.this,
                                "YOUR_BANNER_AD_UNIT_ID",
                                R.id.nativeadcontainer2,
                                AdSize.SMART_BANNER,
                                (ViewGroup) findViewById(R.id.nativeadcontainer2).getParent(), true);
                        bannerAd.loadBanner();
                    }
                });
        // Starts the first native ad request. If it fails, the listener above loads the banner
        // into the nativeadcontainer2 area.
        nativeAdHelper.refresh();

        this.interstitialAd1 = new InterstitialAd(this);
        this.interstitialAd1.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        // This listener only logs. onBackPressed swaps in its own listener before showing the ad.
        this.interstitialAd1.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.log("ad1loaded");
            }
        });

       if(!purchased){
           this.interstitialAd1.loadAd(new AdRequest.Builder().build());
       }

        this.interstitialAd2 = new InterstitialAd(this);
        this.interstitialAd2.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        this.interstitialAd2.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.log("ad2loaded");
            }
        });

        if(!purchased){
            this.interstitialAd2.loadAd(new AdRequest.Builder().build());
        }

        this.interstitialAd3 = new InterstitialAd(this);
        this.interstitialAd3.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        this.interstitialAd3.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
            }

            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.log("ad2loaded");
            }
        });

        if(!purchased){
            this.interstitialAd3.loadAd(new AdRequest.Builder().build());
        }

        // Logged each time ads are set up, that is, on each creation without a subscription.
        FirebaseAnalytics.getInstance(this).logEvent("maincreate", null);
    }

    /**
     * Runs when queryPurchases finds no active subscription. It stores false under the
     * subscription key so the next onCreate starts with ads, and hides the VIP badge. Only on its
     * first call it also queries the subscription's details, through the subscriptionChecked
     * guard.
     */
    public final void clearPurchaseState() {
        SharedPreferences prefs = getSharedPreferences("setting", MODE_PRIVATE);
        prefs.edit().putBoolean("rrrrrr", false).apply();
        findViewById(R.id.vip).setVisibility(View.GONE);
        if (!subscriptionChecked) {
            subscriptionChecked = true;
            querySubscriptionDetails();
        }
    }

    /**
     * Registers the periodic alarm through BootReceiver with a fixed interval of 12,600,000 ms,
     * which is 3.5 hours (12,600,000 / 3,600,000).
     */
    public final void scheduleBootReceiver() {
        SharedPreferences prefs = getSharedPreferences("settings", Context.MODE_PRIVATE);
        long interval = prefs.getLong("inteval", 12600000);
        BootReceiver.setInterval(this, 12600000);
    }

    /**
     * Called through ReloadListener whenever a card reloads. It bumps the AdState counter,
     * re-requests all slots if adPending is set, then shows the first loaded slot only while the
     * counter is positive. Showing sets adPending, and so does finding nothing ready, so either
     * way the next call starts by reloading.
     */
    public void showInterstitialAd() {
        AdState.increment();

        // Every slot is requested again, not only the one last shown, because adPending does not
        // record which slot was used.
        if (this.adPending) {
            this.adPending = false;

            if (this.interstitialAd1 != null && !purchased){
                this.interstitialAd1.loadAd(new AdRequest.Builder().build());
            }

            if (this.interstitialAd2 != null && !purchased){
                this.interstitialAd2.loadAd(new AdRequest.Builder().build());
            }

            if (this.interstitialAd3 != null && !purchased){
                this.interstitialAd3.loadAd(new AdRequest.Builder().build());
            }
            FirebaseAnalytics.getInstance(this).logEvent("reload" + this.reloadCounter, null);
        }
        DebugLog.log("sub" + subCounter);

        // A counter of zero or less skips showing altogether; recordShown updates AdState after
        // each show and onCreate resets it.
        if (AdState.getCounter() > 0) {
            InterstitialAd ad1 = interstitialAd1;
            if (ad1 != null && ad1.isLoaded()) {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);

                // Set before show so that the card reload that follows the ad requests fresh ads.
                this.adPending = true;

                if (!purchased) {
                    this.interstitialAd1.show();
                }
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
                return;
            }

            InterstitialAd ad2 = interstitialAd2;
            if (ad2 != null && ad2.isLoaded()) {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);

                this.adPending = true;

                if (!purchased) {
                    this.interstitialAd2.show();
                }
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
                return;
            }

            InterstitialAd ad3 = interstitialAd3;
            if (ad3 != null && ad3.isLoaded()) {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);

                this.adPending = true;

                if (!purchased) {
                    this.interstitialAd3.show();
                }
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
                return;
            }

            // Nothing was ready; adPending makes the next call request ads again before it tries
            // to show.
            this.adPending = true;
            return;
        }
    }

    /**
     * Sets up, in order: installed packages, the cleared size notification and badge, the alarm,
     * the stored subscription flag, billing, the ads SDK and ads, the generic containers, the
     * storage permission request and the rate dialog. The card list is not built here; startScan
     * does that.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        DebugLog.log("create");
        this.installedPackages = getPackageManager().getInstalledPackages(0);

        // Failures clearing the notification or the launcher badge are ignored, so neither can
        // stop the screen from opening.
        try {
            notifyAlarm.cancelSizeNotification(this);
        } catch (Exception e) {

        }
        try {
            ShortcutBadger.applyCount(this, 0);
        } catch (Exception e2) {

        }

        scheduleBootReceiver();

        // The stored flag marks an active subscription
        SharedPreferences prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        purchased = prefs.getBoolean("rrrrrr", false);



        if(purchased){
            FirebaseAnalytics.getInstance(this).logEvent("noadusage", null);
        }else {
            FirebaseAnalytics.getInstance(this).logEvent("widthadusage", null);
        }


        // This activity is the purchases listener, so results of purchase flows arrive in
        // onPurchasesUpdated.
        BillingClient.Builder billingClientBuilder = BillingClient.newBuilder(this);

        billingClientBuilder.setListener(this);
        billingClientBuilder.enablePendingPurchases();
        this.billingClient = billingClientBuilder.build();


        this.billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Code 0 is BillingClient's OK response; only a successful setup triggers the
                // purchase query.
                if (billingResult.getResponseCode() == 0) {
                    DebugLog.log("setupfinished");

                    MainActivity2.onBillingSetupFinished(MainActivity2.this);
                }
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // Ads play at 1% of the app volume.
        MobileAds.setAppVolume(0.01f);

        if(!purchased){
            initAds();
        }


        findViewById(R.id.increasebar).setVisibility(View.GONE);

        // Eight generic containers for cards with order 0. A ninth such card would make
        // containerIds.get in initTasks throw.
        containerIds.add(R.id.contenttainer1);
        containerIds.add(R.id.contenttainer2);
        containerIds.add(R.id.contenttainer3);
        containerIds.add(R.id.contenttainer4);
        containerIds.add(R.id.contenttainer5);
        containerIds.add(R.id.contenttainer6);
        containerIds.add(R.id.contenttainer7);
        containerIds.add(R.id.contenttainer8);

        requestStoragePermission();


        // Counts this creation toward the threshold that triggers the rating prompt.
        showRateDialog();

        AdState.reset();


        // Launches carrying the noti extra are logged as a separate event from ordinary opens.
        if(getIntent() != null && getIntent().getBooleanExtra("noti", false)){
            FirebaseAnalytics.getInstance(this).logEvent("openfromnoti", null);
        }else {
            FirebaseAnalytics.getInstance(this).logEvent("open", null);
        }
        FirebaseAnalytics.getInstance(this).logEvent("ad_load", null);



        // The VIP badge is shown only with a subscription, and its click handler does nothing. The
        // subscribe entry below always opens the Vip screen.
        if(!purchased){
            findViewById(R.id.vip).setVisibility(View.GONE);
        }else {
            final ImageView vip = findViewById(R.id.vip);
            findViewById(R.id.vip).setVisibility(View.VISIBLE);
            findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }
        findViewById(R.id.vipcontainer).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                startActivity(new Intent(MainActivity2.this, Vip.class));
            }
        });


    }


    /**
     * Tries the market: scheme first. If startActivity throws, for example because no store app
     * handles it, it retries with the web page for the same package. A second failure is only
     * printed.
     */
    public final void openPlayStore() {
        try {
            Uri uri = Uri.parse("market://details?id=" + getPackageName());
            Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

            startActivity(goToMarket);
        } catch (Exception e) {
            try {
                e.printStackTrace();
                Uri uri = Uri.parse("https://play.google.com/store/apps/details?id=" + getPackageName());
                Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);

                startActivity(goToMarket);
            } catch (Exception e2) {
                e2.printStackTrace();
            }
        }
    }

    /**
     * Does nothing when no dialog was created or it is no longer showing.
     */
    public void dismissLoading() {
        Dialog dialog = this.loadingDialog;
        if (dialog != null && dialog.isShowing()) {
            this.loadingDialog.dismiss();
        }
    }

    /**
     * An intent with the noti extra recreates the activity, which runs onCreate again. One with
     * cachecleaned only resets the summaries of CacheTask cards and leaves every other card as it
     * is.
     */
    @Override
    public void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        if (intent != null && intent.getBooleanExtra("noti", false) == true) {
            recreate();
        } else if (intent != null && intent.getBooleanExtra("cachecleaned", false) == true) {
            for (AbstractCleanItem task : tasks) {
                if (task instanceof CacheTask) {
                    task.resetSummary();
                }
            }
        }
    }

    /**
     * Runs when the user returns to this screen. It clears the notification and badge, applies a
     * purchase flagged while away, and re-queries subscriptions. It then rebuilds app and plugin
     * cards whose permission prompt is no longer needed, clears selections and checks, and hands
     * deleted paths to every card.
     */
    @Override
    public void onRestart() {
        super.onRestart();

        try {
            notifyAlarm.cancelSizeNotification(this);
        } catch (Exception e) {

        }
        try {
            ShortcutBadger.applyCount(this, 0);
        } catch (Exception e2) {

        }

        if (purchaseOnResume) {
            purchaseOnResume = false;

            onPurchased();
        }

        // Re-reads subscriptions on each return, so a purchase or cancellation made elsewhere is
        // picked up.
        queryPurchases();

        if (this.tasks != null) {
            // Rebuild app cards whose state changed while the activity was in the background
            for (int i = 0; i < this.tasks.size(); i++) {
                AbstractCleanItem abstractCleanItem = this.tasks.get(i);

                // Plain AppTask cards only. AppCleanTask is a subclass, so it is excluded here and
                // handled by the next check.
                if (abstractCleanItem instanceof AppTask && !(abstractCleanItem instanceof AppCleanTask)) {
                    // Rebuilt only when the card is showing the usage-access prompt and
                    // needsUsagePermission now returns false.
                    if (((AppTask) abstractCleanItem).isShowingPermissionRequest() && !AppTask.needsUsagePermission(this)) {
                        abstractCleanItem.getContainer().removeAllViews();
                        // The old card is removed and the new one inserted at the same index i, so
                        // list order and the loop position stay unchanged. The new card gets the
                        // same container through its order id.
                        tasks.remove(abstractCleanItem);

                        abstractCleanItem = addAppTask(i, this.installedPackages);
                        abstractCleanItem.setContainer((ViewGroup) findViewById(abstractCleanItem.getOrder()));
                        abstractCleanItem.createView(new ReloadListener() {
                            @Override
                            public void onReload() {
                                showInterstitialAd();
                            }
                        });
                        // The rebuilt card starts its own scan on the shared executor; the other
                        // cards keep their results.
                        abstractCleanItem.scan(this.executor);
                    }
                }

                if (abstractCleanItem instanceof AppCleanTask) {
                    if (((AppCleanTask) abstractCleanItem).isShowingPermissionRequest() && !AppTask.needsUsagePermission(this)) {
                        abstractCleanItem.getContainer().removeAllViews();
                        tasks.remove(abstractCleanItem);

                        abstractCleanItem = addPluginTask(i);
                        abstractCleanItem.setContainer((ViewGroup) findViewById(abstractCleanItem.getOrder()));
                        abstractCleanItem.createView(new ReloadListener() {
                            @Override
                            public void onReload() {
                                showInterstitialAd();
                            }
                        });
                        abstractCleanItem.scan(this.executor);
                    }
                }
            }

            // Clears any selection or check left from before leaving. The totals and the list are
            // redrawn unselected only for cards that had one.
            for (int i2 = 0; i2 < this.tasks.size(); i2++) {
                AbstractCleanItem abstractCleanItem = this.tasks.get(i2);

                if (abstractCleanItem.isSelected) {
                    abstractCleanItem.isSelected = false;
                    abstractCleanItem.animateTotals();
                }

                if (abstractCleanItem.isChecked()) {
                    abstractCleanItem.setChecked(false);
                    abstractCleanItem.refresh(true);
                }

            }


            // Every card receives the whole list before it is emptied, so no card misses a path
            // recorded while the user was away.
            DebugLog.logList("deleted", deletedItems);
            for (int i2 = 0; i2 < this.tasks.size(); i2++) {
                this.tasks.get(i2).handlePaths(deletedItems);
            }

            deletedItems.clear();

        }

    }


    @Override
    public void onStop() {
        super.onStop();
        long now = System.currentTimeMillis();

    }


    /**
     * Builds and scans the cards on the first call only; later calls return at once because
     * initialized is already set. From here on, statusLoaded lets handleSubscriptions hide the
     * subscribe entry.
     */
    @Override
    public void startScan() {
        if (this.initialized) {
            return;
        }
        this.statusLoaded = true;

        this.initialized = true;

        addTasks();
        initTasks();
    }

    /**
     * Appends the cards in display order, each tied by setOrder to its own container id. The
     * memory card is added only when CacheSettingsUtil.isNougatOrLater returns false. The plugin
     * card comes just before the blur card, and the installed-apps card is last, both added
     * through their helpers with -1.
     */
    public final void addTasks() {

        if (!CacheSettingsUtil.isNougatOrLater()) {
            AbstractCleanItem cleanItem = new CacheScanTask(
                    this,
                    R.drawable.mem,
                    R.string.memory,
                    this.installedPackages);

            cleanItem.setOrder(R.id.memorycard);
            this.tasks.add(cleanItem);
        }

        AbstractCleanItem task = new CacheTask(this, R.drawable.outline_restore_page_black_36, R.string.allfiles, this.installedPackages);
        task.setOrder(R.id.cachecard);
        this.tasks.add(task);

        task = new TempFileType(this, R.drawable.cache_setting_black, R.string.tmp);

        task.setOrder(R.id.contenttainer1);
        this.tasks.add(task);

        task = new LogFileType(this, R.drawable.cache_setting_black, R.string.log);

        task.setOrder(R.id.contenttainer2);
        this.tasks.add(task);


        task = new ScreenshotFileType(this, R.drawable.screenshot, R.string.screenshots);

        task.setOrder(R.id.screenshotcontainer);
        this.tasks.add(task);


        task = new EmptyFolderType(this, R.drawable.cache_setting_black, R.string.emptyfolder);

        task.setOrder(R.id.contenttainer3);
        this.tasks.add(task);


        task = new ThumbnailFileType(this, R.drawable.cache_setting_black, R.string.thumb);

        task.setOrder(R.id.contenttainer4);
        this.tasks.add(task);


        task = new ImageFileType(this, R.drawable.android, R.string.apk2);

        task.setOrder(R.id.apknotinstalledcontainer);
        this.tasks.add(task);



        task = new ClipboardCard(this, R.drawable.doc, R.string.clip);

        task.setOrder(R.id.containerclipboard);
        this.tasks.add(task);


        task = new ThemedCategory(this, R.drawable.zip, R.string.zip_archive);

        task.setOrder(R.id.contenttainer5);
        this.tasks.add(task);

        task = new ExcludedMediaType(this, R.drawable.doc, R.string.doc);

        task.setOrder(R.id.contenttainer6);
        this.tasks.add(task);

        task = new CameraVideoCategory(this, R.drawable.video, R.string.videosystem);

        task.setOrder(R.id.cameravideocontainer);
        this.tasks.add(task);

        task = new ApkFileType(this, R.drawable.android, R.string.obsoleteapk);

        task.setOrder(R.id.apkcontainer);
        this.tasks.add(task);


        task = new OtherVideoCategory(this, R.drawable.video, R.string.videoapp);

        task.setOrder(R.id.appvideocontainer);
        this.tasks.add(task);



        task = new ScreenshotCard(this, R.drawable.dup, R.string.dupphotos);

        task.setOrder(R.id.simcontainer);
        this.tasks.add(task);

        task = new MediaFileType(this, R.drawable.downl, R.string.downloadsapp);

        task.setOrder(R.id.appdownloadcontainer);
        this.tasks.add(task);


        task = new LargeFileType(this, R.drawable.file, R.string.bigfiles);

        task.setOrder(R.id.bigfilecontainer);
        this.tasks.add(task);


        task = new DownloadFileType(this, R.drawable.downl, R.string.downloadsystem);

        task.setOrder(R.id.downloadcontainer);
        this.tasks.add(task);


        task = new BluetoothFileType(this, R.drawable.round_bluetooth_black_24, R.string.bluetooth);

        task.setOrder(R.id.bluetoothcontainer);
        this.tasks.add(task);


        task = new AudioFileType(this, R.drawable.music, R.string.audio);

        task.setOrder(R.id.audiocontainer);
        this.tasks.add(task);


        addPluginTask(-1);

        task = new BlurPhotoFragment(this, R.drawable.round_gradient_black_362, R.string.blurphotos);

        task.setOrder(R.id.blurcontainer);
        this.tasks.add(task);

        addAppTask(-1, this.installedPackages);
    }

    /**
     * For each card it binds a container, builds the view with a reload callback that may show an
     * interstitial, wires size reports into the running total, and starts the scan on the shared
     * executor. i counts only cards with order 0 and picks the next entry of containerIds.
     */
    public final void initTasks() {
        int i = 0;

        for (final AbstractCleanItem item : tasks) {
            if (item.getOrder() != 0) {
                // Any card with its own container makes the cachecard view visible.
                findViewById(R.id.cachecard).setVisibility(View.VISIBLE);
                item.setContainer((ViewGroup) findViewById(item.getOrder()));
                item.createView(new ReloadListener() {
                    @Override
                    public void onReload() {
                        showInterstitialAd();
                    }
                });
            } else {
                // Items without a fixed container take the next generic one
                item.setContainer((ViewGroup) findViewById(this.containerIds.get(i)));
                i++;
                item.createView(new ReloadListener() {
                    @Override
                    public void onReload() {
                        showInterstitialAd();
                    }
                });
            }

            item.setListener(new AbstractCleanItem.SizeListener() {
                @Override
                public void onSizeChanged(long size) {
                    // Only positive sizes count. Example: with a total of 100 and a report of 50,
                    // the counter animates from 100 to 150 with a "+ " prefix and the total
                    // becomes 150, so the next report starts from 150.
                    if (size > 0) {
                        findViewById(R.id.increasebar).setVisibility(View.VISIBLE);
                        new AbstractCleanItem.CounterThread(MainActivity2.this, (TextView) MainActivity2.this.findViewById(R.id.increasetext), MainActivity2.this.cacheSizeTotal, MainActivity2.this.cacheSizeTotal + size, "+ ").start();
                        MainActivity2.this.cacheSizeTotal += size;
                    }
                }
            });
            // Scans are started one after another in list order. Their size reports may arrive in
            // any order.
            item.scan(this.executor);
        }
    }

    /**
     * Reads the client's cached subscriptions synchronously. The first purchase not named
     * testmonth2 whose state is 1 (purchased) calls onPurchased and ends the query. If the list
     * has none, even when it is empty, clearPurchaseState runs. A null list changes nothing.
     */
    public final void queryPurchases() {
        DebugLog.log("query purchase");
        List<Purchase> purchases = this.billingClient.queryPurchases("subs").getPurchasesList();
        if (purchases != null) {
            for (Purchase purchase : purchases) {
                // Purchases of this SKU are skipped and never count as an active subscription.
                if ("testmonth2".equals(purchase.getSku())) {

                } else {
                    DebugLog.log(purchase.getSku());
                    if (purchase.getPurchaseState() == 1) {
                        DebugLog.log("bought");
                        DebugLog.log(purchase.getPurchaseTime() + "");
                        DebugLog.log((System.currentTimeMillis() - purchase.getPurchaseTime()) + "");
                        DebugLog.log("autorenew" + purchase.isAutoRenewing());
                        onPurchased();

                        return;
                    }
                }
            }
            clearPurchaseState();
        }
    }


    /**
     * Asks Play for the details of the 3monthswithtrial subscription. The answer arrives on the
     * listener and goes through onSubscriptionsQueried to handleSubscriptions; a null list is
     * dropped there.
     */
    public final void querySubscriptionDetails() {
        List<String> skuList = new ArrayList<>();
        skuList.add("3monthswithtrial");


        SkuDetailsParams.Builder params = SkuDetailsParams.newBuilder();

        params.setSkusList(skuList);
        params.setType("subs");
        this.billingClient.querySkuDetailsAsync(params.build(),
                new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> subscriptionDetailsList) {
                        if (subscriptionDetailsList != null) {
                            MainActivity2.onSubscriptionsQueried(MainActivity2.this, billingResult, subscriptionDetailsList);
                        }

                    }
                });
    }

    /**
     * Static forwarder from the details listener to handleSubscriptions on the given activity.
     */
    public static void onSubscriptionsQueried(MainActivity2 tmpMainActivity, BillingResult billingResult, List subscriptionDetailsList) {
        tmpMainActivity.handleSubscriptions(billingResult, subscriptionDetailsList);
    }

    /**
     * When the query succeeded and its list holds 3monthswithtrial, it hides the subscribe entry,
     * but only once startScan has set statusLoaded. Before that it returns and the entry stays
     * visible. Other SKUs are only logged.
     */
    public final void handleSubscriptions(BillingResult billingResult, List<SkuDetails> subscriptionDetailsList) {
        if (billingResult.getResponseCode() == 0 && subscriptionDetailsList != null) {
            for (SkuDetails subscriptionDetails : subscriptionDetailsList) {
                String sku = subscriptionDetails.getSku();
                String price = subscriptionDetails.getPrice();
                DebugLog.log(sku + "");
                if ("3monthswithtrial".equals(sku)) {


                    if (!this.statusLoaded) {
                        return;
                    }

                    findViewById(R.id.vipcontainer).setVisibility(View.GONE);
                }
            }
        }
    }


    /**
     * Receives results of purchase flows. On code 0, each purchase goes through handlePurchase;
     * any other code, such as a cancellation, changes nothing.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        DebugLog.log("onPurchasesUpdated");
        if (billingResult.getResponseCode() == 0 && purchases != null) {
            for (Purchase purchase : purchases) {
                handlePurchase(purchase);
            }
        } else {
            billingResult.getResponseCode();
        }
    }


    /**
     * Called only after a successful billing setup, so queryPurchases runs against a connected
     * client.
     */
    public static void onBillingSetupFinished(MainActivity2 tmpMainActivity) {
        tmpMainActivity.queryPurchases();
    }

    /**
     * A purchase in state 1 unlocks the features at once through onPurchased. If it isn't
     * acknowledged yet, it is logged once as PURCHASED and acknowledged with its token, since Play
     * refunds purchases left unacknowledged. Purchases in other states, such as pending, are left
     * alone.
     */
    public void handlePurchase(Purchase purchase) {
        if (purchase.getPurchaseState() == 1) {
            DebugLog.log("sell");

            onPurchased();

            if (!purchase.isAcknowledged()) {

                FirebaseAnalytics.getInstance(this).logEvent("PURCHASED", null);

                // Acknowledge the purchase
                AcknowledgePurchaseParams.Builder params = AcknowledgePurchaseParams.newBuilder();
                params.setPurchaseToken(purchase.getPurchaseToken());
                AcknowledgePurchaseParams acknowledgePurchaseParams = params.build();
                this.billingClient.acknowledgePurchase(acknowledgePurchaseParams, new AcknowledgePurchaseResponseListener() {
                            @Override
                            public void onAcknowledgePurchaseResponse(BillingResult billingResult) {

                            }
                        });

            }
        }
    }

    /**
     * Builds a new non-cancellable dialog on every call. setContentView comes after show so that
     * the loading layout replaces the AlertDialog's own content, which is installed when the
     * dialog is first shown.
     */
    public void showLoading() {
        this.loadingDialog = new AlertDialog.Builder(this)
                .create();
        this.loadingDialog.setCancelable(false);
        this.loadingDialog.show();
        this.loadingDialog.setContentView(R.layout.loading_alert);
        this.loadingDialog.setCanceledOnTouchOutside(false);
    }

    /**
     * Stores the subscription flag, sets the static purchased field, empties the native and banner
     * containers if they exist, shows the VIP badge and hides the subscribe entry. Interstitials
     * already created stay in place, but every show path checks purchased first.
     */
    public final void onPurchased() {
        SharedPreferences prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
        prefs.edit().putBoolean("rrrrrr", true).apply();

        purchased = true;

        if (this.nativeAdHelper != null) {
            this.nativeAdHelper.clearContainer();
        }

        if (this.bannerAd != null) {
            this.bannerAd.clearContainer();
        }

        ((ImageView) findViewById(R.id.vip)).setVisibility(View.VISIBLE);
        findViewById(R.id.vipcontainer).setVisibility(View.GONE);

        findViewById(R.id.vip).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
            }
        });
    }


    /**
     * Callback a card fires when it reloads; every card here uses it to call showInterstitialAd.
     */
    public interface ReloadListener {
        void onReload();
    }

    @Override
    public boolean shouldApplyAppTheme() {
        return true;
    }

    @Override
    public int getLayoutId() {
        return R.layout.activity_main2;
    }

    @Override
    public void onPermissionDenied() {
    }

    @Override
    public void onPermissionGranted() {
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }

    /**
     * Static so callers need no reference to this activity. Paths are appended as given,
     * duplicates included, and onRestart later delivers them to every card and clears them.
     */
    public static void collectDeletedNames(List<FileInfo> fileInfos) {
        for (FileInfo fileInfo : fileInfos) {
            deletedItems.add(fileInfo.getPath());
        }
    }

    /**
     * Counts calls in the succcount preference and, from the eleventh call on, shows the rating
     * dialog once. rateshowed is saved before showing, so the dialog never returns even if showing
     * fails. Example: the tenth call stores 10 and does nothing; the eleventh stores 11 and shows
     * it.
     */
    public void showRateDialog() {
        // isDestroyed exists only from API 17, so older versions check isFinishing alone.
        if (!isFinishing() &&

                (VERSION.SDK_INT < 17 || !isDestroyed())) {
            SharedPreferences prefs = getSharedPreferences("setting", Context.MODE_PRIVATE);
            final int counter = prefs.getInt("succcount", 0) + 1;
            prefs.edit().putInt("succcount", counter).apply();
            if (counter > 10) {
                if (!prefs.getBoolean("rateshowed", false)) {
                    prefs.edit().putBoolean("rateshowed", true).apply();

                    final Dialog dialog = new Dialog(this, R.style.myBackgroundStyle2);
                    dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
                    dialog.setContentView(LayoutInflater.from(this).inflate(R.layout.cache_rate_us_dialog, null));

                    RatingBar ratingBar = (RatingBar) dialog.findViewById(R.id.ratingBar);
                    ratingBar.setNumStars(5);
                    ratingBar.setStepSize(1.0f);
                    ratingBar.setMax(5);
                    ratingBar.setOnRatingBarChangeListener(new RatingBar.OnRatingBarChangeListener() {
                        @Override
                        public void onRatingChanged(RatingBar ratingBar, float rating, boolean fromUser) {

                            // Five stars leads to a thanks message whose OK opens the store page.
                            // Any lower rating gets a plain thanks whose OK does nothing. In both
                            // cases the rating dialog is dismissed only after the follow-up has
                            // shown.
                            if (rating == 5) {
                                AlertDialog.Builder builder = new AlertDialog.Builder(MainActivity2.this);
                                builder.setMessage(MainActivity2.this.getText(R.string.thanksfor5stars) + "\n\n" + MainActivity2.this.getText(R.string.thanksfor5stars2));
                                builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        MainActivity2.onRateDialogOk(MainActivity2.this);
                                    }
                                });
                                if (VERSION.SDK_INT >= 17) {
                                    if (!MainActivity2.this.isFinishing() && !MainActivity2.this.isDestroyed()) {
                                        // If show throws, the exception is swallowed and, since
                                        // dismiss is skipped, the rating dialog stays open.
                                        try {
                                            builder.show();
                                            dialog.dismiss();
                                        } catch (Exception e) {
                                        }
                                    }
                                } else if (!MainActivity2.this.isFinishing()) {
                                    try {
                                        builder.show();
                                        dialog.dismiss();
                                    } catch (Exception e2) {
                                    }
                                }
                            } else {
                                AlertDialog.Builder builder2 = new AlertDialog.Builder(MainActivity2.this);
                                builder2.setMessage(R.string.thanksrate);
                                builder2.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {

                                    }
                                });
                                if (!MainActivity2.this.isFinishing() && (VERSION.SDK_INT < 17 || !MainActivity2.this.isDestroyed())) {
                                    try {
                                        builder2.show();
                                        dialog.dismiss();
                                    } catch (Exception e3) {
                                    }
                                }
                            }
                        }
                    });

                    // Showing is attempted only on a live activity, and any exception it throws is
                    // swallowed.
                    if (!isFinishing() && (VERSION.SDK_INT < 17 || !isDestroyed())) {
                        try {
                            dialog.show();
                        } catch (Exception e4) {
                        }
                    }
                }
            }
        }
    }

    /**
     * Static forwarder used by the five-star OK button to open the store page.
     */
    public static void onRateDialogOk(MainActivity2 mainActivity) {
        mainActivity.openPlayStore();
    }
}
