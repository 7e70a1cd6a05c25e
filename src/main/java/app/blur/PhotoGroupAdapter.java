/*
 * Shows each PhotoGroup as one RecyclerView row holding its own three-column grid, backed by a
 * fresh PhotoGridAdapter over that group's bitmap list. Selection state lives on the BitmapBO
 * objects themselves: selectAll writes the flags, and getSelectedBitmaps reads them back across
 * all groups. removeBitmaps deletes entries from the shared group objects, drops groups left empty
 * and refreshes every row.
 */
package app.blur;

import android.content.Context;
import android.graphics.Color;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import app.ui.widget.GridSpacingDecoration;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter for photo groups, each group shown as a grid of photos.
 */
public class PhotoGroupAdapter extends RecyclerView.Adapter<PhotoGroupAdapter.GroupViewHolder> {
    public Context context;
    public List<PhotoGroup> groups;
    /**
     * Passed to each grid adapter at bind time; set it before rows are bound, since setting it
     * later does not rebind rows already on screen.
     */
    public CompoundButton.OnCheckedChangeListener checkedChangeListener; 

    public PhotoGroupAdapter(Context context, List<PhotoGroup> groups) {
        this.context = context;
        this.groups = groups;
    }

    @Override
    public void onBindViewHolder(GroupViewHolder holder, int position) {
        PhotoGroup group = groups.get(position);
        // A new grid adapter is built on every bind, so a recycled row always shows the current
        // list of the group at this position.
        PhotoGridAdapter photoGridAdapter = new PhotoGridAdapter(context, group.getBitmaps());
        if (this.checkedChangeListener != null) {
            photoGridAdapter.setCheckListener(checkedChangeListener);
        }
        GroupViewHolder.getPhotoGrid(holder).setAdapter(photoGridAdapter);
    }

    /**
     * @return If at most one bitmap exists in each group, return true.
     *  Otherwise, return false.
     */
    public boolean isSingleItemPerGroup() {
        // A null or empty group list, and groups whose bitmap list is null, all yield true.
        if (groups != null) {
            for (PhotoGroup group: groups) {
                List<BitmapBO> bitmapList = group.getBitmaps();
                if (bitmapList != null && bitmapList.size() > 1) {
                    return false;
                }
            }
        }
        return true;
    }

    /**
     * Get selected bitmaps from each group.
     */
    public List<BitmapBO> getSelectedBitmaps() {
        List<BitmapBO> selectedBitmapList = new ArrayList<>();
        if (groups != null) {
            for (PhotoGroup group: groups) {
                List<BitmapBO> bitmapList = group.getBitmaps();
                if (bitmapList != null) {
                    for (BitmapBO bitmap: bitmapList) {
                        // Null entries are skipped; the result follows group order, then position
                        // within each group.
                        if (bitmap != null && bitmap.isChecked()) {
                            selectedBitmapList.add(bitmap);
                        }
                    }
                }
            }
        }
        return selectedBitmapList;
    }

    @Override
    public GroupViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = View.inflate(parent.getContext(), R.layout.item_simpic_listview, null);
        GroupViewHolder viewHolder = new GroupViewHolder(view);
        return viewHolder;
    }

    @Override
    public int getItemCount() {
        if (groups != null)
            return groups.size();
        return 0;
    }

    public void removeBitmaps(List<BitmapBO> bitmaps) {
        List<PhotoGroup> emptyGroups = new ArrayList<>();
        if (groups != null) {
            for (PhotoGroup group: groups) {
                group.removeBitmaps(bitmaps);
                if (group.getBitmapCount() == 0) {
                    //Remove the group without bitmaps.
                    emptyGroups.add(group);
                }
            }

            // Empty groups are collected first and removed after the loop, because removing from
            // groups while iterating it with for-each would throw ConcurrentModificationException.
            groups.removeAll(emptyGroups);
        }

        // Runs even when groups is null, so the view still refreshes.
        notifyDataSetChanged();
    }

    public void selectAll(boolean check) {
        if (groups != null) {
            for (PhotoGroup group: groups) {
                List<BitmapBO> bitmapList = group.getBitmaps();
                // Reset for each group, so the first non-null bitmap of every group stays
                // unchecked when check is true: a group of three ends as false, true, true.
                boolean isFirst = true;
                if (bitmapList != null) {
                    for (BitmapBO bitmap: bitmapList) {
                        if (bitmap != null) {
                            if (check) {
                                //Select all except first one.
                                bitmap.setChecked(!isFirst);
                            } else {
                                bitmap.setChecked(false);
                            }
                            isFirst = false;
                        }
                    }
                }
            }
        }

        notifyDataSetChanged();
    }

    public static class GroupViewHolder extends RecyclerView.ViewHolder {
        public RecyclerView photoGrid;
        public GroupViewHolder(View view) {
            super(view);

            photoGrid = (RecyclerView) view.findViewById(R.id.item_gv_pic); 
            // Three columns, matching the span passed to the spacing decoration below.
            photoGrid.setLayoutManager (new GridLayoutManager(view.getContext(), 3));
            photoGrid.setHasFixedSize(true);
            photoGrid.addItemDecoration(new GridSpacingDecoration(view.getContext(), 3, Color.BLACK, true)); // item spacing
        }

        public static RecyclerView getPhotoGrid(GroupViewHolder holder) {
            return holder.photoGrid;
        }
    }

    public void setCheckedChangeListener(CompoundButton.OnCheckedChangeListener checkedChangeListener) {
        this.checkedChangeListener = checkedChangeListener;
    }
}
