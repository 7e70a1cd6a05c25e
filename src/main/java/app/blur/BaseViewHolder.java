/*
 * Row holder that caches child views by id so repeated lookups skip findViewById, and offers a
 * chainable thumbnail loader.
 */
package app.blur;

import android.content.Context;
import android.util.SparseArray;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

public class BaseViewHolder extends RecyclerView.ViewHolder {
   public final SparseArray<View> views = new SparseArray();
   public View itemView;

   public BaseViewHolder(View view) {
      super(view);
      this.itemView = view;
   }

   public <T extends View> T findView(int viewId) {
      View view = this.views.get(viewId);
      if(view == null) {
         view = this.itemView.findViewById(viewId);
         // The first lookup per id is stored; a missing view stores null, so that id is searched
         // again next time.
         this.views.put(viewId, view);
      }

      return (T)view;
   }

   public BaseViewHolder loadImage(Context context, int viewId, String path, int columnCount) {
      ImageLoader.loadSmallThumbnail(context, this.findView(viewId), path, columnCount);
      return this;
   }
}
