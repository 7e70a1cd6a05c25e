/*
 * Shows a scanned set of large files in tabbed lists, lets the user tick files across those lists,
 * and deletes the ticked ones from storage and from the media store. Files arrive either through
 * the static setPreloadedFiles hand-off before launch or from a BigFileScanTask that reports back
 * to onResult, which builds the FileCategories buckets, the pager pages and their adapters. Every
 * list shares one selectedFiles list, so a tick anywhere shows in the delete badge and in the
 * other lists that bindItem is told to refresh. Back presses unwind in a fixed order: detail
 * panel, confirm screen, open sections, then the activity, followed by an interstitial when
 * AdState's counter, raised by each delete here, is above zero. Deletion runs off the UI thread
 * and then prunes every list, bucket and open section of the files actually removed.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.animation.PropertyValuesHolder;
import android.animation.ValueAnimator;
import android.content.ContentProviderOperation;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.content.OperationApplicationException;
import android.graphics.drawable.GradientDrawable;
import android.media.MediaMetadataRetriever;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.RemoteException;
import android.provider.MediaStore;
import android.text.Html;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.OvershootInterpolator;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.ads.AdState;
import app.ads.BannerAd;
import app.ads.NativeAdLoader;
import app.bigfile.ui.AbstractCleanItem;
import app.bigfile.ui.MediaFileType;
import app.blur.ImageInfo;
import app.files.browse.DebugLog;
import app.files.browse.ExcludedFolders;
import app.files.browse.FileCategories;
import app.files.browse.FileInfo;
import app.files.browse.FormatUtils;
import app.thumbnail.IconLoadListener;
import app.thumbnail.IconLoader;
import app.scan.palette.FileColorPalette;
import app.scan.task.BigFileScanTask;
import app.scan.task.ScanCallback;
import app.scan.task.ScanProgress;
import app.ui.widget.ChoiceListener;
import app.ui.widget.GridSpacingDecoration;
import app.ui.widget.SingleChoiceDialog;

import ui.adapter.BaseRecyclerAdapter;
import ui.adapter.ViewHolderOps;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.MainActivity2;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R.anim;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R.id;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R.layout;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R.string;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import com.airbnb.lottie.LottieAnimationView;
import com.flyco.tablayout.SlidingTabLayout;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.InterstitialAd;
import com.google.android.gms.ads.MobileAds;
import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.firebase.perf.FirebasePerformance;
import com.google.firebase.perf.metrics.Trace;

import q.rorbin.badgeview.Badge;
import q.rorbin.badgeview.QBadgeView;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Implements ScanCallback so that the BigFileScanTask started by startScan reports its file list
 * back to onResult.
 */
public class ShowBigFileActivity  extends MyActivity_WithREADWRITE_Permission implements ScanCallback<FileInfo>{
	/**
	 * Number of open category sections, raised by openCategory and lowered by popSection along
	 * with the sections list; handleBack pops a section while this is above zero.
	 */
	public int sectionCount;
	/**
	 * True while the confirm screen from showConfirmView covers the lists; handleBack closes it
	 * before anything except the detail panel.
	 */
	public boolean inConfirmMode;
	/**
	 * Set by setPreloadedFiles so the next onCreate shows preloadedFiles instead of scanning;
	 * onCreate clears it again, so each launch needs a fresh hand-off to skip the scan.
	 */
	public static boolean hasPreloadedFiles;
	/**
	 * Shared across launches: onCreate treats null as nothing to show, onResult replaces it with
	 * the scan result, and startDelete removes deleted files from it in place.
	 */
	public static List<FileInfo> preloadedFiles=new ArrayList<FileInfo>();
	/**
	 * True from showDetailPanel until hideBottomInfo, which only animates the panel away while
	 * this is set.
	 */
	public boolean bottomPanelShown;
	/**
	 * Shows the select-all box over the all-files page; read in onResult and popSection.
	 */
	public static boolean showCheckAll=false;
	/**
	 * Bound to the looper of the thread that constructs the activity, and handed to IconLoader
	 * with each thumbnail request.
	 */
	public Handler handler=new Handler();
	/**
	 * Created lazily by updateBadge on its first call.
	 */
	public Badge badgeView;
	public RecyclerView subTypeList,extensionList;
	/**
	 * Three fallback interstitials loaded in onCreate; handleBack shows the first of them that has
	 * loaded.
	 */
	public InterstitialAd interstitialAd1,interstitialAd2,interstitialAd3;
	public SingleChoiceDialog sortHelper;
	public NativeAdLoader nativeAdHelper;
	/**
	 * The single selection shared by every file list, the confirm screen and the delete. The
	 * contains checks in bindItem and addAllSelected keep duplicates out of it.
	 */
	public List<FileInfo> selectedFiles=new ArrayList<FileInfo>();
	/**
	 * Shows num on a badge pinned to the bottom-start of badgecontainer. Zero clears the text and
	 * sets the background to 0xffffff, whose alpha byte is zero, so the badge turns transparent
	 * instead of being removed.
	 */
	public final void updateBadge(int num)
	{
		if (badgeView==null)
		{
			badgeView=new QBadgeView(this);


			badgeView.setExactMode(true);
			badgeView.setShowShadow(false);
			badgeView.setBadgeGravity(Gravity.BOTTOM|Gravity.START);
			badgeView.setGravityOffset(0.0f, 0.0f, true);
			// The badge is bound only once, on first use, so later calls change only its text and
			// colours.
			badgeView.bindTarget(findViewById(id.badgecontainer));
		}
		if (num!=0)
		{
			badgeView.setShowShadow(true);
			badgeView.setBadgeBackgroundColor(0xffe84e40);
			badgeView.setBadgeNumber(num);
		}else
		{
			badgeView.setShowShadow(false);
			badgeView.setBadgeText("");
			badgeView.setBadgeBackgroundColor(0xffffff);
		}
	}
	@Override
	public int getLayoutId() {
		return layout.bigfile_showfiles;
	}

	@Override
	public boolean keepsSystemBars() {
		return false;
	}
	/**
	 * Joins the three pieces into one HTML string with toHighlight bold and coloured, then parses
	 * it into styled text; setupCategoryList uses it to mark the download folder inside a path.
	 */
	public static CharSequence highlightPath(String root,String toHighlight,String leaf)
	{
		return Html.fromHtml(root+"<b><font color='#536DFE'>"+toHighlight+"</font></b>"+leaf);
	}
	/**
	 * One open category section on the sections stack: its bucket, the adapter showing it, and
	 * whether its select-all box is ticked, so popSection can restore that box later.
	 */
	public  class SectionEntry
	{
		/**
		 * Mirrors the select-all box for this section and is written by that section's check-all
		 * handler.
		 */
		public boolean checked;
		public FileCategories.CategoryBucket bucket;
		public BaseRecyclerAdapter adapter;
		public SectionEntry(boolean checked,FileCategories.CategoryBucket bucket,RecyclerView list,BaseRecyclerAdapter adapter) {
			this.checked=checked;
			this.bucket=bucket;
			this.adapter=adapter;
		}
	}

	/**
	 * Built once in onResult from the first file list; refreshAdapters re-runs its categorize
	 * after each delete.
	 */
	public FileCategories fileCategories;
	public SlidingTabLayout tabLayout;
	public ViewPager viewPager;
	public RecyclerView allFileList,newFileList,typeList,dirList;
	public RecyclerView subFileList;
	/**
	 * Static hand-off from the launching screen. onCreate leaves at once when it is null;
	 * otherwise it supplies the title, the canShow confirm rule and the delete trace name.
	 */
	public static AbstractCleanItem cleanItem;
	/**
	 * subCategory is the last folder opened in tree mode, typeCategory the last bucket opened from
	 * a category list, and currentCategory whichever of them was opened last. startDelete prunes
	 * the first two, and the select-all handler of openCategory works on the third.
	 */
	public FileCategories.CategoryBucket subCategory,typeCategory,currentCategory;
	public boolean categoryChanged;
	/**
	 * Static layout switches read each time an item is bound: grid mode uses the grid item in a
	 * three-column grid; otherwise video mode uses the video row layout.
	 */
	public static boolean isVideoMode;
	public static boolean isGridMode;
	/**
	 * Builds the confirm-screen adapter over items, which showConfirmView passes as selectedFiles
	 * itself, so later calls only need notifyDataSetChanged. Items are bound without checkboxes
	 * and with no other lists to refresh.
	 */
	public void setupConfirmAdapter(List<FileInfo> items,RecyclerView view)
	{
		confirmAdapter=new BaseRecyclerAdapter<FileInfo>(this,items) {
			@Override
			public int getViewType(int position) {
				return 1;
			}

			@Override
			public int getItemLayoutId(int viewType) {
				if (isGridMode)
					return layout.video_item_grid;
				else if (isVideoMode)
					return layout.video_item_row;
				else
					return layout.bigfile_item;
			}

			@Override
			public void bindViewHolder(int position, ViewHolderOps helper, FileInfo item) {
				bindItem(helper,item,false,new int[]{},false,items);
			}
		};
		// List mode drops the grid spacing. Grid mode adds spacing only when the list has no
		// decoration yet, so repeated setups do not stack it.
		if (!isGridMode)
		{
			view.setLayoutManager(new WrapContentLinearLayoutManager(this));
			int decorationCount=view.getItemDecorationCount();
			for (int i=0;i<decorationCount;i++)
				view.removeItemDecorationAt(i);

		}
		else
		{
			view.setLayoutManager(new WrapContenGridLayoutManager(this,3));

			if (view.getItemDecorationCount()==0)
				view.addItemDecoration(new GridSpacingDecoration(this, 3,0xff000000, true));
		}
		view.setAdapter(confirmAdapter);
	}
	/**
	 * When set, the detail panel underlines the folder path, and a tap on the path opens that
	 * folder as a tree section.
	 */
	public static boolean underlinePath;
	/**
	 * Static switches for the next launch: which pager tabs exist, and whether onResult ticks
	 * every file at start.
	 */
	public static boolean showNewFileTab,showTypeTab=true,showExtensionTab=true,showDirTab=true,selectAllByDefault;
	/**
	 * Styles the tab strip and names its tabs in the same order, and under the same conditions,
	 * that setupViewPager adds pages, so tab i always labels page i. The new-files tab, when
	 * present, is tab 0, which is why the count bubble goes on index 0.
	 */
	public void setupTabs()
	{
		tabLayout=findViewById(R.id.tl_3);
		tabLayout.setTextSelectColor(0xffff6633);
		tabLayout.setTextUnselectColor(0xffc8c3c2);
		tabLayout.setIndicatorCornerRadius(5);
		tabLayout.setIndicatorHeight(3);
		tabLayout.setTextsize(16);
		tabLayout.setIndicatorColor(0xffff6633);
		tabLayout.setTextBold(1);
		List<String> titles=new ArrayList<String>();
		if (fileCategories.selectedBucket.count>0&&showNewFileTab)
			titles.add((String)getText(string.newfile));
		titles.add((String)getText(string.allfiles));
		if (showTypeTab)
			titles.add((String)getText(string.type));
		if (showDirTab)
			titles.add((String)getText(string.dir));
		if (showExtensionTab)
			titles.add((String)getText(string.extension));
		tabLayout.setViewPager(viewPager,titles.toArray(new String[0]));
		// Opens on the all-files tab whatever comes before it: index 1 when the new-files tab
		// exists, else 0.
		tabLayout.setCurrentTab(titles.indexOf((String)getText(string.allfiles)));
		try {
			if (fileCategories.selectedBucket.count > 0&&showNewFileTab) {
				tabLayout.showMsg(0, fileCategories.selectedBucket.count);
				// Moves the bubble further for wider counts: 100 or more gets 15, 10 to 99 gets
				// 12, and a single digit keeps whatever margin was already set.
				if (fileCategories.selectedBucket.count >= 100)
					tabLayout.setMsgMargin(0, 15, 5);
				else if (fileCategories.selectedBucket.count >= 10)
					tabLayout.setMsgMargin(0, 12, 5);
			}
		}catch (Exception e){}
	}
	/**
	 * Inflates a separate recycler page for each of the five lists, even for tabs that are off,
	 * but puts only the enabled ones into the pager. Each page is the inflated root, reached
	 * through its list's parent.
	 */
	public void setupViewPager()
	{
		viewPager=findViewById(id.viewpager);
		LayoutInflater inflater=getLayoutInflater();

		allFileList=inflater.inflate(layout.recyclerview,null).findViewById(id.recyclerView);
		typeList=inflater.inflate(layout.recyclerview,null).findViewById(id.recyclerView);
		newFileList=inflater.inflate(layout.recyclerview,null).findViewById(id.recyclerView);
		extensionList=inflater.inflate(layout.recyclerview,null).findViewById(id.recyclerView);
		dirList=inflater.inflate(layout.recyclerview,null).findViewById(id.recyclerView);
	    ArrayList<View> pages=new ArrayList<View>();
		if (fileCategories.selectedBucket.count > 0&&showNewFileTab)
		pages.add((ViewGroup) newFileList.getParent());
		pages.add((ViewGroup) allFileList.getParent());

		if (showTypeTab)
			pages.add((ViewGroup) typeList.getParent());
		if (showDirTab)
			pages.add((ViewGroup) dirList.getParent());
		if (showExtensionTab)
			pages.add((ViewGroup) extensionList.getParent());
		// Serves the prebuilt pages: instantiateItem attaches the stored view and returns it as
		// its own key, destroyItem detaches it, and isViewFromObject compares by identity, so
		// pages are reused and never rebuilt.
		PagerAdapter adapter=new PagerAdapter() {
			@Override
			public int getCount() {
				return pages.size();
			}

			@Override
			public void destroyItem(ViewGroup container, int position, Object object) {
				container.removeView(pages.get(position));
			}

			@Override
			public Object instantiateItem(ViewGroup container, int position) {
				container.addView(pages.get(position));
				return pages.get(position);
			}

			@Override
			public boolean isViewFromObject(View view, Object object) {
				return view==object;
			}
		};
		viewPager.setAdapter(adapter);

	}

	/**
	 * Slides up the bottom detail card for one file, with its name, size, date, folder and an open
	 * action, over a dimmed layer that closes the card on tap. The thumbnail card stays hidden
	 * until IconLoader reports; on failure the coloured extension badge shows instead and the file
	 * is marked as failed.
	 */
	public void showDetailPanel(final FileInfo item)
	{ bottomPanelShown=true;
		final View iconCard=findViewById(id.bottomiconcard);
		// An empty listener still makes the card clickable, so taps on it are consumed instead of
		// reaching the views beneath.
		iconCard.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
			}
		});
		findViewById(id.openfile).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomInfo();
				ExcludedFolders.openFile(ShowBigFileActivity.this,item);
			}
		});
		iconCard.setVisibility(View.INVISIBLE);
		final ImageView icon=findViewById(id.bottomicon);
		final View extension=findViewById(id.bottomextension);
		if (extension!=null)
			extension.setVisibility(View.INVISIBLE);

		final TextView extensionView=findViewById(id.buttomfileextension);
		if (extensionView!=null) {

			extensionView.setText(item.getIconExtension());
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(FileColorPalette.colorFor(this,item.getExtension()));
			gradientDrawable.setCornerRadius(10);

			extensionView.setBackground(gradientDrawable);
		}

		if (icon!=null)
		{
			icon.setImageBitmap(null);
			icon.setVisibility(View.GONE);
			IconLoader.loadThumbnailWithHandlerOrSkip(this,icon,false,item, 10, new IconLoadListener() {
				@Override
				public void onSuccess() {
					if (iconCard!=null)
						iconCard.setVisibility(View.VISIBLE);
					if (icon!=null)
						icon.setVisibility(View.VISIBLE);
					if (extension!=null)
						extension.setVisibility(View.GONE);
				}

				@Override
				public void onFailure() {
					iconCard.setVisibility(View.VISIBLE);
					extension.setVisibility(View.VISIBLE);
					item.setIconLoadFailed(true);
				}
			},handler);
		}
		final View blackLayer= findViewById(id.blacklayer);
		PropertyValuesHolder propertyValuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0, 0.2f);
		// Dims the layer to 20 percent in 300 ms; hideBottomInfo runs the reverse in 100 ms.
		ObjectAnimator.ofPropertyValuesHolder(findViewById(id.blacklayer), propertyValuesHolderAlpha).setDuration(300).start();
		blackLayer.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				hideBottomInfo();
			}
		});
		View bottomInfo =  findViewById(id.bottominfo);

		setTextViewText(id.bottomname, item.getTitle());

		setTextViewFileSize(id.bottomsize,   item.getSize());
		setTextViewText(id.bottomdate,  item.getDateText());
		if (underlinePath)

			((TextView)findViewById(id.bottompath)).setText(Html.fromHtml("<u>"+item.getParentDirPath()+"</u>"));
		else
			((TextView)findViewById(id.bottompath)).setText(Html.fromHtml(item.getParentDirPath()));
		// The path acts only when underlinePath is on, matching the underline drawn above; the
		// folder opens as a tree section.
		findViewById(id.bottompath).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (underlinePath) {
					hideBottomInfo();
					openCategory(item.getBucket(), true);
				}

			}
		});
		// The panel starts one panel height below its resting place so it enters from the bottom
		// edge; the overshoot of 1.5 carries it briefly past rest before it settles.
		PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat
				("translationY", bottomInfo.getHeight(), 0f);
		ValueAnimator bottomToTop=ObjectAnimator.ofPropertyValuesHolder(findViewById(id.bottominfo), propertyValuesHolderY).setDuration(500);
		bottomToTop.setInterpolator(new OvershootInterpolator(1.5f));
		// Visibility is set when the animation starts, because hideBottomInfo leaves both views
		// INVISIBLE.
		bottomToTop.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animation) {
				bottomInfo.setVisibility(View.VISIBLE);
				blackLayer.setVisibility(View.VISIBLE);
			}

			@Override
			public void onAnimationEnd(Animator animation) {

			}

			@Override
			public void onAnimationCancel(Animator animation) {

			}

			@Override
			public void onAnimationRepeat(Animator animation) {

			}
		});

		bottomToTop.start();
		// Twelve keyframes over 800 ms give eleven steps of about 73 ms each: the bottom card
		// fades out in the first step, stays hidden, and comes back in the last, so it blinks out
		// while the panel rises.
		propertyValuesHolderAlpha = PropertyValuesHolder.ofFloat (
				View.ALPHA, 1,0,0,0,0,0,0,0,0,0,0,1);
				ValueAnimator bottomCardFade=ObjectAnimator.ofPropertyValuesHolder
						(findViewById(id.bottomcard), propertyValuesHolderAlpha).setDuration(800);
		bottomCardFade.addListener(new Animator.AnimatorListener() {
			@Override
			public void onAnimationStart(Animator animator) {

			}

			@Override
			public void onAnimationEnd(Animator animator) {

			}

			@Override
			public void onAnimationCancel(Animator animator) {

			}

			@Override
			public void onAnimationRepeat(Animator animator) {

			}
		});
		bottomCardFade.start();


	}

	/**
	 * Reverses showDetailPanel only while the panel is up, so an extra call does nothing visible.
	 * When the slide ends the views become INVISIBLE rather than GONE, so the panel keeps its
	 * measured height for the next showDetailPanel.
	 */
	public void hideBottomInfo()
	{
		if (bottomPanelShown) {
			final View blackLayer= findViewById(id.blacklayer);
			PropertyValuesHolder propertyValuesHolderAlpha = PropertyValuesHolder.ofFloat("alpha", 0.2f,0);
			ObjectAnimator hideblack=ObjectAnimator.ofPropertyValuesHolder(findViewById(id.blacklayer), propertyValuesHolderAlpha).setDuration(100);
			hideblack.start();
			final View bottomInfo = findViewById(id.bottominfo);
			PropertyValuesHolder propertyValuesHolderY = PropertyValuesHolder.ofFloat
					("translationY", 0, bottomInfo.getHeight());
			ValueAnimator mainToBottom=ObjectAnimator.ofPropertyValuesHolder(findViewById(id.bottominfo), propertyValuesHolderY).setDuration(300);
			mainToBottom.setInterpolator(new AccelerateDecelerateInterpolator());
			mainToBottom.addListener(new Animator.AnimatorListener() {
				@Override
				public void onAnimationStart(Animator animator) {

				}

				@Override
				public void onAnimationEnd(Animator animator) {
					bottomInfo.setVisibility(View.INVISIBLE);
					blackLayer.setVisibility(View.INVISIBLE);

				}

				@Override
				public void onAnimationCancel(Animator animator) {

				}

				@Override
				public void onAnimationRepeat(Animator animator) {

				}
			});
			mainToBottom.start();
		}
		// Cleared even when nothing was shown, so the next back press moves on to the next level.
		bottomPanelShown=false;
	}
	/**
	 * Builds a file adapter, attaches it to view and returns it so callers can keep it as
	 * allFilesAdapter, newFilesAdapter, subFilesAdapter or subTypesAdapter. indices names the
	 * other lists bindItem refreshes when a box changes: 0 is the new-files list, 1 the all-files
	 * list, 2 the tree sub-list. showPreview forces grid tiles in a three-column grid, and taps on
	 * them then open the image preview instead of the detail panel.
	 */
	public BaseRecyclerAdapter createFileAdapter(List<FileInfo> items,RecyclerView view,final int[] indices,final boolean showPreview)
	{

		BaseRecyclerAdapter adapter=new BaseRecyclerAdapter<FileInfo>(ShowBigFileActivity.this,items) {
			@Override
			public int getViewType(int position) {
				return 1;
			}

			@Override
			public int getItemLayoutId(int viewType) {
				if (isGridMode||showPreview)
					return layout.video_item_grid;
				else
				if (isVideoMode)
					return layout.video_item_row;
				else
					return layout.bigfile_item;
			}
			@Override
			public void bindViewHolder(int position, ViewHolderOps helper, FileInfo item) {
				bindItem(helper,item,true,indices,showPreview,items);
			}
		};
		if (!isGridMode&&!showPreview)
		{
			view.setLayoutManager(new WrapContentLinearLayoutManager(this));
			int decorationCount=view.getItemDecorationCount();
			for (int i=0;i<decorationCount;i++)
				view.removeItemDecorationAt(i);

		}
		else
		{

			view.setLayoutManager(new WrapContenGridLayoutManager(this,3));
			if (view.getItemDecorationCount()==0)
				view.addItemDecoration(new GridSpacingDecoration(this, 3, 0xff000000, true));
		}
		view.setAdapter(adapter);
		return adapter;
	}
	/**
	 * Reads a media file's duration off the UI thread, writes it into the row's duration label and
	 * caches successes in durationCache. A failed read returns 0 and is not cached, so the next
	 * bind of that file tries again.
	 */
	public class VideoDurationTask extends AsyncTask<Void,Void,Long>
	{
		public TextView view;
		public FileInfo file;
		public VideoDurationTask(TextView view,FileInfo file)
		{
			this.view=view;
			this.file=file;
		}
		@Override
		public Long doInBackground(Void... voids) {

			MediaMetadataRetriever metaRetriever= new MediaMetadataRetriever();
			try {
				if (file.getPath()!=null)
				metaRetriever.setDataSource(file.getPath());
				// extractMetadata gives the duration in milliseconds as text; a null or
				// non-numeric value throws here and falls through to the catch, ending in 0.
				long duration=Long.parseLong(metaRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_DURATION));
				durationCache.put(file,duration);
				return duration;
			}catch (Exception e)
			{

			}
			finally {


				try {
					// Released in finally so the retriever is freed on success and failure alike;
					// errors from release are ignored.
					metaRetriever.release();
				}catch (Exception e){}
			}
			return 0L;
		}

		@Override
		public void onPostExecute(Long duration) {
			// bindItem tags the label with the file it shows, so a result for a row since recycled
			// to another file is dropped; zero means no duration and leaves the label hidden.
			if (view.getTag()==file && duration!=0) {
				try {
					view.setVisibility(View.VISIBLE);
					view.setText(FormatUtils.formatDuration(duration));
				}catch (Exception e){}
			}
		}
	}
	/**
	 * Written from background tasks and read during binding on the UI thread, which is why the map
	 * is synchronized. Keys are FileInfo objects, so lookups depend on FileInfo's equals and
	 * hashCode.
	 */
	public Map<FileInfo, Long> durationCache=Collections.synchronizedMap(new HashMap<FileInfo, Long>());
	/**
	 * Fills one file row or tile from item and wires its checkbox and tap area. Every view is
	 * looked up and null-checked because the three item layouts hold different subsets of views.
	 * With showCheckbox off the box is hidden; files is the list a tap opens in the image preview.
	 */
	public void bindItem(ViewHolderOps helper,final FileInfo item,boolean showCheckbox,final int[] indices,boolean preview,final List<FileInfo> files)
	{
		TextView nameView= (TextView)helper.findView(id.name);
		TextView dateView= (TextView)helper.findView(id.date);
		if (nameView!=null)
		{
			// APK rows show the data path instead of the title.
			if ("apk".equals(item.getExtension()))

			nameView.setText(item.getDataPath());
			else
				nameView.setText(item.getTitle());
		}
		TextView sizeView=(TextView)helper.findView(id.size);
		if (sizeView!=null)
			sizeView.setText(""+item.resolveSizeText(ShowBigFileActivity.this));
		if (dateView!=null)
		{
			if ("apk".equals(item.getExtension()))
			{
				// install state of the apk
				switch (item.kind)
				{
					// A kind outside 1 to 3 matches no case and leaves whatever text the recycled
					// row already had.
					case 1:
						dateView.setText(string.notinstalled);
						break;
					case 2:
						dateView.setText(string.newversion);
						break;
					case 3:
						dateView.setText(string.installed);
						break;
				}
			}
			else
			dateView.setText(item.getDateText());
		}
		ImageView icon=(ImageView)helper.findView(R.id.icon);
		View extention=helper.findView(id.extention);
		if (extention!=null)
			extention.setVisibility(View.VISIBLE);

		final  TextView extensionView=(TextView)helper.findView(id.fileextension);
		if (extensionView!=null)
		{

			extensionView.setText(item.getIconExtension());
			GradientDrawable gradientDrawable = new GradientDrawable();
			gradientDrawable.setColor(FileColorPalette.colorFor(this,item.getExtension()));
			gradientDrawable.setCornerRadius(10);

			extensionView.setBackground(gradientDrawable);
		}
		final TextView videolength=(TextView)helper.findView(id.videolength);
		if (videolength!=null)
		{
			// The label starts hidden and is tagged with this file, so a duration task started for
			// an earlier file on this recycled row cannot write into it.
			videolength.setVisibility(View.INVISIBLE);
			videolength.setTag(item);
			// A cached duration shows at once. With no cache entry, a task starts only for file
			// types 2 and 3; a cached zero keeps the label hidden.
			Long dur=durationCache.get(item);
			if (dur==null)
			{
				if (item.getFileType()==3||item.getFileType()==2)
					new VideoDurationTask(videolength,item).execute();
			}
			else if(dur!=0)
			{
				try{
					videolength.setText(FormatUtils.formatDuration(dur));
					videolength.setVisibility(View.VISIBLE);
				}catch (Exception e){}
			}

		}
		final View brokenThumb=helper.findView(id.brokenthumb);
		if (brokenThumb!=null)
			brokenThumb.setVisibility(View.INVISIBLE);
		if (icon!=null) {

			// The old bitmap is cleared first so a recycled row never shows another file's picture
			// while this one loads; the icon is hidden only if this file's thumbnail has not
			// loaded before.
			icon.setImageBitmap(null);
			if (!item.isThumbnailLoaded())
			{
				icon.setVisibility(View.INVISIBLE);
			}

			if (extention!=null)
				extention.setVisibility(View.INVISIBLE);
			// Inside this branch isGridMode||preview is false, so rows pass false and 10 to
			// IconLoader. Grid tiles and previews pass true and 0, keep the icon visible while
			// loading, and show the broken-thumbnail marker if loading fails.
			if (!isGridMode&&!preview)
			{
				IconLoader.loadThumbnailWithHandlerOrSkip(ShowBigFileActivity.this, icon, (isGridMode||preview), item, (isGridMode||preview)?0:10, new IconLoadListener() {
					@Override
					public void onSuccess() {
						if (icon != null)
							icon.setVisibility(View.VISIBLE);
						if (extention != null)
							extention.setVisibility(View.INVISIBLE);
						item.setThumbnailLoaded(true);
					}

					@Override
					public void onFailure() {
						if (extention != null)
							extention.setVisibility(View.VISIBLE);
						item.setIconLoadFailed(true);

					}
				},handler);

			}else {
				if (icon != null)
					icon.setVisibility(View.VISIBLE);


				IconLoader.loadThumbnailWithHandlerOrSkip(ShowBigFileActivity.this, icon, (isGridMode||preview), item, (isGridMode||preview)?0:10, new IconLoadListener() {
					@Override
					public void onSuccess() {
						if (icon != null)
							icon.setVisibility(View.VISIBLE);
						if (extention != null)
							extention.setVisibility(View.INVISIBLE);
						item.setThumbnailLoaded(true);
						if (brokenThumb!=null)
							brokenThumb.setVisibility(View.INVISIBLE);
					}

					@Override
					public void onFailure() {
						if (extention != null)
							extention.setVisibility(View.VISIBLE);
						if (icon != null)
							icon.setVisibility(View.INVISIBLE);
						item.setIconLoadFailed(true);
						if (brokenThumb!=null)
							brokenThumb.setVisibility(View.VISIBLE);

					}
				},handler);
			}
		}

		final CheckBox box=(CheckBox)helper.findView(id.check);
		View checkClick=helper.findView(id.checkclick);
		if (box!=null)
		{
			if (showCheckbox) {
				box.setVisibility(View.VISIBLE);
				// A no-op listener goes on before setChecked, so the listener left on a recycled
				// box by its previous file does not fire and change that file's selection.
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					}
				});
				box.setChecked(selectedFiles.contains(item));
				if (checkClick!=null)
				checkClick.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View view) {
						// Tapping the checkclick area toggles the box, which then runs the
						// listener set below.
						box.setChecked(!box.isChecked());
					}
				});
				box.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						// Ticking adds the file and pulses the clean button; either way the badge
						// and total update, then the lists named in indices refresh so the same
						// file shows the same state there. For example, the all-files list passes
						// {0}, so a tick there refreshes the new-files list.
						if (isChecked) {
							if (!selectedFiles.contains(item))
								selectedFiles.add(item);
							animateCleanButton();
						} else {
							selectedFiles.remove(item);
						}
						updateDeleteButton();
						for (int i : indices) {
							if (i == 0) {
								if (newFilesAdapter != null)
									newFilesAdapter.notifyDataSetChanged();
							}
							if (i == 1) {
								if (allFilesAdapter != null)
									allFilesAdapter.notifyDataSetChanged();
							}
							if (i == 2) {
								if (subFilesAdapter != null)
									subFilesAdapter.notifyDataSetChanged();
							}

						}
					}
				});
			}
			else
				box.setVisibility(View.INVISIBLE);
		}
		View clickArea=helper.findView(id.clickablearea);
		if (clickArea!=null)
			clickArea.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// Grid and preview tiles open the full-screen preview over their whole list;
					// rows open the detail panel.
					if (isGridMode||preview)
						openImagePreview(item,files);
					else
						showDetailPanel(item);
				}
			});

	}
	/**
	 * Hands the whole list to ImagePreviewActivity through its static fields, one ImageInfo per
	 * file, with videos flagged and deleting turned off. The start image is the one equal to
	 * selected; if none matches, currentImageInfo keeps whatever it held before.
	 */
	public void openImagePreview(FileInfo selected,List<FileInfo> files)
	{
		List<ImageInfo> images=new ArrayList<ImageInfo>();
		for (FileInfo file:files)
		{
			ImageInfo image=new ImageInfo(file.getPath());
			images.add(image);
			image.mediaItem=file;
			if (ExcludedFolders.isVideo(file))
				image.setVideo(true);
			if (selected.equals(file))
				ImagePreviewActivity.currentImageInfo=image;
		}
		ImagePreviewActivity.showDelete=false;
		ImagePreviewActivity.imageInfoList=images;
		Intent intent=new Intent();
		intent.setClass(this,ImagePreviewActivity.class);
		startActivity(intent);
	}
	/**
	 * Refreshes list only when it and its adapter exist, so lists whose page was never given an
	 * adapter are skipped.
	 */
	public final void notifyAdapter(RecyclerView list)
	{
		if (list!=null&&list.getAdapter()!=null)
			list.getAdapter().notifyDataSetChanged();
	}
	/**
	 * Sorts files in place, scrolls list back to the top and refreshes it; a null list still gets
	 * its data sorted.
	 */
	public void sortList(final List<FileInfo> files,RecyclerView list,int order)
	{
		FileInfo.sortFiles(files,order);
		if (list!=null)
		{try{
			list.scrollToPosition(0);
		}catch (Exception e){}
			if (list.getAdapter()!=null)
				list.getAdapter().notifyDataSetChanged();
		}
	}

	/**
	 * Runs on the delete task's background thread. Deletes each selected file from storage,
	 * reports the ones removed to MainActivity2.collectDeletedNames, then removes their
	 * media-store rows in one batch and returns the files actually deleted.
	 */
	public List<FileInfo> deleteFiles()
	{
		ArrayList<FileInfo> deleted=new ArrayList<FileInfo>();
		if (selectedFiles==null)
			return deleted;
		// Works on a copy, so ticks made on the UI thread during the delete cannot change the list
		// being walked.
		ArrayList<FileInfo> list=new ArrayList<FileInfo>();
		list.addAll(selectedFiles);
		for (FileInfo item:list)
		{
			if (item!=null)
			{
				File file=new File(item.getPath());
			try {
				// Only a file that is really gone counts as deleted: the others keep their
				// media-store row and stay listed.
				if (file.delete())
					deleted.add(item);
			}catch (Exception e){}}
			DebugLog.log("delete file="+item);
		}
		MainActivity2.collectDeletedNames(deleted);
		ContentResolver cr = getContentResolver();
		ArrayList<ContentProviderOperation> operationList = new ArrayList<ContentProviderOperation>();
		for (FileInfo item:deleted)
		{
			// Rows are deleted by id from the external files table, skipping ids 0 and -1.
			// MediaStore.Audio.Media._ID is the shared _id column, so it matches rows of any media
			// type.
			if (item != null&&item.getId()!=0 &&item.getId()!=-1)
			operationList.add(ContentProviderOperation.newDelete(MediaStore.Files.getContentUri("external")).withSelection(MediaStore.Audio.Media._ID+" =? ", new String[]{item.getId()+""}).build());
		}
		// A failed batch is only logged; the files are already gone from storage and are still
		// returned as deleted.
		try {
			cr.applyBatch(MediaStore.AUTHORITY, operationList);
		} catch (OperationApplicationException e) {
			e.printStackTrace();
		} catch (RemoteException e) {
			e.printStackTrace();
		}
		return deleted;
	}
	/**
	 * Deletes the selection in the background behind a progress view, then prunes every list and
	 * bucket and reveals the result screen with its animation. AdState.increment raises the
	 * counter that handleBack checks before showing an interstitial.
	 */
	public void startDelete()
	{
		AdState.increment();
		new AsyncTask<Void,Void,List<FileInfo>>() {
			@Override
			public void onPostExecute(List<FileInfo> deleted) {
				// A result that arrives after the activity has started closing is dropped, and its
				// views are left untouched.
				if (isFinishing())
					return;
				// The selection becomes the files really deleted, so every list below keeps the files
				// whose delete failed, and a box ticked or cleared during the delete changes nothing.
				selectedFiles.clear();
				selectedFiles.addAll(deleted);
				// Removing the files from preloadedFiles before refreshAdapters means the type,
				// extension and folder buckets are rebuilt without them.
				preloadedFiles.removeAll(selectedFiles);
				refreshAdapters(preloadedFiles);
				allFilesAdapter.notifyDataSetChanged();
				FileCategories.CategoryBucket newBucket=fileCategories.selectedBucket;
				if (newBucket.count>0)
				{
					// The new-files bucket is pruned here on the UI thread, like preloadedFiles
					// above, from which refreshAdapters rebuilt the categories.
					newBucket.files.removeAll(selectedFiles);
					if (newFilesAdapter!=null)
						newFilesAdapter.notifyDataSetChanged();
				}
				if (subCategory!=null)
				{
					subCategory.files.removeAll(selectedFiles);
					if (subFileList!=null&&subFileList.getAdapter()!=null)
						subFileList.getAdapter().notifyDataSetChanged();
				}
				if (typeCategory!=null)
				{
					typeCategory.files.removeAll(selectedFiles);
					if (subTypeList!=null&&subTypeList.getAdapter()!=null)
						subTypeList.getAdapter().notifyDataSetChanged();
				}
				// Cleared again so nothing stays ticked after a delete and the badge returns to
				// zero.
				selectedFiles.clear();
				updateDeleteButton();
				// close the sections left without files, from the top down to the first one that
				// still has files
				if (sections!=null)
					for (int i=sections.size()-1;i>=0;i--)
					{
						SectionEntry section=sections.get(i);
						if (section!=null&&section.bucket!=null&&section.bucket.files.size()==0)
							popSection();
						else
							break;
					}
				revealView(findViewById(id.bigfileresult), new Animator.AnimatorListener() {
					@Override
					public void onAnimationEnd(Animator animator) {
						// On API 22 and below, the result ad view is hidden while the reveal runs
						// and shown once it ends.
						if (Build.VERSION.SDK_INT<=22)
							findViewById(id.adviewresult).setVisibility(View.VISIBLE);
						findViewById(id.deleteprogress).setVisibility(View.GONE);
						LottieAnimationView lottieView=findViewById(id.lottieviewresult);
						lottieView.setVisibility(View.VISIBLE);
						// without a native ad the animation takes the middle of the screen
						if (nativeAdHelper==null||!nativeAdHelper.isLoaded())
						{
							// A 300 dp square, converted to pixels for this screen.
							RelativeLayout.LayoutParams params=new RelativeLayout.LayoutParams(FormatUtils.dpToPx(300f,ShowBigFileActivity.this),FormatUtils.dpToPx(300f,ShowBigFileActivity.this));
							params.addRule(RelativeLayout.CENTER_IN_PARENT);
							lottieView.setLayoutParams(params);
						}
						lottieView.setSpeed(1.7f);
						lottieView.playAnimation();
						// Leaves confirm mode so the next back press skips the confirm screen.
						hideConfirmView();
					}

					@Override
					public void onAnimationStart(Animator animator) {
						if (Build.VERSION.SDK_INT<=22)
							findViewById(id.adviewresult).setVisibility(View.INVISIBLE);
					}

					@Override
					public void onAnimationCancel(Animator animator) {

					}

					@Override
					public void onAnimationRepeat(Animator animator) {

					}
				});
			}

			@Override
			public void onPreExecute() {
				super.onPreExecute();
				// Before the background work, the result animation is hidden, the progress view
				// shown, and both delete buttons hidden, so they cannot be tapped while deleting.
				findViewById(id.lottieviewresult).setVisibility(View.INVISIBLE);
				findViewById(id.deleteprogress).setVisibility(View.VISIBLE);
				findViewById(id.confirmbottom).setVisibility(View.INVISIBLE);
				findViewById(id.bottomcard).setVisibility(View.INVISIBLE);
			}

			@Override
			public List<FileInfo> doInBackground(Void... voids) {
				FirebasePerformance performance=FirebasePerformance.getInstance();
				AbstractCleanItem item=cleanItem;
				// The performance trace is named after the clean item's title, or "delete" when
				// there is no clean item, and spans only the deletion.
				Trace trace=performance.newTrace(item!=null?(String)getText(item.getTitleRes()):"delete");
				trace.start();
				cleanItem.setChecked(true);
				List<FileInfo> deleted=deleteFiles();
				trace.stop();
				return deleted;
			}
		}.execute();
	}
	/**
	 * Adds each file that is not already selected, keeping selectedFiles free of duplicates; a
	 * duplicate would otherwise count twice in the badge and in the total size.
	 */
	public void addAllSelected(List<FileInfo> files)
	{
		for (FileInfo item:files)
		{
			if (!selectedFiles.contains(item))
				selectedFiles.add(item);
		}
	}

	/**
	 * Re-categorizes files into fileCategories and refreshes the type, extension and folder pages
	 * that have adapters.
	 */
	public void refreshAdapters(final List<FileInfo> files)
	{
		fileCategories.categorize(this,files);
		if (typeList!=null&&typeList.getAdapter()!=null)
		{

			typeList.getAdapter().notifyDataSetChanged();
		}
		if (extensionList!=null&&extensionList.getAdapter()!=null)
			extensionList.getAdapter().notifyDataSetChanged();
		if (dirList!=null&&dirList.getAdapter()!=null)
			dirList.getAdapter().notifyDataSetChanged();
	}

	@Override
	public void onBackPressed() {
		handleBack();
	}
	/**
	 * Closes one level per press in this order: the detail panel, the confirm screen, the top open
	 * section. Only when none is open does the activity finish.
	 */
	public final void handleBack()
	{
		if (bottomPanelShown)
		{
			hideBottomInfo();
			return;
		}
		if (inConfirmMode)
		{
			hideConfirmView();
			return;
		}
		if (sectionCount>0)
		{
			popSection();
			return;
		}
		finish();
		// After finishing, an interstitial shows only if AdState's counter is above zero, trying
		// the three ads in order and showing the first that has loaded. For example, with the
		// counter at 1, ad 1 not loaded and ad 2 loaded, ad 2 shows. Each show is recorded and
		// logged as ad_show and as ad_show followed by the shown count; when no ad shows, the
		// activity slides out to the right.
		if (AdState.getCounter()>0)
			if (interstitialAd1!=null&&interstitialAd1.isLoaded()) {
				AdState.recordShown();
				FirebaseAnalytics.getInstance(this).logEvent("ad_show",null);
				interstitialAd1.show();
				FirebaseAnalytics.getInstance(this).logEvent("ad_show"+AdState.shownCount,null);
			}
		    else
			if (interstitialAd2!=null&&interstitialAd2.isLoaded()) {
				AdState.recordShown();
				FirebaseAnalytics.getInstance(this).logEvent("ad_show",null);
				interstitialAd2.show();
				FirebaseAnalytics.getInstance(this).logEvent("ad_show"+AdState.shownCount,null);
			}
			else {
				if (interstitialAd3!=null&&interstitialAd3.isLoaded()) {
					AdState.recordShown();
					FirebaseAnalytics.getInstance(this).logEvent("ad_show",null);
					interstitialAd3.show();
					FirebaseAnalytics.getInstance(this).logEvent("ad_show"+AdState.shownCount,null);
				}else
				overridePendingTransition(anim.in_from_left,anim.out_to_right);
			}
		else {
			overridePendingTransition(anim.in_from_left,anim.out_to_right);
		}
	}
	/**
	 * Loading begins with the base class's storage permission request.
	 */
	public void startLoading()
	{
		requestStoragePermission();
	}
	/**
	 * Without a clean item or a file list, sends the user to MainActivity2 and stops. Otherwise
	 * wires the buttons and the sort chooser, then either starts loading or shows the preloaded
	 * list, and loads the ads. Interstitials load only when MainActivity2.purchased is false,
	 * while the native result ad is always refreshed.
	 */
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// nothing to show without a clean item and its files
		if (cleanItem==null||preloadedFiles==null)
		{

			startActivity(new Intent(this,MainActivity2.class));
			finish();
			return;
		}
		findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		// The completion callback is empty, so the ads below are requested without waiting for
		// initialization to finish.
		MobileAds.initialize(this, new OnInitializationCompleteListener() {
			@Override
			public void onInitializationComplete(InitializationStatus initializationStatus) {

			}
		});
		nativeAdHelper =new NativeAdLoader(this,id.adviewresult,"ca-app-pub-0000000000000000/0000000001",layout.nativeadbig, new NativeAdLoader.FailureListener() {
			@Override
			public void onFailed() {
			}
		});
		nativeAdHelper.refresh();
		CheckBox checkAll=findViewById(id.checkall);
		// Hidden until a section opens or onResult decides to show it.
		checkAll.setVisibility(View.GONE);
		findViewById(R.id.bottomcard).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (selectedFiles!=null&&selectedFiles.size()>0) {
					// With a selection, cleanItem.canShow chooses between the confirm screen and
					// deleting at once; with an empty selection the tap is ignored.
					if (cleanItem.canShow())
						showConfirmView();
					else
						startDelete();
				}
			}
		});
		findViewById(id.cancelconfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				hideConfirmView();
			}
		});
		findViewById(id.result_ok).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				findViewById(id.result).setVisibility(View.INVISIBLE);
				findViewById(id.result).setClickable(false);
				// After the result is dismissed, an empty file list leaves the screen through
				// handleBack.
				if (preloadedFiles.size()<=0)
					handleBack();
			}
		});
		findViewById(id.bottominfo).setVisibility(View.INVISIBLE);

		findViewById(id.doconfirm).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startDelete();
			}
		});

		sortHelper=new SingleChoiceDialog();
		// Each pick from the six sort options re-sorts every list through onSortChanged; onResult
		// later applies the index that getSavedIndex returns.
		sortHelper.bindToView(this, id.sort, "bigfile_sort", 2, new ChoiceListener() {
			@Override
			public void onChoice(int index) {
				onSortChanged(index);
			}
		},string.sortbysizedown, string.sortbysizeup,string.sortbydatedown, string.sortbydateup,string.sortbynamedown, string.sortbynameup);
		// A preloaded list is shown at once; otherwise loading starts with the permission request.
		// The flag is then cleared, so the next launch scans unless setPreloadedFiles is called
		// again.
		if (!hasPreloadedFiles)
			startLoading();
		else if (preloadedFiles!=null)
				onResult(preloadedFiles);
		hasPreloadedFiles=false;
		if (cleanItem!=null)
		setTitleRes(cleanItem.titleRes);
		interstitialAd1=new InterstitialAd(this);
		interstitialAd1.setAdUnitId("ca-app-pub-0000000000000000/0000000002");

		interstitialAd1.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugLog.log("ad1loaded");
			}

			@Override
			public void onAdClosed() {

			}
		});
		// Each interstitial is requested only when not purchased; handleBack checks isLoaded, so
		// an ad that was never requested is never shown.
		if(!MainActivity2.purchased) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd1.loadAd(adRequest);
		}
		interstitialAd2=new InterstitialAd(this);
		interstitialAd2.setAdUnitId("ca-app-pub-0000000000000000/0000000003");
		interstitialAd2.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugLog.log("ad2loaded");
			}

			@Override
			public void onAdClosed() {

			}
		});

		if(!MainActivity2.purchased) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd2.loadAd(adRequest);
		}
		interstitialAd3=new InterstitialAd(this);
		interstitialAd3.setAdUnitId("ca-app-pub-0000000000000000/0000000004");
		interstitialAd3.setAdListener(new AdListener() {
			@Override
			public void onAdLoaded() {
				super.onAdLoaded();
				DebugLog.log("ad2loaded");
			}

			@Override
			public void onAdClosed() {

			}
		});
		if(!MainActivity2.purchased) {
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			interstitialAd3.loadAd(adRequest);
		}
		FirebaseAnalytics.getInstance(this).logEvent("ad_load",null);
	}

	/**
	 * Syncs the badge and the total-size label with selectedFiles: two files of 1,000 and 2,500
	 * bytes give a badge of 2 and the formatted size of 3,500 bytes. No selection hides the label
	 * and clears the badge. The new-files bubble is hidden only when newFilesAdapter exists, so
	 * there is a tab 0 that carried one.
	 */
	public final void updateDeleteButton()
	{
		if (selectedFiles!=null)
		if (selectedFiles.size()>0)
		{
			updateBadge(selectedFiles.size());
			long totalsize=0;
			for (FileInfo item:selectedFiles)
			{
				totalsize+=item.getSize();
			}
			setTextViewFileSize(R.id.deletetext,totalsize);
			findViewById(R.id.deletetext).setVisibility(View.VISIBLE);
		}else{
			updateBadge(0);
			findViewById(R.id.deletetext).setVisibility(View.GONE);
		}
		// The badge counts the files currently in the selected bucket, so it shrinks after a
		// delete and goes once none is left, unlike setupTabs, which uses the bucket's count.
		if (fileCategories.selectedBucket.files.size()>0&&showNewFileTab)
		try {
			tabLayout.showMsg(0, fileCategories.selectedBucket.files.size());
			if (fileCategories.selectedBucket.files.size()>=100)
				tabLayout.setMsgMargin(0, 15, 5);
			else
			if (fileCategories.selectedBucket.files.size()>=10)
				tabLayout.setMsgMargin(0, 12, 5);
		}catch(Exception e){e.printStackTrace();}
		else if (newFilesAdapter!=null&&showNewFileTab)
			tabLayout.hideMsg(0);
	}

	/**
	 * Leaves confirm mode, swapping the confirm list, its bar and its bottom buttons back for the
	 * normal list, title bar and bottom card.
	 */
	public void hideConfirmView()
	{
		inConfirmMode=false;
		findViewById(R.id.recyclerView).setVisibility(View.VISIBLE);
		ViewGroup recyclerViewParent=(ViewGroup)findViewById(R.id.selected_confirm_recycleview).getParent();

		recyclerViewParent.setVisibility(View.GONE);
		findViewById(R.id.bottomcard).setVisibility(View.VISIBLE);
		findViewById(R.id.confirmbottom).setVisibility(View.INVISIBLE);
		findViewById(R.id.titlebar).setVisibility(View.VISIBLE);
		findViewById(R.id.confirmbar).setVisibility(View.INVISIBLE);
	}
	/**
	 * Pulses the clean button to 1.2 times its size and back over 550 ms.
	 */
	public void animateCleanButton()
	{
			ValueAnimator scaleAnim=ObjectAnimator.ofPropertyValuesHolder(findViewById(id.cleanbutton),
					PropertyValuesHolder.ofFloat("scaleX",1,1.2f,1),
					PropertyValuesHolder.ofFloat("scaleY",1,1.2f,1));
			scaleAnim.setDuration(550);
			scaleAnim.start();
	}

	/**
	 * Enters confirm mode, the reverse of hideConfirmView, and shows the total size of the
	 * selection, skipping null entries. The confirm adapter is built on first use over
	 * selectedFiles and only refreshed after that. Each call puts a new banner in place of the
	 * previous one, loaded only when not purchased.
	 */
	public void showConfirmView()
	{
		inConfirmMode=true;
		findViewById(R.id.recyclerView).setVisibility(View.GONE);
		ViewGroup recyclerViewParent=(ViewGroup)findViewById(R.id.selected_confirm_recycleview).getParent();

		recyclerViewParent.setVisibility(View.VISIBLE);
		findViewById(R.id.bottomcard).setVisibility(View.INVISIBLE);
		findViewById(R.id.confirmbottom).setVisibility(View.VISIBLE);
		findViewById(R.id.titlebar).setVisibility(View.INVISIBLE);
		findViewById(R.id.confirmbar).setVisibility(View.VISIBLE);
		TextView confirmText=findViewById(R.id.confirmbarsize);
		long totalSize=0;
		if (selectedFiles!=null)
		for (FileInfo item:selectedFiles)
		{
			if (item!=null)
			totalSize+=item.getSize();
		}
		confirmText.setText(FormatUtils.formatFileSize(this,totalSize));
		if (confirmAdapter==null)
			setupConfirmAdapter(selectedFiles,(RecyclerView)findViewById(R.id.selected_confirm_recycleview));
		else
			confirmAdapter.notifyDataSetChanged();


		AdView adView=new AdView(this);
		adView.setAdSize(AdSize.LARGE_BANNER);
		adView.setAdUnitId("ca-app-pub-0000000000000000/0000000005");
		ViewGroup adContainer=(ViewGroup)findViewById(id.select_bottomad2);
		adContainer.removeAllViews();
		adContainer.addView(adView);
		AdRequest adRequest = new AdRequest.Builder()
				.build();
			if(!MainActivity2.purchased)
			adView.loadAd(adRequest);
	}

	/**
	 * A linear layout manager that logs and swallows an IndexOutOfBoundsException thrown during
	 * layout instead of letting it crash the activity; WrapContenGridLayoutManager below does the
	 * same for grids.
	 */
	public  class WrapContentLinearLayoutManager extends LinearLayoutManager {

		public WrapContentLinearLayoutManager(Context context) {
			super(context);
		}


		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Log.e("TAG","meet a IOOBE in RecyclerView");
			}
		}
	}
	public  class WrapContenGridLayoutManager extends GridLayoutManager {

		public WrapContenGridLayoutManager(Context context,int spancount) {
			super(context,spancount);
		}


		@Override
		public void onLayoutChildren(RecyclerView.Recycler recycler, RecyclerView.State state) {
			try {
				super.onLayoutChildren(recycler, state);
			} catch (IndexOutOfBoundsException e) {
				Log.e("TAG","meet a IOOBE in RecyclerView");
			}
		}
	}
	public BaseRecyclerAdapter confirmAdapter;

	/**
	 * Applies order to the all-files list, to each open section's list, and to every bucket
	 * through sortAll, then refreshes the category pages. The new-files list always gets order 2
	 * whatever order is chosen, so it keeps one fixed order.
	 */
	public void onSortChanged(int order)
	{




		sortList(preloadedFiles,allFileList,order);
		if (fileCategories!=null&&fileCategories.selectedBucket.count>0)
			sortList(fileCategories.selectedBucket.files,newFileList, 2);

		if (fileCategories!=null)
			fileCategories.sortAll(order);
		if (subCategory!=null)
		sortList(subCategory.files,subFileList,order);
		if (typeCategory!=null)
		{
			sortList(typeCategory.files, subTypeList, order);
		}
		notifyAdapter(dirList);


		notifyAdapter(typeList);
		notifyAdapter(extensionList);
	}
	/**
	 * Shows buckets as tiles or rows with an icon, a name, a file count, a total size and, where
	 * the layout has one, the bucket's path; tapping one opens it as a non-tree section. layoutId
	 * picks both the item layout and the colouring: type tiles take a colour from colors by
	 * position, extension tiles one from FileColorPalette by extension name.
	 */
	public void setupCategoryList(List<FileCategories.CategoryBucket> items, RecyclerView list,boolean grid,final int layoutId)
	{
		BaseRecyclerAdapter adapter=new BaseRecyclerAdapter<FileCategories.CategoryBucket>(this,items) {
			@Override
			public int getViewType(int position) {
				return 1;
			}

			@Override
			public int getItemLayoutId(int viewType) {
				return layoutId;
			}

			@Override
			public void bindViewHolder(int position, ViewHolderOps helper, final FileCategories.CategoryBucket item) {
				if (item.iconRes!=0)
					if (helper.findView(id.icon)!=null)
						helper.setImageRes(R.id.icon, item.iconRes);
				String name=item.name;
				// A bucket without a name shows its title resource instead.
				if (name==null)
					helper.setTextRes(id.name,item.titleRes);
				else
					helper.setText(id.name,name);

				helper.setText(id.num,item.count+"");
				helper.setText(id.size, FormatUtils.formatFileSize(ShowBigFileActivity.this,item.getTotalSize()));
				TextView pathView= (TextView) helper.findView(id.path);
				if (pathView!=null) {
					pathView.setText(item.getTitle());
					// highlight the download folder inside the path
					if (cleanItem instanceof MediaFileType)
					{
						int downloadPathIndex=-1;
						try{
							// Finds "/download" ignoring case and bolds the eight letters after
							// the slash. For "/storage/emulated/0/Download/a.mp4" the index is 19,
							// so the root is "/storage/emulated/0/", the highlight "Download" and
							// the leaf "/a.mp4". Any exception leaves the plain path already set.
							downloadPathIndex=item.getTitle().toLowerCase().indexOf("/download");
							if (downloadPathIndex!=-1)
							{
								pathView.setText(highlightPath(item.getTitle().substring(0,downloadPathIndex+1),item.getTitle().substring(downloadPathIndex+1,downloadPathIndex+9),item.getTitle().substring(downloadPathIndex+9)));
							}
						}catch (Exception e){}
					}
				}
				View topColor=helper.findView(id.topcolor);
				if (layoutId==layout.type_item_new&&topColor!=null)
					topColor.setBackgroundColor(colors[position]);
				ImageView typeIcon=(ImageView)helper.findView(id.typeicon);
				if (typeIcon!=null)
					typeIcon.setImageResource(item.iconRes);
				helper.findView(id.clickablearea).setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						openCategory(item,false);
					}
				});

				if (layoutId==layout.extension_item)
				{
					helper.findView(id.topcolor).setBackgroundColor(FileColorPalette.colorFor(ShowBigFileActivity.this,item.name));
				}

			}
		};
		if (grid)
			list.setLayoutManager(new WrapContenGridLayoutManager(ShowBigFileActivity.this,3));
		else
			list.setLayoutManager(new ShowBigFileActivity.WrapContentLinearLayoutManager(this));
		list.setAdapter(adapter);
	}
	/**
	 * Opens category's files as a new section over the pager and pushes it on the sections stack.
	 * A tree section, opened from a folder path, uses file_sub_recycleview and refreshes lists 0,
	 * 1 and 2 on a tick. Other sections use sub_recycleview, refresh lists 0 and 1, and switch to
	 * preview tiles for buckets of file type 1 or 3. Each opening replaces that list's banner and
	 * resets the select-all box for the new section.
	 */
	public void openCategory(FileCategories.CategoryBucket category, boolean treeModel)
	{
		currentCategory=category;
		final List<FileInfo> items=category.files;
		categoryChanged=false;
		sectionCount++;
		SectionEntry newSection;
		RecyclerView sectionList;
		if (!treeModel)
		{
			subTypeList = (RecyclerView) findViewById
					(id.sub_recycleview);
			sectionList=subTypeList;

			BaseRecyclerAdapter subtypesAdapter=createFileAdapter(items, subTypeList,new int[]{0,1},category.getFileType()==3||category.getFileType()==1);
			subTypesAdapter=subtypesAdapter;
			newSection=new SectionEntry(false,category,subTypeList,subtypesAdapter);
			typeCategory=category;

			AdView adView=new AdView(this);
			adView.setAdSize(AdSize.LARGE_BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000006");
			ViewGroup adContainer=(ViewGroup)findViewById(id.subbottomad);
			adContainer.removeAllViews();
			adContainer.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			if(!MainActivity2.purchased)
			adView.loadAd(adRequest);

		}
		else
		{
			subFileList = (RecyclerView) findViewById
					(id.file_sub_recycleview);
			BaseRecyclerAdapter adapter = createFileAdapter(items, subFileList,new int[]{0,1,2},false);
			subFilesAdapter = adapter;
			sectionList=subFileList;
			newSection=new SectionEntry(false,category,subFileList,adapter);
			subCategory=category;
			AdView adView=new AdView(this);
			adView.setAdSize(AdSize.LARGE_BANNER);
			adView.setAdUnitId("ca-app-pub-0000000000000000/0000000006");
			ViewGroup adContainer=(ViewGroup)findViewById(R.id.filesubbottomad2);
			adContainer.removeAllViews();
			adContainer.addView(adView);
			AdRequest adRequest = new AdRequest.Builder()
					.build();
			if(!MainActivity2.purchased)
			adView.loadAd(adRequest);

		}

		findViewById(id.back).setVisibility(View.VISIBLE);
		findViewById(id.back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				handleBack();
			}
		});
		sections.add(newSection);
		CheckBox checkAll=findViewById(id.checkall);
		checkAll.setVisibility(View.VISIBLE);
		// A no-op listener goes on before setChecked(false), so resetting the box does not run the
		// previous section's handler and deselect that section's files.
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

			}
		});
		checkAll.setChecked(false);
		checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				// The handler works on the currentCategory field, which holds this section's
				// bucket until another section is opened.
				newSection.checked=isChecked;
				if (!isChecked)
					selectedFiles.removeAll(currentCategory.files);
				else
					addAllSelected(currentCategory.files);
				updateDeleteButton();
				animateCleanButton();
				sectionList.getAdapter().notifyDataSetChanged();
			}
		});
		((ViewGroup)sectionList.getParent()).setVisibility(View.VISIBLE);
		TextView titleView=findViewById(R.id.title);
		if (category.titleRes!=0)
			titleView.setText(category.titleRes);
		else
			titleView.setText(category.name);
	}
	public static void setDebugFlag(boolean flag)
	{
	}
	@Override
	public void onPermissionGranted() {
	}
	@Override
	public void onPermissionDenied() {
	}
	/**
	 * Guards startScan so the scan runs at most once per activity instance.
	 */
	public boolean loadingStarted;
	/**
	 * Starts the scan once, with a ScanProgress that shows the loading view at start and hides it
	 * at the end; the task reports to onResult through this activity as its callback.
	 */
	@Override
	public void startScan() {
		if (loadingStarted)
			return;
		loadingStarted=true;
		ScanProgress progress=new ScanProgress(this, 0) {
			@Override
			public void onStarted() {
				findViewById(id.loading).setVisibility(View.VISIBLE);
			}
			@Override
			public void onFinished() {
				findViewById(id.loading).setVisibility(View.GONE);
			}
		};
		new BigFileScanTask(this, progress, this).execute();
	}

	/**
	 * Stores the list in preloadedFiles and, on the first call only, builds the categories, pages,
	 * tabs, adapters, banners and the all-files select-all handler. Every call ends by applying
	 * the saved sort order.
	 */
	@Override
	public void onResult(List<FileInfo> files)
	{
		findViewById(id.loading).setVisibility(View.GONE);
		preloadedFiles=files;
		if (fileCategories==null)
		{
			fileCategories = new FileCategories();
			fileCategories.categorize(this, files);

			setupViewPager();
			// The tab strip shows only when a type, folder or extension tab is on; otherwise it is
			// hidden.
			if (showDirTab||showExtensionTab||showTypeTab)
				setupTabs();
			else
			{



				tabLayout=findViewById(R.id.tl_3);
				tabLayout.setVisibility(View.GONE);
			}


			BaseRecyclerAdapter adapter=createFileAdapter(preloadedFiles,allFileList,new int[]{0},false);
			allFilesAdapter=adapter;
			// The new-files adapter and its banner exist only when the selected bucket has files.
			if (fileCategories.selectedBucket.count>0)
			{
				adapter = createFileAdapter(fileCategories.selectedBucket.files,newFileList,new int[]{1},false);
				newFilesAdapter=adapter;
				BannerAd newBannerad=new BannerAd(this,"ca-app-pub-0000000000000000/0000000007",id.bbottomad, AdSize.LARGE_BANNER,(ViewGroup)newFileList.getParent(),false);
				newBannerad.loadBanner();


			}
			if (showExtensionTab)
			{
				setupCategoryList(fileCategories.getExtensionBuckets(),extensionList,true, layout.extension_item);
				BannerAd adBanner=new BannerAd(this,"ca-app-pub-0000000000000000/0000000006",id.bbottomad, AdSize.LARGE_BANNER,(ViewGroup)extensionList.getParent(),false);
				adBanner.loadBanner();
			}
			if (showDirTab)
			{
				setupCategoryList(fileCategories.folderBuckets,dirList,false, layout.bigfile_dir_item_new);
				BannerAd adBanner=new BannerAd(this,"ca-app-pub-0000000000000000/0000000005",id.bbottomad, AdSize.LARGE_BANNER,(ViewGroup)dirList.getParent(),false);
				adBanner.loadBanner();
			}
			if (showTypeTab)
			{
				setupCategoryList(fileCategories.getBuckets(),typeList,true, layout.type_item_new);
				BannerAd adBanner=new BannerAd(this,"ca-app-pub-0000000000000000/0000000008",id.bbottomad, AdSize.LARGE_BANNER,(ViewGroup)typeList.getParent(),false);
				adBanner.loadBanner();

			}
			BannerAd adBanner=new BannerAd(this,"ca-app-pub-0000000000000000/0000000009",id.bbottomad, AdSize.LARGE_BANNER,(ViewGroup)allFileList.getParent(),true);
			adBanner.loadBanner();
			CheckBox checkAll=findViewById(id.checkall);
			// Kept in allFilesCheckListener so popSection can put it back when the last section
			// closes.
			checkAll.setOnCheckedChangeListener(allFilesCheckListener=new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (!isChecked)
						selectedFiles.removeAll(preloadedFiles);
					else
						addAllSelected(preloadedFiles);
					updateDeleteButton();
					animateCleanButton();
					allFileList.getAdapter().notifyDataSetChanged();
				}
			});
			// Ticking the box here runs the handler above, so every file starts selected.
			if (selectAllByDefault)
checkAll.setChecked(true);
			if (showCheckAll)
			{
				checkAll.setVisibility(View.VISIBLE);
			}
		}
		 onSortChanged(sortHelper.getSavedIndex(this));
		if (preloadedFiles!=null)
			for (FileInfo fileInfo:preloadedFiles)
			DebugLog.log("\n\n"+fileInfo);

	}


	/**
	 * Stack of open sections, top last; openCategory pushes onto it and popSection pops from it.
	 */
	public List<SectionEntry> sections=new ArrayList<SectionEntry>();
	public CompoundButton.OnCheckedChangeListener allFilesCheckListener;
	/**
	 * Seven colours for type tiles, picked by position in setupCategoryList.
	 */
	public int colors[]={0xfff4511e,0xff6666ff,0xffff5252,0xfff57f17,0xff689f38,0xff3399ff,0xff7e57c2};
	public BaseRecyclerAdapter allFilesAdapter,subFilesAdapter,subTypesAdapter,newFilesAdapter;
	/**
	 * Called before launch to pass a ready list; onCreate then shows that list without scanning.
	 */
	public static void setPreloadedFiles(List<FileInfo> files)
	{
		preloadedFiles=files;
		hasPreloadedFiles=true;
	}
	/**
	 * Closes the top section. A visible tree list is hidden first, otherwise the non-tree list. If
	 * one section is left after a tree section closes, that section's select-all state, handler
	 * and title come back. Once neither list is visible, the all-files select-all handler and the
	 * screen title return.
	 */
	public void popSection()
	{
		TextView titleView=findViewById(R.id.title);
		sectionCount--;
		sections.remove(sections.size()-1);
		ViewGroup subFileListParent=((ViewGroup) findViewById(R.id.file_sub_recycleview).getParent());
		ViewGroup subTypeListParent=(ViewGroup)findViewById(R.id.sub_recycleview).getParent();
		if (subFileListParent.getVisibility()==View.VISIBLE)
		{
			subFileListParent.setVisibility(View.GONE);
			if (sections.size()==1) {
				SectionEntry existingSection = sections.get(0);
				FileCategories.CategoryBucket existingCategory = existingSection.bucket;
				final CheckBox checkAll = findViewById(R.id.checkall);
				checkAll.setVisibility(View.VISIBLE);
				checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					}
				});
				// The box is set while a no-op listener is installed, so its state comes back
				// without adding or removing files.
				checkAll.setChecked(existingSection.checked);
				checkAll.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						existingSection.checked = isChecked;
						if (!isChecked)
							selectedFiles.removeAll(existingSection.bucket.files);
						else
							addAllSelected(existingSection.bucket.files);
						updateDeleteButton();
						animateCleanButton();
						existingSection.adapter.notifyDataSetChanged();
					}
				});
				if (existingCategory.titleRes != 0)
					titleView.setText(existingCategory.titleRes);
				else
					titleView.setText(existingCategory.name);
			}
		}
		else if (subTypeListParent.getVisibility()==View.VISIBLE)
		{
			subTypeListParent.setVisibility(View.GONE);
		}
		if (subFileListParent.getVisibility()==View.GONE&&subTypeListParent.getVisibility()==View.GONE)
		{
			CheckBox checkAll=findViewById(id.checkall);
			// The all-files handler comes back instead of the closed section's one.
			checkAll.setOnCheckedChangeListener(null);
			// Ticked only when there is at least one file and every file is selected; containsAll
			// on an empty list is true and would otherwise tick it.
			checkAll.setChecked(!preloadedFiles.isEmpty()&&selectedFiles.containsAll(preloadedFiles));
			checkAll.setOnCheckedChangeListener(allFilesCheckListener);
			if (showCheckAll)
				checkAll.setVisibility(View.VISIBLE);
			else
				checkAll.setVisibility(View.GONE);
			titleView.setText(titleResId);
		}

	}
}
