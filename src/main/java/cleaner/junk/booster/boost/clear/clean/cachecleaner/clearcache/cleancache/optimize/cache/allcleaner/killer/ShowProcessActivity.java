/*
 * Shows the static allProcesses list of app entries, lets the user tick which ones to stop, and on
 * tapping the bottom card asks ActivityManager to kill the ticked packages' background processes
 * and reveals a result view with a Lottie animation. onCreate reorders allProcesses by size and
 * hands it to loadProcesses, which pre-ticks every entry, builds the RecyclerView adapter and
 * refreshes the badge. bindItem keeps each row's checkbox in step with selectedApps, and
 * updateBadgeState mirrors that list's size in the badge. Every exit path runs closeWithAd, which
 * finishes the activity and may show one of three interstitials. setProcesses must run before the
 * activity starts, because onCreate reads allProcesses.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.killer;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.app.ActivityManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdState;
import app.ads.BannerAd;
import app.ads.NativeAdLoader;
import app.cache.ui.AppCacheEntry;
import app.cache.ui.CacheScanTask;
import app.files.browse.DebugLog;
import app.files.browse.FormatUtils;
import app.thumbnail.IconLoader;
import ui.adapter.ViewHolderOps;
import ui.adapter.BaseRecyclerAdapter;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.MyActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class ShowProcessActivity extends MyActivity {
    public Badge badge;

    /**
     * All three are created and, unless purchased, loaded in onCreate; closeWithAd shows only the
     * first of them that reports loaded, checked in the order first, second, third.
     */
    public InterstitialAd firstInterstitial, secondInterstitial, thirdInterstitial;
    /**
     * The badge is built lazily on the first call and bound to badgecontainer, so the content view
     * must already be set. A non-zero count shows an orange number, so five ticked entries show 5.
     */
    public final void setBadgeCount( int count){
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setBadgeGravity(Gravity.BOTTOM | Gravity.START);
            badge.setGravityOffset(0, 0, true);
            badge.bindTarget(findViewById(R.id.badgecontainer));
        }
        if (count != 0) {
            badge.setShowShadow(true);
            badge.setBadgeBackgroundColor(0xFFFF6633);
            badge.setBadgeNumber(count);
        } else {
            // Hide the badge with an empty, transparent label
            badge.setShowShadow(false);
            badge.setBadgeText("");
            badge.setBadgeBackgroundColor(0x00FFFFFF);
        }
    }

    @Override
    public void onBackPressed() {
        // The system back key takes the same ad-or-slide exit as the back and OK buttons.
        closeWithAd();
    }

    public NativeAdLoader nativeAd;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        MobileAds.initialize(this, new OnInitializationCompleteListener() {
            @Override
            public void onInitializationComplete(InitializationStatus initializationStatus) {
            }
        });
        // The native ad fills adviewresult; the failure callback does nothing. Whether it has
        // loaded later decides the size of the result animation in killSelectedProcesses.
        nativeAd = new NativeAdLoader(this, R.id.adviewresult, "YOUR_NATIVE_AD_UNIT_ID", R.layout.nativeadbig,
                new NativeAdLoader.FailureListener() {
                    @Override
                    public void onFailed() {
                    }
                });
        nativeAd.refresh();

        findViewById(R.id.bottomcard).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With nothing ticked the tap is ignored, so the timestamp write and result screen
                // in killSelectedProcesses happen only with at least one selection.
                if (selectedApps != null && selectedApps.size() > 0) {
                    killSelectedProcesses();
                }
            }
        });
        findViewById(R.id.searchbutton).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                onSearch();
            }
        });
        findViewById(R.id.back).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAd();
            }
        });

        findViewById(R.id.result_ok).setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                closeWithAd();
            }
        });

        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
        findViewById(R.id.sort).setVisibility(View.INVISIBLE);
        // Negating compareLongs reverses the order it gives for sizes. Collections.sort works in
        // place, so the very list passed to setProcesses is reordered too.
        Collections.sort(allProcesses, new Comparator<AppCacheEntry>() {
            @Override
            public int compare(AppCacheEntry o1, AppCacheEntry o2) {
                return -compareLongs(o1.getSize(), o2.getSize());
            }
        });

        // Runs after the sort so rows appear in sorted order and all start ticked.
        loadProcesses(allProcesses);

        setTitleRes(R.string.memory);

        // The onAdClosed callbacks do nothing; closeWithAd has already called finish before any
        // show, so nothing follows the ad.
        firstInterstitial = new InterstitialAd(this);
        firstInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_1");
        firstInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.log("ad1loaded");
            }

            @Override
            public void onAdClosed() {
            }
        });
        // Interstitials are requested only when MainActivity2.purchased is false, matching the
        // check in closeWithAd.
        if (!MainActivity2.purchased)
            firstInterstitial.loadAd(new AdRequest.Builder().build());

        secondInterstitial = new InterstitialAd(this);
        secondInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_2");
        secondInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.log("ad2loaded");
            }

            @Override
            public void onAdClosed() {
            }
        });
        if (!MainActivity2.purchased)
            secondInterstitial.loadAd(new AdRequest.Builder().build());


        thirdInterstitial = new InterstitialAd(this);
        thirdInterstitial.setAdUnitId("YOUR_INTERSTITIAL_AD_UNIT_ID_3");
        thirdInterstitial.setAdListener(new AdListener() {
            @Override
            public void onAdLoaded() {
                super.onAdLoaded();
                DebugLog.log("ad2loaded");
            }

            @Override
            public void onAdClosed() {
            }
        });
        if (!MainActivity2.purchased)
            thirdInterstitial.loadAd(new AdRequest.Builder().build());


        // Logged once per onCreate, including when purchased and no interstitial was requested.
        FirebaseAnalytics.getInstance(this).logEvent("ad_load", null);
    }

    /**
     * finish runs first, then one outcome is chosen: purchased gives the slide-out; otherwise,
     * with a positive AdState counter, the first loaded interstitial is shown. For example, if the
     * first is not loaded and the second is, the second is shown. When an ad is shown, no slide
     * transition is set. With no ad ready or a counter of zero or less, the slide-out is used.
     */
    public void closeWithAd() {
        finish();
        // With MainActivity2.purchased set, no interstitial is considered and the screen just slides out.
        if (MainActivity2.purchased) {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            return;
        }
        if (AdState.getCounter() > 0) {
            if (firstInterstitial != null && firstInterstitial.isLoaded()) {
                // recordShown runs before show, and both analytics events are logged whether or
                // not show displays anything.
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                if (!MainActivity2.purchased)
                    firstInterstitial.show();
                // The second event name carries the current AdState.shownCount, read after
                // recordShown has run.
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
            } else if (secondInterstitial != null && secondInterstitial.isLoaded()) {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                if (!MainActivity2.purchased)
                    secondInterstitial.show();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
            } else if (thirdInterstitial != null && thirdInterstitial.isLoaded()) {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                if (!MainActivity2.purchased)
                    thirdInterstitial.show();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + AdState.shownCount, null);
            } else
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);

        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }

    public final void onSearch() {

    }

    /**
     * Static, so it is shared by every instance and set from outside this class.
     */
    public static CacheScanTask currentTask;

    public final void killSelectedProcesses() {
        // currentTask is static and is dereferenced here, so it must be assigned before the bottom
        // card is tapped.
        currentTask.isSelected=true;
        // Stores the time of this clean, in milliseconds since the epoch, under lastcleansuccmem
        // in the uninstaller preferences.
        getSharedPreferences("uninstaller", Context.MODE_PRIVATE).edit().putLong("lastcleansuccmem", System.currentTimeMillis()).apply();
        ActivityManager activityManager = (ActivityManager) getSystemService(ACTIVITY_SERVICE);
        List<AppCacheEntry> killedList = new ArrayList<>();

        // Each ticked package's background processes are killed, and the entry is dropped from the
        // static allProcesses list. The entries stay in selectedApps, and the list on screen is
        // not changed here.
        if (selectedApps != null) for (AppCacheEntry p : selectedApps) {
            activityManager.killBackgroundProcesses(p.packageName);
            DebugLog.log("kill" + p.packageName);
            killedList.add(p);
            allProcesses.remove(p);
        }

        // The animation is hidden while bigfileresult is revealed and is shown and played only
        // when the reveal ends.
        LottieAnimationView resultAnimation = findViewById(R.id.lottieviewresult);
        resultAnimation.setVisibility(View.INVISIBLE);
        revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // Below API 23 the native ad container is hidden for the reveal and shown again
                // when it ends.
                if (Build.VERSION.SDK_INT<23)
                findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LottieAnimationView resultAnimation = findViewById(R.id.lottieviewresult);
                resultAnimation.setVisibility(View.VISIBLE);
                // Without a loaded native ad, the animation is resized to 300 by 300 dp, converted
                // to pixels for this screen's density, and centred in its parent.
                if (nativeAd == null || !nativeAd.isLoaded()) {
                    RelativeLayout.LayoutParams p = new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300, ShowProcessActivity.this), FormatUtils.dpToPx(300, ShowProcessActivity.this));
                    p.addRule(RelativeLayout.CENTER_IN_PARENT);
                    resultAnimation.setLayoutParams(p);
                }
                resultAnimation.playAnimation();
                if (Build.VERSION.SDK_INT<23)
                findViewById(R.id.adviewresult).setVisibility(View.VISIBLE);
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });


    }


    /**
     * Called each time a row is ticked, not when one is unticked.
     */
    public void pulseCleanButton() {
        // Scale the clean button up and back down
        PropertyValuesHolder pvhX = PropertyValuesHolder.ofFloat("scaleX", 1f, 1.2f, 1f);
        PropertyValuesHolder pvhY = PropertyValuesHolder.ofFloat("scaleY", 1f, 1.2f, 1f);
        ObjectAnimator pulse = ObjectAnimator.ofPropertyValuesHolder(findViewById(R.id.cleanbutton), pvhX, pvhY);

        // Grows to 1.2 times its size and back to normal over 550 ms.
        pulse.setDuration(550);

        pulse.start();
    }

    public BaseRecyclerAdapter adapter;
    /**
     * Filled by loadProcesses with every entry, so all rows start ticked. contains and remove
     * match entries through AppCacheEntry's equals.
     */
    public List<AppCacheEntry> selectedApps = new ArrayList<>();

    /**
     * A null selection list leaves the badge untouched; an empty one hides the badge and the
     * delete text, and a non-empty one shows the delete text again.
     */
    public final void updateBadgeState() {
        if (selectedApps != null) {
            if (selectedApps.size() > 0) {
                setBadgeCount(selectedApps.size());
                findViewById(R.id.deletetext).setVisibility(View.VISIBLE);
            } else {
                setBadgeCount(0);
                findViewById(R.id.deletetext).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Static, so it outlives the activity. The list object set here is the same one the adapter
     * displays and killSelectedProcesses removes from.
     */
    public static List<AppCacheEntry> allProcesses = new ArrayList<>();

    /**
     * Stores the caller's list object itself, so later sorting and removals affect the caller's
     * list.
     */
    public static void setProcesses(List<AppCacheEntry> app_list) {
        allProcesses = app_list;
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }

    @Override
    public boolean keepsSystemBars() {
        return false;
    }


    public void loadProcesses(List<AppCacheEntry> app_list) {
        // Adding the whole list before the adapter binds rows means every checkbox starts checked
        // and the badge shows the full count.
        selectedApps.addAll(app_list);
        setupAdapter(app_list, (RecyclerView) findViewById(R.id.recycleview), new int[]{0});
        updateBadgeState();
        // The banner goes into subbottomad and receives the RecyclerView's parent as its
        // container.
        new BannerAd(this, "YOUR_BANNER_AD_UNIT_ID", R.id.subbottomad, AdSize.LARGE_BANNER, (ViewGroup) findViewById(R.id.recycleview).getParent(), true).loadBanner();

    }

    public void bindItem(ViewHolderOps holder, final AppCacheEntry entry, boolean showCheckBox) {
        TextView name = (TextView) holder.findView(R.id.name);
        if (name != null) {
            name.setText(entry.getName());
        }
        TextView sizeView = (TextView) holder.findView(R.id.size);
        if (sizeView != null) {
            sizeView.setText(entry.getSizeText());
        }
        ImageView iconView = (ImageView) holder.findView(R.id.icon);
        if (iconView != null) {
            // Clearing the bitmap first keeps a recycled row from showing the previous app's icon
            // while IconLoader fetches this one.
            iconView.setImageBitmap(null);
            IconLoader.loadAppIcon(this, iconView, entry.getAppInfo());
        }
        // findView is not null-checked here, so the app_item layout must contain newdot.
        holder.findView(R.id.newdot).setVisibility(View.INVISIBLE);
        final CheckBox cbCheckBox = (CheckBox) holder.findView(R.id.check);
        View vRowCase = holder.findView(R.id.checkclick);
        if (cbCheckBox != null) {
            if (showCheckBox) {
                cbCheckBox.setVisibility(View.VISIBLE);
                // The old listener is replaced with a no-op before setChecked. Otherwise,
                // restoring this entry's state on a recycled row would fire the previous entry's
                // listener and add or remove the wrong entry.
                cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                    }
                });
                cbCheckBox.setChecked(selectedApps.contains(entry));
                if (vRowCase != null) {
                    vRowCase.setOnClickListener(new OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            // Tapping the row toggles the checkbox, so the change still goes
                            // through the listener below.
                            cbCheckBox.setChecked(!cbCheckBox.isChecked());
                        }
                    });
                }
                cbCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                    @Override
                    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                        if (isChecked) {
                            // The contains check keeps the same entry from being added twice.
                            if (!selectedApps.contains(entry)) {
                                selectedApps.add(entry);
                            }
                            pulseCleanButton();
                        } else {
                            selectedApps.remove(entry);
                        }
                        // For example, unticking one of three entries sets the badge to 2.
                        // Unticking the last one hides both the badge and deletetext.
                        updateBadgeState();
                    }
                });
            } else {
                cbCheckBox.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Every row uses view type 1 and the app_item layout and is bound with its checkbox shown. The
     * adapter is attached to the recycleview found by id.
     */
    public BaseRecyclerAdapter setupAdapter(List<AppCacheEntry> app_list, RecyclerView recyclerView, int[] groups) {
        adapter = new BaseRecyclerAdapter<AppCacheEntry>(this, app_list) {
            @Override
            public int getItemLayoutId(int viewType) {
                return R.layout.app_item;
            }

            @Override
            public int getViewType(int pos) {
                return 1;
            }

            @Override
            public void bindViewHolder(int pos, ViewHolderOps holder, AppCacheEntry entry) {
                bindItem(holder, entry, true);
            }

        };
        ((RecyclerView) findViewById(R.id.recycleview)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recycleview)).setAdapter(adapter);
        return adapter;
    }

}
