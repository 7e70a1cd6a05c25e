/*
 * Binds image paths to selectable grid cells and keeps the selection as a list of paths rather
 * than flags on items. Each check change updates that list and reports the selected count and
 * formatted total file size to summaryListener. Lengths and formatted sizes are cached per path
 * after the first read. With readOnly set, checkboxes are hidden and taps no longer toggle, but
 * tapping a cell still notifies selectionListener and opens the preview over all paths.
 */
package app.blur;

import android.content.Context;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import app.files.browse.DebugLog;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PhotoSelectAdapter extends BaseRecyclerAdapter<String, BaseViewHolder> {

    public SelectionListener selectionListener;
    public boolean readOnly;


    public interface SelectionListener {
        void onSelectionChanged(int position);
    }

    public PhotoSelectAdapter(Context context, int columnWidth) {
        super(R.layout.item_image);
        this.context = context;
        this.columnWidth = columnWidth;
    }

    /**
     * Paths in the order they were selected; the check handler never adds a path twice.
     */
    public List<String> selectedPaths = new ArrayList<>();

    /**
     * Returns the live list, so changes the caller makes alter the adapter's selection.
     */
    public List<String> getSelected() {
        return selectedPaths;
    }

    /**
     * Entries in both caches stay until the maps are cleared, so a file that changes keeps its
     * first size.
     */
    public HashMap<String, String> sizeCache = new HashMap<>();

    public HashMap<String, Long> lengthCache = new HashMap<>();

    public int columnWidth;

    /**
     * Sums the cached lengths of selected paths; for example, files of 1000 and 2500 bytes give
     * 3500.
     */
    public long totalSize() {
        long total = 0;
        if (selectedPaths != null) {
            for (String path : selectedPaths) {
                total += getFileLength(path);
            }
        }
        return total;
    }

    public void notifySummary() {
        if (summaryListener != null) {
            int size = getSelected().size();
            summaryListener.onResult(size, FileSizeUtils.formatSize(context, totalSize()));
        }
    }

    /**
     * Serves the cached length when present; otherwise reads File.length, which is 0 for a missing
     * file, and caches the result.
     */
    public long getFileLength(String path) {
        long len = 0;
        if (lengthCache.get(path) != null) {
            len = lengthCache.get(path);
            DebugLog.log("get cache=" + path + "  " + lengthCache.get(path));
            return len;
        }
        try {
            File file = new File(path);
            len = file.length();
            lengthCache.put(path, len);
            DebugLog.log("recheck=" + path + "  " + len);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return len;
    }

    public String getFormattedSize(String path) {
        String formatted = "";
        if (sizeCache.get(path) != null) {
            formatted = sizeCache.get(path);
            DebugLog.log("get cache=" + path + "  " + formatted);
            return formatted;
        }
        try {
            File file = new File(path);
            long len = file.length();
            formatted = FileSizeUtils.formatSize(context, len);
            sizeCache.put(path, formatted);
            DebugLog.log("recheck=" + path + "  " + formatted);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return formatted;
    }


    @Override
    public void convert(BaseViewHolder holder, String path) {
        holder.loadImage(context, R.id.image, path, columnWidth / 3);
        final CheckBox checkBox = holder.findView(R.id.cb);
        // A no-op listener replaces the one from this view's previous binding, so setChecked below
        // does not add or remove that earlier path.
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

            }
        });
        TextView imgSize = holder.findView(R.id.imgsize);
        imgSize.setText(getFormattedSize(path));
        checkBox.setChecked(selectedPaths.contains(path));
        checkBox.setClickable(false);
        checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Membership is checked before adding, so re-checking leaves a single entry;
                // remove drops the first match.
                if (isChecked) {
                    if (!selectedPaths.contains(path)) {
                        selectedPaths.add(path);
                    }
                } else {
                    selectedPaths.remove(path);
                }
                DebugLog.logList("selected", selectedPaths);
                notifySummary();
            }
        });
        ViewGroup clickArea = holder.findView(R.id.clickarea);
        // readOnly is read at bind time to choose the listener and again on each click, so setting
        // it later still stops toggling. The empty listener replaces a toggling one left on a
        // recycled view.
        if(!readOnly) {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(!readOnly){
                        checkBox.setChecked(!checkBox.isChecked());
                    }

                }
            });
        } else {
            clickArea.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                }
            });
        }

        checkBox.setVisibility(readOnly? View.INVISIBLE: View.VISIBLE);

        // selectionListener is told the holder's position before the preview opens. If a path
        // occurs twice in data, the last copy becomes current.
        holder.itemView.setOnClickListener((v) -> {
            if (selectionListener != null) {
                selectionListener.onSelectionChanged(holder.getPosition());
            }
            if (data != null) {
                List<ImageInfo> pics = new ArrayList<>();
                for (String pa : data) {
                    ImageInfo info = new ImageInfo(pa);
                    pics.add(info);
                    if (path.equals(pa)) {
                        ImagePreviewActivity.currentImageInfo = info;
                    }
                }
                ImagePreviewActivity.showDelete = false;
                ImagePreviewActivity.imageInfoList = pics;
                Intent intent = new Intent();
                intent.setClass(v.getContext(), ImagePreviewActivity.class);

                v.getContext().startActivity(intent);
            }
        });


    }

    public void setSummaryListener(ResultCallback listener) {
        summaryListener = listener;
    }

    public ResultCallback summaryListener;
}
