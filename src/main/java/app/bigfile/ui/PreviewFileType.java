/*
 * Base for cleaning categories that walk a folder tree themselves instead of using a media query.
 * runTask first checks shouldShowPrompt, then scans getRootPath through collectFiles, sums the
 * sizes, sorts the items largest first and stores the count and total as the summary. A suppressed
 * prompt or a missing root leaves an empty list and a zero summary. After loading, hideProgress
 * fills the preview cards through updatePreviewCards and bindFileItem for previewable types, and
 * handlePaths prunes paths reported to it. Subclasses supply the preference key, the root path,
 * the preview flag and the hidden-file rule.
 */
package app.bigfile.ui;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.drawable.GradientDrawable;
import android.os.Handler;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import app.files.browse.DebugLog;
import app.files.browse.FileInfo;
import app.thumbnail.IconLoadListener;
import app.thumbnail.IconLoader;
import app.scan.palette.FileColorPalette;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import java.io.File;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.concurrent.ExecutorService;

public abstract class PreviewFileType extends AbstractCleanItem {
    /**
     * Created in setupViews only for previewable types and passed to the icon loader; it is null
     * until then.
     */
    public Handler handler;
    /**
     * Counts finished thumbnail loads from the bindFileItem callbacks, capped at 5.
     */
    public int shownCount;

    public abstract String getPrefKey();

    public abstract String getRootPath();

    public abstract boolean isPreviewable();

    @Override
    public boolean isEmpty() {
        return true;
    }

    @Override
    public boolean hasData() {
        return true;
    }

    public abstract boolean skipHidden();

    public PreviewFileType(Context context, int icon, int name) {
        super(context, icon, name);
    }

    /**
     * Binds the first six items, largest first after runTask, to the six card views; slots beyond
     * the item count are made invisible.
     */
    public void updatePreviewCards() {
        List<View> previews = new ArrayList<>();
        View pic1 = container.findViewById(R.id.screenshotpic1);
        View pic2 = container.findViewById(R.id.screenshotpic2);
        View pic3 = container.findViewById(R.id.screenshotpic3);
        View pic4 = container.findViewById(R.id.screenshotpic4);
        View pic5 = container.findViewById(R.id.screenshotpic5);
        View pic6 = container.findViewById(R.id.screenshotpic6);
        previews.add(pic1);
        previews.add(pic2);
        previews.add(pic3);
        previews.add(pic4);
        previews.add(pic5);
        previews.add(pic6);
        if (items == null) {
            return;
        }
        // shown counts at most six items, and the loop below indexes items directly, which agrees
        // with shown for every i below shown.size().
        ArrayList<FileInfo> shown = new ArrayList<>();
        for (FileInfo fileInfo : items) {
            shown.add(fileInfo);
            if (shown.size() >= 6) {
                break;
            }
        }
        long shownSize = 0;
        for (int i = 0; i < 6; i++) {
            if (i < shown.size()) {
                shownSize += items.get(i).getSize();
                // Cards 0 to 4 use their own size label and may show it; card 5 uses the othersize
                // label found on its parent.
                bindFileItem(previews.get(i), items.get(i), (TextView) (i < 5 ? previews.get(i).findViewById(R.id.size) : ((ViewGroup) previews.get(i).getParent()).findViewById(R.id.othersize)), i < 5, items.get(i).getSize());
                if (i == 5) {
                    // the last card carries the size of all files not shown before it
                    bindFileItem(previews.get(i), items.get(i), (TextView) (i < 5 ? previews.get(i).findViewById(R.id.size) : ((ViewGroup) previews.get(i).getParent()).findViewById(R.id.othersize)), false, getSummary().getTotalSize() - shownSize + items.get(i).getSize());
                }
            } else {
                previews.get(i).setVisibility(View.INVISIBLE);
            }
        }
        // The card strip stays in the layout only when at least one item exists.
        container.findViewById(R.id.screenshotpreviewcard).setVisibility(items.size() >= 1 ? View.VISIBLE : View.GONE);
        // With seven or more items the counter shows how many go beyond five cards, so 12 items
        // show +7.
        container.findViewById(R.id.screenshotnum).setVisibility(items.size() >= 7 ? View.VISIBLE : View.INVISIBLE);
        if (items.size() >= 7) {
            ((TextView) container.findViewById(R.id.screenshotnum)).setText("+" + (items.size() - 5));
        }
    }

    /**
     * Each category keeps its last successful clean time in the "setting" preferences under
     * "lastcleansucc" plus getPrefKey. When none is stored the default -1 makes the elapsed time
     * huge, so the prompt shows.
     */
    public boolean shouldShowPrompt() {
        SharedPreferences sharedPreferences = context.getSharedPreferences("setting", Context.MODE_PRIVATE);
        // a stored time in the future gets moved back
        if (System.currentTimeMillis() < sharedPreferences.getLong("lastcleansucc" + getPrefKey(), -1)) {
            SharedPreferences.Editor edit = sharedPreferences.edit();
            // apply updates the in-memory value at once, so the check below reads it. The elapsed
            // time then becomes 2,000,000 ms, well above 300,000, and the prompt shows.
            edit.putLong("lastcleansucc" + getPrefKey(), System.currentTimeMillis() - 2000000L).apply();
            DebugLog.log("resett");
        }
        // stays hidden for five minutes after the last successful clean
        if (System.currentTimeMillis() - sharedPreferences.getLong("lastcleansucc" + getPrefKey(), -1) < 300000L) {
            // For example, a clean 120,000 ms ago gives 120,000 < 300,000, so false.
            DebugLog.log(getPrefKey() + "shouldnotshow");
            return false;
        }
        DebugLog.log(getPrefKey() + "shouldshow");
        return true;
    }

    @Override
    public void setupViews(ViewGroup viewGroup) {
        if (isPreviewable()) {
            // A Handler built with no arguments is bound to the calling thread's Looper.
            handler = new Handler();
        }
    }

    @Override
    public void runTask(ExecutorService executorService) {
        // When the prompt is suppressed, no scan runs and the category reports zero files.
        if (shouldShowPrompt()) {
            File file = new File(getRootPath());
            if (file.exists()) {
                // collectFiles appends to the current items list rather than replacing it.
                collectFiles(file, skipHidden());
                long totalSize = 0;
                for (FileInfo fileInfo : items) {
                    totalSize += fileInfo.getSize();
                }
                Collections.sort(items, new Comparator<FileInfo>() {
                    @Override
                    public int compare(FileInfo first, FileInfo second) {
                        // Negating compareSizes sorts in descending order, so the largest file
                        // comes first and fills the first preview card.
                        return -PreviewFileType.this.compareSizes(first.getSize(), second.getSize());
                    }
                });
                setSummary(new FileInfo.FileSizeStat(items.size(), totalSize));
                return;
            }
            // A missing root replaces any earlier items with an empty list.
            items = new ArrayList();
            setSummary(new FileInfo.FileSizeStat(0, 0L));
            return;
        }
        items = new ArrayList();
        setSummary(new FileInfo.FileSizeStat(0, 0L));
    }

    @Override
    public boolean hasItems() {
        return false;
    }

    @Override
    public int getLayoutRes() {
        // isPreviewable also decides whether updatePreviewCards runs and whether a handler exists,
        // so this layout choice goes together with both.
        if (isPreviewable()) {
            return R.layout.previewable_item;
        }
        return R.layout.mainitem;
    }

    @Override
    public void hideProgress() {
        // The preview cards are filled only here, once loading has ended, before the progress
        // views are hidden.
        showIcon();
        if (isPreviewable()) {
            updatePreviewCards();
        }
        View view = circleProgress;
        if (view != null) {
            view.setVisibility(View.INVISIBLE);
        }
        ProgressBar progressBar = this.progressBar;
        if (progressBar != null) {
            progressBar.setVisibility(View.INVISIBLE);
        }
        List<FileInfo> list = items;
        if (list != null) {
            if (list.size() > 0) {
                if (getCheckIcon() != null) {
                    getCheckIcon().setVisibility(View.VISIBLE);
                }
            } else {
                getCheckIcon().setVisibility(View.INVISIBLE);
            }
        }
    }

    @Override
    public void updateColor() {
        super.updateColor();
        if (isPreviewable()) {
            // updateColor hides the check icon, and hideProgress shows it again only when the scan
            // found items.
            getSelectIcon().setVisibility(View.INVISIBLE);
        }
        if (getCheckIcon() != null) {
            getCheckIcon().setVisibility(View.INVISIBLE);
        }
    }

    /**
     * Drops every item whose path is in the given list, only once loading is done, and refreshes
     * through refresh only when something was removed.
     */
    @Override
    public void handlePaths(List<String> list) {
        List<FileInfo> current = items;
        if (current != null && isDone) {
            ArrayList removed = new ArrayList();
            for (FileInfo fileInfo : current) {
                // contains compares path strings exactly, so a path that differs only in case is
                // kept.
                if (list.contains(fileInfo.getPath())) {
                    removed.add(fileInfo);
                }
            }
            if (removed.size() > 0) {
                items.removeAll(removed);
                // Subclasses decide what refresh does: EmptyFolderType's does nothing, while
                // ThumbnailFileType's recomputes the summary.
                refresh(false);
            }
        }
    }

    /**
     * Shows a file's extension badge, tinted by FileColorPalette, then starts a thumbnail load.
     * Before the load the icon is cleared, hidden unless a thumbnail loaded earlier, and the badge
     * is hidden. onSuccess shows the icon and marks the FileInfo as loaded; onFailure shows the
     * badge and marks the icon as failed.
     */
    public void bindFileItem(View view, final FileInfo fileInfo, final TextView textView, final boolean showSize, final long size) {
        final ImageView imageView = (ImageView) view.findViewById(R.id.icon);
        final View extensionView = view.findViewById(R.id.extention);
        if (extensionView != null) {
            extensionView.setVisibility(View.VISIBLE);
        }
        textView.setVisibility(View.GONE);
        TextView extensionText = (TextView) view.findViewById(R.id.fileextension);
        if (extensionText != null) {
            extensionText.setText(fileInfo.getIconExtension());
            GradientDrawable gradientDrawable = new GradientDrawable();
            gradientDrawable.setColor(FileColorPalette.colorFor(context, fileInfo.getIconExtension()));
            gradientDrawable.setCornerRadius(10.0f);
            extensionText.setBackground(gradientDrawable);
        }
        AnimationUtils.loadAnimation(context, R.anim.show_not_bounce);
        if (imageView != null) {
            imageView.setImageBitmap(null);
            if (!fileInfo.isThumbnailLoaded()) {
                imageView.setVisibility(View.INVISIBLE);
            }
            if (extensionView != null) {
                extensionView.setVisibility(View.INVISIBLE);
            }
            // handler is handed to the loader and is null unless setupViews ran for a previewable
            // type.
            IconLoader.loadThumbnailWithHandlerOrSkip(context, imageView, false, fileInfo, 10, new IconLoadListener() {
                @Override
                public void onSuccess() {
                    if (showSize) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    ImageView icon = imageView;
                    if (icon != null) {
                        icon.setVisibility(View.VISIBLE);
                    }
                    View extension = extensionView;
                    if (extension != null) {
                        extension.setVisibility(View.INVISIBLE);
                    }
                    fileInfo.setThumbnailLoaded(true);
                    textView.setVisibility(View.GONE);
                    int count = shownCount;
                    if (count < 5) {
                        shownCount = count + 1;
                    }
                }

                @Override
                public void onFailure() {
                    View extension = extensionView;
                    if (extension != null) {
                        extension.setVisibility(View.VISIBLE);
                    }
                    if (showSize) {
                        textView.setVisibility(View.VISIBLE);
                    }
                    fileInfo.setIconLoadFailed(true);
                    textView.setVisibility(View.GONE);
                    int count = shownCount;
                    if (count < 5) {
                        shownCount = count + 1;
                    }
                }
            }, handler);
        }
    }

    /**
     * Walks the tree depth-first. Directories are descended into, skipping dot-named ones when
     * asked, and every other entry with a length above zero is added. An unreadable folder gives a
     * null listing and adds nothing.
     */
    public void collectFiles(File file, boolean skipHiddenFiles) {
        File[] children = file.listFiles();
        if (children != null) {
            for (File child : children) {
                if (child.isDirectory() && (!skipHiddenFiles || child.getName() == null || !child.getName().startsWith("."))) {
                    collectFiles(child, skipHiddenFiles);
                } else if (child.exists() && child.length() > 0 && (!skipHiddenFiles || child.getName() == null || !child.getName().startsWith("."))) {
                    items.add(new FileInfo(child));
                }
            }
        }
    }
}
