/*
 * Finds APK archives through a media query on the apk extension, then checks each found archive
 * against the installed packages. For each archive, scanApk stores the version code and app label
 * on its FileInfo and sets kind to 1, 2 or 3. onDataLoaded then filters the list in place with
 * acceptsType, which keeps only kind 3 here; subclasses change that filter.
 */
package app.bigfile.ui;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import app.files.browse.FileInfo;
import app.media.MediaQueryBuilder;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile.ShowBigFileActivity;

import java.util.ArrayList;
import java.util.List;

public class ApkFileType extends BaseFileType {
	public ApkFileType(Context context, int icon, int name) {
		super(context,  icon, name);
	}


	/**
	 * Always returns null; its results are written into f. Any exception while reading the archive
	 * is swallowed, which leaves f's earlier fields as they were.
	 */
	public static String scanApk(Context context, FileInfo f, String path) {
		String packageName = null;
		PackageManager pm = context.getPackageManager();
		try {
			PackageInfo pi = pm.getPackageArchiveInfo(path, PackageManager.GET_ACTIVITIES);
			if (pi != null) {
				ApplicationInfo ai = pi.applicationInfo;
				// Points the application info at the archive file so that getApplicationLabel can
				// read the label from it.
				ai.sourceDir = path;
				ai.publicSourceDir = path;
				packageName = ai.packageName;
				int versionCode = pi.versionCode;
				f.setIndex(versionCode);

				String name = pm.getApplicationLabel(ai).toString();
				if (!TextUtils.isEmpty(name)) {
					f.setDataPath(name);
				} else {
					f.setDataPath(f.getTitle());
				}
				// 3: installed with same or newer version, 2: archive is newer, 1: not installed
				try {
					PackageInfo pi2 = pm.getPackageInfo(packageName, 0);
					// Example: an archive with versionCode 5 gets kind 3 if version 7 is installed
					// and kind 2 if version 4 is installed.
					if (versionCode <= pi2.versionCode) {
						f.kind = 3;
					} else {
						f.kind = 2;
					}
				} catch (PackageManager.NameNotFoundException e) {
					f.kind = 1;
				}


			}
		} catch (Exception e) {
		}
		return null;
	}

	@Override
	public boolean canShow() {
		return false;
	}

	@Override
	public String getSelection() {
		return MediaQueryBuilder.extensionsWhere(new String[]{"apk"});
	}



	@Override
	public void onDataLoaded(List<FileInfo> data) {
		// With null data the method returns without changes.
		if (data == null)
			return;

		for (FileInfo f : data) {
			scanApk(context, f, f.getPath());
		}
		List<FileInfo> results = new ArrayList<>();
		for (FileInfo f : data) {
			if (acceptsType(f.kind)) {
				results.add(f);
			}
		}
		// Filtering is done in place, so a caller holding this list sees only the accepted
		// entries.
		data.clear();
		data.addAll(results);

	}

	@Override
	public void prepareLaunch() {
		super.prepareLaunch();
		ShowBigFileActivity.setDebugFlag(true);

	}

	@Override
	public boolean selectAllByDefault() {
		return true;
	}

	@Override
	public boolean isPreviewable() {
		return true;
	}

	@Override
	public boolean hasPendingFiles() {
		return true;
	}

	public boolean acceptsType(int type) {
		return type == 3;
	}

	@Override
	public boolean showDirTab() {
		return false;
	}

	@Override
	public boolean showCheckAll() {
		return true;
	}

	@Override
	public boolean showNewFileTab() {
		return false;
	}

	@Override
	public boolean showTypeTab() {
		return false;
	}

	@Override
	public boolean showExtensionTab() {
		return false;
	}
}
