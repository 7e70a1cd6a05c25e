/*
 * Adapts a list to a RecyclerView and leaves three choices to subclasses: the view type for each
 * position, the layout for each view type, and how to bind an item. RecyclerView asks
 * getItemViewType, onCreateViewHolder inflates that type's layout into a GenericViewHolder, and
 * onBindViewHolder passes that holder and the item at the position to bindViewHolder.
 */
package ui.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.recyclerview.widget.RecyclerView;

import java.util.ArrayList;
import java.util.List;

public abstract class BaseRecyclerAdapter<T> extends RecyclerView.Adapter<GenericViewHolder> {

    public final List<T> items;
    public final Context context;

    public BaseRecyclerAdapter(Context context, List<T> items) {
        // A null list becomes an empty one; a given list is kept by reference, so outside changes
        // to it change what the adapter reports.
        this.items = items != null ? items : new ArrayList<T>();
        this.context = context;
    }

    public GenericViewHolder createViewHolder(View view) {
        return new GenericViewHolder(context, view);
    }

    public abstract void bindViewHolder(int position, ViewHolderOps viewHolder, T item);

    public abstract int getViewType(int position);

    public abstract int getItemLayoutId(int viewType);

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public int getItemViewType(int position) {
        return getViewType(position);
    }

    /**
     * Inflates the layout the subclass names for this view type.
     */
    @Override
    public GenericViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Inflated without attaching, since RecyclerView adds the view itself; the parent is still
        // passed so its layout params apply.
        View view = LayoutInflater.from(parent.getContext()).inflate(getItemLayoutId(viewType), parent, false);
        return createViewHolder(view);
    }

    @Override
    public void onBindViewHolder(GenericViewHolder holder, int position) {
        bindViewHolder(position, holder, items.get(position));
    }

}
