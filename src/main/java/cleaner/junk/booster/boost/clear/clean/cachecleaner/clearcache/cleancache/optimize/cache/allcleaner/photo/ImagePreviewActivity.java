/*
 * Pages through the image files in the shared static list, with one full-size ImageView per page,
 * starting at the entry held in currentImageInfo. The three statics must be set before the
 * activity is created. The adapter reads imageInfoList on every call, so when a delete shrinks the
 * list, notifyDataSetChanged picks up the change. Deleting removes the current file and its entry,
 * and closes the screen once nothing is left.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.photo;

import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import app.blur.ImageInfo;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import com.bumptech.glide.Glide;

import java.io.File;
import java.util.List;

/**
 * Full-screen pager over imageInfoList, opened at currentImageInfo. The callers fill the three
 * statics before starting it; delete is offered only when showDelete is set.
 */
public class ImagePreviewActivity extends AppCompatActivity {
    public static ImageInfo currentImageInfo;
    public static boolean showDelete;
    public static List<ImageInfo> imageInfoList;
    public ViewPager pager;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_preview);
        pager = findViewById(R.id.viewpager);
        pager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                // A null list gives an empty pager instead of failing on size().
                return imageInfoList == null ? 0 : imageInfoList.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is the ImageView that instantiateItem returned.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                ImageView image = new ImageView(ImagePreviewActivity.this);
                container.addView(image, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                // Glide loads asynchronously and is tied to this activity's lifecycle. position
                // indexes the list as it stands when the page is built.
                Glide.with(ImagePreviewActivity.this).load(new File(imageInfoList.get(position).getFilePath())).into(image);
                return image;
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }

            @Override
            public int getItemPosition(Object object) {
                // Pages are rebuilt after a delete, so none keeps a stale position.
                return POSITION_NONE;
            }
        });
        if (imageInfoList != null) {
            // indexOf gives -1 when the entry is absent, and ViewPager clamps that to the first
            // page. false skips the scroll animation.
            pager.setCurrentItem(imageInfoList.indexOf(currentImageInfo), false);
        }
        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
        View delete = findViewById(R.id.delete);
        // GONE rather than INVISIBLE, so the hidden button takes no room in the layout.
        delete.setVisibility(showDelete ? View.VISIBLE : View.GONE);
        delete.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                deleteCurrent();
            }
        });
    }

    public void deleteCurrent() {
        // Indexed by the pager's current page, which matches the list because pages are rebuilt
        // after each removal.
        ImageInfo info = imageInfoList.get(pager.getCurrentItem());
        new File(info.getFilePath()).delete();
        info.deleteFile(this);
        // Removes by equality from the same list object the caller assigned, so the caller's list
        // loses the entry too.
        imageInfoList.remove(info);
        // With no entries left the pager would have zero pages, so the screen closes instead.
        if (imageInfoList.isEmpty()) {
            finish();
            return;
        }
        pager.getAdapter().notifyDataSetChanged();
    }
}
