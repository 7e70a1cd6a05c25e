/*
 * Generic single-layout RecyclerView adapter in which a subclass supplies convert to fill one
 * inflated row from one item of the data list. onCreateViewHolder inflates layoutId and attaches
 * the optional click listener, onBindViewHolder hands the holder and data.get(position) to
 * convert, and getItemCount treats a null list as empty.
 */
package app.blur;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, K extends BaseViewHolder> extends RecyclerView.Adapter<K> {
   public int layoutId;
   public List<T> data;
   public Context context;
   public BaseRecyclerAdapter.OnItemClickListener onItemClickListener;

   // Binds the item at the given position to the holder.
   @Override
   public void onBindViewHolder(K holder, int position) {
      this.convert(holder, this.data.get(position));
   }

   /**
    * Keeps the caller's list object itself and redraws every row; a null list gives zero items.
    */
   public void setData(List<T> data) {
      this.data = data;
      this.notifyDataSetChanged();
   }

   // Number of items in the adapter.
   @Override
   public int getItemCount() {
      return this.data == null ? 0 : this.data.size();
   }

   public BaseRecyclerAdapter(int layoutId) {
      this(layoutId, new ArrayList<T>());
   }

   public BaseRecyclerAdapter(int layoutId, List<T> data) {
      this.data = data == null ? new ArrayList() : data;
      // A layoutId of 0 is not stored, so the field keeps its default unless a subclass sets it.
      if(layoutId != 0) {
         this.layoutId = layoutId;
      }

   }

   public abstract void convert(BaseViewHolder holder, T item);

   // Inflates the item layout and wires the click listener.
   @Override
   public K onCreateViewHolder(ViewGroup parent, int viewType) {
      this.context = parent.getContext();
      View view = LayoutInflater.from(this.context).inflate(this.layoutId, parent, false);
      BaseViewHolder holder = new BaseViewHolder(view);
      // The listener is attached only if it is set before the holder is created; holders made
      // earlier get no click handling.
      if(this.onItemClickListener != null) {
         holder.itemView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
               // The position is read at click time so it follows moved rows; it can be
               // RecyclerView.NO_POSITION.
               BaseRecyclerAdapter.this.onItemClickListener.onItemClick(holder.getAdapterPosition());
            }
         });
      }
      return (K) holder;
   }

   public interface OnItemClickListener {
      void onItemClick(int position);
   }
}
