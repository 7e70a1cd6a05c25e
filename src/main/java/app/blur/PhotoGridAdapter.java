/*
 * Shows a list of BitmapBO photos as grid cells with a thumbnail, file size and checkbox. Tapping
 * a cell's click area flips its checkbox, which stores the new state on the photo and forwards it
 * to checkListener. Tapping the thumbnail hands the whole list to ImagePreviewActivity through its
 * static fields and opens it with the tapped photo current.
 */
package app.blur;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.BitmapBO;
import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo.ImagePreviewActivity;

import java.util.ArrayList;
import java.util.List;

public class PhotoGridAdapter extends RecyclerView.Adapter<PhotoGridAdapter.PhotoViewHolder> {

    /**
     * Notified after each checkbox change with a null button, so it can rely only on the checked
     * flag.
     */
    public CompoundButton.OnCheckedChangeListener checkListener;

    /**
     * Held by reference, so changes the caller makes to the list show after the next notify.
     */
    public List<BitmapBO> photos;
    public Context context;

    public void setCheckListener(CompoundButton.OnCheckedChangeListener checkListener) {
        this.checkListener = checkListener;
    }

    /**
     * Holds the cell's four views and the photo last bound to it.
     */
    public class PhotoViewHolder extends RecyclerView.ViewHolder {


        public ImageView image;

        public CheckBox cb;

        public TextView sizeText;

        public ViewGroup clickarea;

        public BitmapBO photo;

        public PhotoViewHolder(View view) {
            super(view);
            image = view.findViewById(R.id.image);
            cb = view.findViewById(R.id.cb);
            sizeText = view.findViewById(R.id.imgsize);
            clickarea = view.findViewById(R.id.clickarea);

        }
    }


    /**
     * Keeps the context for size formatting and thumbnail loading.
     */
    public PhotoGridAdapter(Context context, List<BitmapBO> photos) {
        this.context = context;
        int columnWidth = FileSizeUtils.getScreenWidth(context) / 3;
        LayoutInflater mInflater = LayoutInflater.from(context);
        this.photos = photos;
    }

    @Override
    public PhotoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View convertView = View.inflate(parent.getContext(), R.layout.item_simpic_girdview, null);
        PhotoViewHolder holder = new PhotoViewHolder(convertView);
        return holder;
    }

    @Override
    public void onBindViewHolder(PhotoViewHolder holder, int position) {

        holder.photo = photos.get(position);
        FileSizeUtils.showSize(context, holder.sizeText, holder.photo.getSize());
        final BitmapBO photo = holder.photo;
        ImageLoader.loadSmallThumbnail(context, holder.image, photo.getPath(), 0);
        // The checkbox ignores direct taps; its state changes only through the click area below or
        // through binding.
        holder.cb.setClickable(false);
        // The listener of the view's previous binding is detached first, so setChecked does not
        // write into that earlier photo.
        holder.cb.setOnCheckedChangeListener(null);
        holder.cb.setChecked(photo.isChecked());

        holder.cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

                photo.setChecked(isChecked);
                if (checkListener != null) {
                    checkListener.onCheckedChanged(null, isChecked);
                }
            }
        });

        holder.clickarea.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Flipping the checkbox fires the listener set above, which updates the photo.
                holder.cb.setChecked(!holder.cb.isChecked());
            }
        });
        // Builds a fresh ImageInfo for each photo and marks the tapped one current by identity, so
        // the preview opens on it. These static fields must be set before the activity starts.
        holder.image.setOnClickListener((v) -> {
            List<ImageInfo> pics = new ArrayList<>();
            for (BitmapBO item : photos) {
                ImageInfo info = new ImageInfo(item);
                pics.add(info);
                if (item == photo) {
                    ImagePreviewActivity.currentImageInfo = info;
                }
            }
            ImagePreviewActivity.showDelete = false;
            ImagePreviewActivity.imageInfoList = pics;
            Intent intent = new Intent();
            intent.setClass(v.getContext(), ImagePreviewActivity.class);

            v.getContext().startActivity(intent);
        });
    }

    @Override
    public int getItemCount() {
        return photos == null ? 0 : photos.size();
    }
}
