/*
 * Loads a unified native ad for an activity and shows it in the holder whose id is containerId. On
 * success, the ad is stored, replacing and destroying any earlier one, and layoutId is inflated.
 * bindAdView then fills in the ad's assets, and the inflated view becomes the holder's only child.
 * A failure sets failed, and while failed is set this loader ignores success callbacks until
 * refresh clears it. When MainActivity2.purchased is set, no request is sent, a loaded ad is not
 * added to the holder, and the failure listener is not told.
 */
package app.ads;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.files.browse.DebugLog;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdLoader;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.VideoOptions;
import com.google.android.gms.ads.formats.MediaView;
import com.google.android.gms.ads.formats.NativeAdOptions;
import com.google.android.gms.ads.formats.UnifiedNativeAd;
import com.google.android.gms.ads.formats.UnifiedNativeAdView;

public class NativeAdLoader {
	/**
	 * Set on the first successful load and never cleared in this class; isLoaded reports it.
	 */
	public boolean loaded;
	public boolean failed;
	public Activity activity;

	public String adUnitId;

	public int layoutId;

	public int containerId;

	public FailureListener listener;
	/**
	 * The ad this loader currently owns; storeNativeAd destroys it when a newer one arrives.
	 */
	public UnifiedNativeAd nativeAd;

	public NativeAdLoader(Activity activity, int containerId,
			String adUnitId, int layoutId, FailureListener listener) {
		this.activity = activity;
		this.adUnitId = adUnitId;
		this.layoutId = layoutId;
		this.containerId = containerId;
		this.listener = listener;
	}

	/**
	 * Loads a native ad.
	 */
	public final void loadAd() {
		AdLoader.Builder builder = new AdLoader.Builder(activity, adUnitId);

		builder.forUnifiedNativeAd(new UnifiedNativeAd.OnUnifiedNativeAdLoadedListener() {
			@Override
			public void onUnifiedNativeAdLoaded(UnifiedNativeAd unifiedNativeAd) {
				// A success that comes after this loader recorded a failure is dropped, so nothing
				// is stored or shown.
				if(failed) {
					return;
				}
				loaded = true;
				storeNativeAd(NativeAdLoader.this, unifiedNativeAd);
				ViewGroup adsHolder = activity.findViewById(containerId);
				UnifiedNativeAdView adView = (UnifiedNativeAdView) activity.getLayoutInflater()
						.inflate(layoutId,
						null);
				populateView(NativeAdLoader.this, unifiedNativeAd, adView);
				// The holder is emptied even when purchased is set, so in that case it is left
				// with no children.
				adsHolder.removeAllViews();
				if(!MainActivity2.purchased) {
					adsHolder.addView(adView);
				}
			}
		});
		// Video assets start muted.
		VideoOptions videoOptions = new VideoOptions.Builder()
				.setStartMuted(true)
				.build();
		NativeAdOptions adOptions = new NativeAdOptions.Builder()
				.setVideoOptions(videoOptions)
				.build();
		builder.withNativeAdOptions(adOptions);

		AdLoader adLoader = builder.withAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				DebugLog.log("adfailed"+errorCode);
				// failed is set whatever the purchased flag is. The listener is called only when
				// it is non-null and purchased is false.
				failed = true;
				if(listener != null)
					if(!MainActivity2.purchased) {
						listener.onFailed();
					}
			}
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugLog.log("onAdLoaded");
			}
		}).build();
		// No request is sent when purchased is set, so neither callback runs for this call.
		if(!MainActivity2.purchased) {
			AdRequest req = new AdRequest.Builder()
					.addTestDevice("B3EEABB8EE11C2BE770B684D95219ECB")
					.build();

			adLoader.loadAd(req);
		}
	}

	public void clearContainer() {
		ViewGroup adsHolder = activity.findViewById(containerId);
		adsHolder.removeAllViews();
	}

	/**
	 * Destroys the previously held ad before storing the new one and returns the new ad.
	 */
	public static UnifiedNativeAd storeNativeAd(NativeAdLoader loader, UnifiedNativeAd ad) {
		// The ad shown before a refresh is released once the new one takes its place.
		if(loader.nativeAd != null) {
			loader.nativeAd.destroy();
		}
		loader.nativeAd = ad;
		return ad;
	}

	/**
	 * Each refresh builds a new loader; the failed flag is reset, so a prior failure does not block
	 * a later success.
	 */
	public void refresh() {
		failed = false;
		if(!MainActivity2.purchased) {
			loadAd();
		}
	}

	public static void populateView(NativeAdLoader loader, UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		loader.bindAdView(nativeAd, adView);
	}

	public boolean isLoaded() {
		return loaded;
	}


	public interface FailureListener {
		void onFailed();
	}

	/**
	 * The inflated layout must contain views with ids ad_media, ad_headline, ad_advertiser,
	 * ad_call_to_action and ad_app_icon. Each optional asset that is null has its view hidden with
	 * GONE. setNativeAd is called last, once every asset view is registered.
	 */
	public final void bindAdView(UnifiedNativeAd nativeAd, UnifiedNativeAdView adView) {
		// Set the media view.
		MediaView mediaView = adView.findViewById(R.id.ad_media);
		adView.setMediaView(mediaView);
		adView.getMediaView().setMediaContent(nativeAd.getMediaContent());

		// Set other ad assets.
		adView.setHeadlineView(adView.findViewById(R.id.ad_headline));
		adView.setAdvertiserView(adView.findViewById(R.id.ad_advertiser));

		adView.setCallToActionView(adView.findViewById(R.id.ad_call_to_action));
		adView.setIconView(adView.findViewById(R.id.ad_app_icon));

		if (nativeAd.getHeadline() != null) {
			((TextView) adView.getHeadlineView()).setText(nativeAd.getHeadline());
		} else {
			adView.getHeadlineView().setVisibility(View.GONE);
		}

		if (nativeAd.getAdvertiser() != null) {
			((TextView) adView.getAdvertiserView()).setText(nativeAd.getAdvertiser());
		} else {
			adView.getAdvertiserView().setVisibility(View.GONE);
		}

		DebugLog.log("icon="+adView.getIconView());
		if (nativeAd.getIcon() == null) {
			adView.getIconView().setVisibility(View.GONE);
		} else {
			// The icon drawable is set only when the icon view is an ImageView; any other view
			// type keeps its layout content.
			if (adView.getIconView() instanceof ImageView) {
				((ImageView) adView.getIconView()).setImageDrawable(
						nativeAd.getIcon().getDrawable());
			}
		}

		if (nativeAd.getCallToAction() == null) {
			adView.getCallToActionView().setVisibility(View.GONE);

		} else {
			// Made visible here, while headline and advertiser rely on the visibility set in the
			// inflated layout.
			adView.getCallToActionView().setVisibility(View.VISIBLE);
			((TextView) adView.getCallToActionView()).setText(nativeAd.getCallToAction());
		}


		adView.setNativeAd(nativeAd);
	}
}
