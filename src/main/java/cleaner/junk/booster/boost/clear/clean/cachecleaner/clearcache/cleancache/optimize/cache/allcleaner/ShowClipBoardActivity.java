/*
 * Lists the texts held in the static clipTexts list and lets the user clear them, with ads around
 * the result. onCreate loads a native ad and sorts clipItems by size. It then binds clipTexts into
 * a one-column list with a count badge, and starts loading three interstitials unless
 * MainActivity2.purchased is set. Tapping the bottom card empties the list, puts an empty
 * plain-text clip on the system clipboard, and plays a reveal followed by a Lottie animation. The
 * back key, the back button and the result button all leave through finishWithAd.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner;

import android.animation.Animator;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.os.Build;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ads.AdState;
import app.ads.BannerAd;
import app.ads.NativeAdLoader;
import app.bigfile.ui.ClipboardCard;
import app.files.browse.DebugLog;
import app.files.browse.FormatUtils;
import app.cache.ui.AppCacheEntry;

import ui.adapter.ViewHolderOps;
import ui.adapter.BaseRecyclerAdapter;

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

public class ShowClipBoardActivity extends MyActivity {

    public BaseRecyclerAdapter adapter;
    /**
     * Static, so both lists outlive this activity and are filled before it opens; here clipItems
     * is only sorted, and clipTexts is shown and cleared.
     */
    public static List<AppCacheEntry> clipItems = new ArrayList<>();
    public static List<CharSequence> clipTexts = new ArrayList<>();

    public Badge badge;
    /**
     * Creates the badge on first use and binds it to badgecontainer. A count of 3 turns on the
     * shadow, sets the colour and shows 3. A count of 0 turns the shadow off, blanks the text and
     * returns before any number is set.
     */
    public final void updateBadge(int num) {
        if (badge == null) {
            badge = new QBadgeView(this);
            badge.setBadgeGravity(Gravity.BOTTOM | Gravity.START);
            badge.setGravityOffset(0, 0, true);
            badge.bindTarget(findViewById(R.id.badgecontainer));
        }

        if (num != 0) {
            badge.setShowShadow(true);
        } else {
            badge.setShowShadow(false);
            badge.setBadgeText("");
            badge.setBadgeBackgroundColor(0xffffff);
            return;
        }

        badge.setBadgeBackgroundColor(0xFFFF6633);
        badge.setBadgeNumber(num);
    }
    @Override
    public void onBackPressed() {
       finishWithAd();
    }

    @Override
    public int getLayoutId() {
        return R.layout.bigfile_showapps;
    }
    @Override
    public boolean keepsSystemBars() {
        return false;
    }

    public final void search() {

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
        nativeAd = new NativeAdLoader(this, R.id.adviewresult, "<ADMOB_NATIVE_AD_UNIT_ID>", R.layout.nativeadbig, new NativeAdLoader.FailureListener() {
            @Override
            public void onFailed() {

            }
        });
        // Starts loading the native ad into adviewresult; the failure callback does nothing.
        nativeAd.refresh();

        RecyclerView recyclerView = findViewById(R.id.recycleview);
        findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clears only when there is text, so taps on an empty list do nothing.
                if (clipTexts != null && clipTexts.size() > 0) {
                    clearWithAnimation();
                }
            }
        });
        findViewById(R.id.searchbutton).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                search();
            }
        });
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAd();
            }
        });
        findViewById(R.id.result_ok).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finishWithAd();
            }
        });


        findViewById(R.id.bottominfo).setVisibility(View.INVISIBLE);
        findViewById(R.id.searchbutton).setVisibility(View.INVISIBLE);
        findViewById(R.id.sort).setVisibility(View.INVISIBLE);
        // Negating compareLongs reverses its order, so entries are ordered by getSize descending
        // when compareLongs is ascending.
        Collections.sort(clipItems, new Comparator<AppCacheEntry>() {
            @Override
            public int compare(AppCacheEntry o1, AppCacheEntry o2) {
                return -compareLongs(o1.getSize(), o2.getSize());
            }
        });
        loadClips(clipTexts);
        setTitleRes(R.string.clip);
        firstInterstitial = new InterstitialAd(this);
        firstInterstitial.setAdUnitId("<ADMOB_INTERSTITIAL_AD_UNIT_ID_1>");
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
        // Each of the three interstitials is only requested when no purchase has been recorded, so
        // for paying users isLoaded stays false and finishWithAd falls through to the slide
        // transition.
        if (!MainActivity2.purchased) {
            firstInterstitial.loadAd(new AdRequest.Builder().build());
        }
        secondInterstitial = new InterstitialAd(this);
        secondInterstitial.setAdUnitId("<ADMOB_INTERSTITIAL_AD_UNIT_ID_2>");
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
        if (!MainActivity2.purchased) {
            secondInterstitial.loadAd(new AdRequest.Builder().build());
        }
        thirdInterstitial = new InterstitialAd(this);
        thirdInterstitial.setAdUnitId("<ADMOB_INTERSTITIAL_AD_UNIT_ID_3>");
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
        if (!MainActivity2.purchased) {
            thirdInterstitial.loadAd(new AdRequest.Builder().build());
        }
        FirebaseAnalytics.getInstance(this).logEvent("ad_load", null);
    }

    public InterstitialAd firstInterstitial;
    public InterstitialAd secondInterstitial;
    public InterstitialAd thirdInterstitial;

    // Finishes the screen and shows the first loaded interstitial, if any.
    public void finishWithAd() {
        // finish is called first, so the activity ends on every path and the chosen interstitial
        // is shown as it closes.
        finish();
        // With a counter of zero no ad is tried and only the slide-out transition runs.
        if (AdState.getCounter() > 0) {
            if (firstInterstitial != null && firstInterstitial.isLoaded()) {
                AdState.recordShown();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                firstInterstitial.show();
                // The event name has AdState.shownCount appended after recordShown, so a count of
                // 2 logs ad_show2.
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + (AdState.shownCount), null);
            } else if (secondInterstitial != null && secondInterstitial.isLoaded()) {
                AdState.recordShown();

                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                secondInterstitial.show();
                FirebaseAnalytics.getInstance(this).logEvent("ad_show" + (AdState.shownCount), null);
            } else if (thirdInterstitial != null && thirdInterstitial.isLoaded()) {
                AdState.recordShown();

                FirebaseAnalytics.getInstance(this).logEvent("ad_show", null);
                if (!MainActivity2.purchased) {
                    thirdInterstitial.show();
                }
                FirebaseAnalytics.getInstance(this).logEvent("ad_show"+(AdState.shownCount), null);
            } else {
                // No interstitial is loaded, so the screen leaves with the slide-out transition
                // instead.
                overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
            }
        } else {
            overridePendingTransition(R.anim.in_from_left, R.anim.out_to_right);
        }
    }


    /**
     * Clears by replacing the primary clip with an empty plain-text clip. A null service returns
     * early, and any exception from setPrimaryClip is swallowed.
     */
    public void clearClipboard() {
        ClipboardManager clipboard = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);

        if (clipboard == null) {
            return;
        } else {
            try {
                ClipboardManager clipboard1 = (ClipboardManager) getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("", "");
                clipboard1.setPrimaryClip(clip);
            } catch (Exception e) {
            }

        }
    }

    /**
     * Static card marked as checked when the clipboard is cleared, so the screen that set it can
     * show the task as done.
     */
    public static ClipboardCard currentTask;

    public final void clearWithAnimation() {
        // Order matters: the list is emptied and the clipboard cleared before the result view is
        // revealed, and the Lottie view is hidden so it only appears when the reveal ends.
        if (currentTask != null) currentTask.setChecked(true);
        clipTexts.clear();
        clearClipboard();
        findViewById(R.id.lottieviewresult).setVisibility(View.INVISIBLE);

        revealView(findViewById(R.id.bigfileresult), new Animator.AnimatorListener() {

            @Override
            public void onAnimationStart(Animator animation) {
                // On API 22 and lower the native ad view is hidden during the reveal and shown
                // again in onAnimationEnd.
                if (Build.VERSION.SDK_INT <= 22) {
                    findViewById(R.id.adviewresult).setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {
                LottieAnimationView lottieAnimationView = (LottieAnimationView) findViewById(R.id.lottieviewresult);
                lottieAnimationView.setVisibility(View.VISIBLE);
                {
                    {
                        // When no native ad is loaded, the animation is resized to a centred 300
                        // by 300 dp square; otherwise it keeps the size from the layout.
                        if (getNativeAd(ShowClipBoardActivity.this) == null || !getNativeAd(ShowClipBoardActivity.this).isLoaded() ) {
                            RelativeLayout.LayoutParams lp = new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300, ShowClipBoardActivity.this), FormatUtils.dpToPx(300, ShowClipBoardActivity.this));
                            lp.addRule(RelativeLayout.CENTER_IN_PARENT);
                            lottieAnimationView
                                    .setLayoutParams(lp);
                        }
                    }
                }
                lottieAnimationView.playAnimation();

                if (Build.VERSION.SDK_INT <= 22) {
                    findViewById(R.id.adviewresult).setVisibility(View.VISIBLE);
                }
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
     * A null list leaves the views unchanged. An empty list sets the badge to 0 and removes
     * deletetext from the layout.
     */
    public final void updateEmptyState() {
        if (clipTexts != null) {
            if (clipTexts.size() > 0) {
                updateBadge(clipTexts.size());
            } else {
                updateBadge(0);
                findViewById(R.id.deletetext).setVisibility(View.GONE);
            }
        }
    }

    /**
     * Binds the list, then updates the badge from the list size, then loads a large banner into
     * subbottomad inside the list's parent.
     */
    public void loadClips(List<CharSequence> infos) {
        setupAdapter(infos,
                (RecyclerView) findViewById(R.id.recycleview),
                new int[]{0});

        updateEmptyState();
        BannerAd bannerAd = new BannerAd(this,
                "<ADMOB_BANNER_AD_UNIT_ID>", R.id.subbottomad, AdSize.LARGE_BANNER, (ViewGroup) findViewById(R.id.recycleview).getParent(), true);
        bannerAd.loadBanner();
    }

    /**
     * Only the text is bound; isHighlight has no effect on the row.
     */
    public void bindClipItem(ViewHolderOps holder, final CharSequence item, boolean isHighlight) {
        TextView textView = ((TextView) holder.findView(R.id.name));
        textView.setText(item);
    }
    /**
     * Every row uses clip_item under one constant view type. The adapter is stored in the field
     * and also returned.
     */
    public BaseRecyclerAdapter setupAdapter(final List<CharSequence> infos, RecyclerView recyclerView, final int[] flag) {
        adapter = new BaseRecyclerAdapter<CharSequence>(this, infos) {

            @Override
            public void bindViewHolder(final int position, ViewHolderOps holder, final CharSequence item) {
                bindClipItem(holder, item, true);
            }

            @Override
            public int getItemLayoutId(int position) {
                return R.layout.clip_item;
            }

            @Override
            public int getViewType(int position) {
                return 1;
            }
        };
        ((RecyclerView) findViewById(R.id.recycleview)).setLayoutManager(new LinearLayoutManager(this));
        ((RecyclerView) findViewById(R.id.recycleview)).setAdapter(adapter);
        return adapter;
    }

    /**
     * Static accessor used from the animation listener to read this activity's native ad loader.
     */
    public static NativeAdLoader getNativeAd(ShowClipBoardActivity showClipBoardActivity) {
        return showClipBoardActivity.nativeAd;
    }
}
