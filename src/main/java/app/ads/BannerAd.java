/*
 * Builds a Google Mobile Ads banner view and loads it into a holder view, which is looked up by
 * containerId inside the given container. The banner is attached on its first successful load, and
 * clearContainer can empty the holder again. When MainActivity2.purchased is set, loadBanner does
 * nothing.
 */
package app.ads;

import android.app.Activity;
import android.view.ViewGroup;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;

public class BannerAd {
	public boolean loaded;
	public Activity activity;

	public AdView adView;

	public String adUnitId;

	public int containerId;

	public ViewGroup container;

	public BannerAd(Activity activity, String adUnitId, int containerId,
			AdSize adSize, ViewGroup container, boolean autoLoad) {
		this.activity = activity;
		this.adUnitId = adUnitId;
		this.containerId = containerId;
		this.container = container;
	}

	/**
	 * Loads a new banner ad
	 */
	public void loadBanner() {
		if(MainActivity2.purchased) {
			return;
		}
		// Each call makes a fresh AdView and resets loaded, so the new view replaces the old one
		// in the holder when it first loads.
		adView = new AdView(activity);
		loaded = false;

		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(adUnitId);

		adView.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				// The loaded flag lets only the first successful load of this view swap the holder's
				// contents; later refreshes keep the view already attached.
				if (!loaded) {
					loaded = true;
					ViewGroup adsHolder = container.findViewById(containerId);
					adsHolder.removeAllViews();
					adsHolder.addView(adView);
				}
			}
		});

		AdRequest adRequest = new AdRequest.Builder()
				.build();

		// purchased is checked a second time just before the request, so no request is sent if it
		// became set while the view was being built.
		if(MainActivity2.purchased) {
			return;
		}
		adView.loadAd(adRequest);
	}

	/**
	 * The holder is looked up on each call, so containerId must still match a descendant of
	 * container.
	 */
	public void clearContainer() {
		ViewGroup adsHolder = container.findViewById(containerId);
		adsHolder.removeAllViews();
	}
}
