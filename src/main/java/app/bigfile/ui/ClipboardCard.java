/*
 * Shows a card that counts the texts on the clipboard. runTask reads the primary clip on the UI
 * thread and updates the summary, count text and icons, while refresh redraws those from the list
 * already held. prepareLaunch passes the list and this card to ShowClipBoardActivity through
 * static fields, so it has to run before that activity reads them.
 */
package app.bigfile.ui;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import app.files.browse.FileInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.ShowClipBoardActivity;

import com.mikhaellopez.circularprogressbar.CircularProgressBar;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.ExecutorService;

public class ClipboardCard extends AbstractCleanItem {


	/**
	 * Starts empty and is replaced as a whole by each runTask that reads successfully.
	 */
	public List<CharSequence> clipTexts=new ArrayList<>();
	public ClipboardCard(Context context,int icon, int name) {
		super(context,icon, name);
	}

	@Override
	public void refresh(boolean animate) {
		if (clipTexts!=null) {
			if (clipTexts.size() > 0) {
				// Example: three clipboard texts give FileSizeStat(3, 1L) and the label "3". With
				// no texts, both values are 0.
				setSummary(new FileInfo.FileSizeStat(clipTexts.size(), 1L));
				getSizeText().setText("" + clipTexts.size());

			} else {
				setSummary(new FileInfo.FileSizeStat(0, 0L));
				// This branch also hides the check icon, and the same steps apply when clipTexts
				// is null.
				getSizeText().setVisibility(View.GONE);
				animateInfo();
				getCheckIcon().setVisibility(View.GONE);
			}
		}
		else {
			setSummary(new FileInfo.FileSizeStat(0, 0L));
			getSizeText().setVisibility(View.GONE);
			animateInfo();
			getCheckIcon().setVisibility(View.GONE);
		}

	}

	@Override
	public boolean isEmpty() {
		return true;
	}

	@Override
	public Class getActivityClass() {
		return ShowClipBoardActivity.class;
	}

	@Override
	public void prepareLaunch() {
		ShowClipBoardActivity.clipTexts =clipTexts;

		ShowClipBoardActivity.currentTask =this;
	}

	@Override
	public boolean hasData() {
		return false;
	}

	@Override
	public int getLayoutRes() {
		return R.layout.clipcard;
	}

	@Override
	public synchronized void updateColor() {
		super.updateColor();
		// The topcolor view is optional in the layout; when it exists, it gets a fixed opaque
		// color.
		View view = getContainer().findViewById(R.id.topcolor);
		if (view != null)
			view.setBackgroundColor(0xffef5350);
	}

	@Override
	public void setupViews(ViewGroup convertView) {
		convertView.setVisibility(View.VISIBLE);
		setCircleProgress((CircularProgressBar) convertView.findViewById(R.id.progress));
		setSizeText((TextView) convertView.findViewById(R.id.size));
		setDoneIcon((ImageView) convertView.findViewById(R.id.succ));
		getDoneIcon().setVisibility(View.INVISIBLE);
	}

	@Override
	public void handlePaths(List<String> paths) {
	}



	@Override
	public void runTask(ExecutorService executorService) {
		((Activity)context).runOnUiThread(new Runnable() {
			public void run() {
				// If reading fails, clipTexts keeps its previous list and the display reflects that.
				try {
					clipTexts = getClipboardItems();
				}
				catch(Exception e) {

				}
				if (clipTexts!=null) {
					if (clipTexts.size() > 0) {
						setSummary(new FileInfo.FileSizeStat(clipTexts.size(), 1L));
						getSizeText().setText("" + clipTexts.size());
						// Unlike refresh, this path makes the count visible again, so a card
						// hidden by an empty read shows its count once texts appear.
						getSizeText().setVisibility(View.VISIBLE);
						getDoneIcon().setVisibility(View.INVISIBLE);
					} else {
						setSummary(new FileInfo.FileSizeStat(0, 0L));
						getSizeText().setVisibility(View.GONE);
						animateInfo();
						getCheckIcon().setVisibility(View.GONE);
					}
				}
				else {
					setSummary(new FileInfo.FileSizeStat(0, 0L));
					getSizeText().setVisibility(View.GONE);
					animateInfo();
					getCheckIcon().setVisibility(View.GONE);
				}

			}
		});

	}

	/**
	 * Coerces each clip item to text and keeps the non-empty ones. An item that throws is skipped,
	 * and a missing primary clip gives an empty list.
	 */
	public final List<CharSequence> getClipboardItems() {
		ClipboardManager clipBoard=(ClipboardManager)context.getSystemService(Context.CLIPBOARD_SERVICE);
		ClipData clipData=clipBoard.getPrimaryClip();
		List<CharSequence> items=new ArrayList<CharSequence>();
		if(clipData!=null) {
			for(int i=0;i< clipData.getItemCount();i++) {
				try {
					ClipData.Item item = clipData.getItemAt(i);
					CharSequence text = item.coerceToText(context);
					if (!TextUtils.isEmpty(text)) {
						items.add(text);
					}
				}
				catch(Exception e) {
				}
			}
		}
		return items;
	}
}
