/*
 * Reuses the APK scanning of its parent but keeps archives that are not installed or newer than
 * the installed version (kind 1 or 2), and does not preselect them.
 */
package app.bigfile.ui;

import android.content.Context;

public class ImageFileType extends ApkFileType {
	public ImageFileType(Context context, int icon, int name) {
		super(context,  icon, name);
	}

	@Override
	public boolean canShow() {
		return true;
	}


	@Override
	public boolean acceptsType(int type) {
		return type == 1 ||  type == 2;
	}

	@Override
	public boolean selectAllByDefault() {
		return false;
	}
}
