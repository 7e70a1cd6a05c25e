package ui.adapter;

import android.content.Context;
import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T, VH extends GenericViewHolder> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    public final List<T> items;
    public final Context context;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list is replaced with an empty one, so items is never null.
        this.items = items != null ? items : new ArrayList<T>();
        this.context = context;
    }

    /**
     * Wraps the view in a plain GenericViewHolder, which also tags the view with that holder.
     */
    public GenericViewHolder createViewHolder(View view) {
        return new GenericViewHolder(context, view);
    }

    public abstract void bindViewHolder(int position, ViewHolderOps viewHolder, T item);

    public abstract int getViewType(int position);

    public abstract int findViewCached(int viewType);

}
