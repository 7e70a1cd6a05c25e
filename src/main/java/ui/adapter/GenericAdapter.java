package ui.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * GenericAdapter is a generic implementation of {@link BaseAdapter} with {@link ViewHolderOps} implemented behavior.<p>
 * GenericAdapter can not be used directly. In order to have a proper usage you must extend it and provide
 * your own ViewHolder design pattern by implementing {@link #createViewHolder(int, View, ViewGroup)}
 * and {@link #bindViewHolder(int, ViewHolderOps, Object)}. For more info check implementation details
 * of {@link #getView(int, View, ViewGroup)}.<p>
 * GenericAdapter always has two view types. View type 0 is content view and view type 1 is used
 * for positions past the end of the data.
 *
 * @param <T> type of the data model
 * @see SimpleAdapter
 */
public abstract class GenericAdapter<T, VH> extends BaseAdapter {

    /**
     * The data model list.
     */
    public final List<T> items;

    /**
     * Works without a context or list and starts with no items.
     */
    public GenericAdapter() {
        this(null, 0, null);
    }

    public GenericAdapter(Context context, int end_layout, List<T> items) {
        // A null list is replaced with an empty one, so items is never null.
        this.items = items != null ? items : new ArrayList<T>();
    }

    /**
     * Inflate your views and create ViewHolder.
     *
     * @param position    position of the item in the list count, starting from zero
     * @param convertView contains cached view or null if it is the first time
     * @param parent      parent ViewGroup needed for inflation
     * @return {@link ViewHolderOps} an instance of the view holder that contains the views in the implementation
     */
    public abstract ViewHolderOps<VH> createViewHolder(int position, View convertView, ViewGroup parent);

    /**
     * Sets text or drawable or image resource data on the view elements of the ViewHolder.
     *
     * @param position   position of the item in the list count, starting from zero
     * @param viewHolder an instance of the view holder that contains the views in the implementation
     * @param item       data model at that position
     */
    public abstract void bindViewHolder(int position, ViewHolderOps viewHolder, T item);

    /**
     * Returns current dataset size.
     *
     * @return current dataset size
     */
    @Override
    public int getCount() {
        return items.size();
    }

    /**
     * Returns the data model at the given position. If the <tt>position</tt> is out of range
     * it returns null.
     *
     * @param position position of the item in the list count, starting from zero
     * @return the data model or null if the position is out of range
     */
    @Override
    public T getItem(int position) {
        // Positions at or past the end return null instead of throwing, so bindViewHolder must
        // accept a null item. Negative positions still throw.
        if (position >= items.size()) {
            return null;
        }
        return items.get(position);
    }

    /**
     * Returns a unique identifier for this item.
     *
     * @param position position of the item in the list count, starting from zero
     * @return an unique identifier
     */
    @Override
    public long getItemId(int position) {
        // The position doubles as the id, so ids are not stable when items move.
        return position;
    }

    /**
     * Returns a view type depending on the position. If the <tt>position</tt> is out of range
     * the footer view type is returned.
     *
     * @param position the position which we need the view type
     * @return the view type at that position
     */
    @Override
    public int getItemViewType(int position) {
        // Must agree with getItem and isEnabled: every position from items.size() on is the
        // trailing view type 1.
        return position >= items.size() ? 1 : 0;
    }

    @Override
    public int getViewTypeCount() {
        // Stays at 2 even when no trailing row is shown, because the list sizes its view recycler
        // from this count.
        return 2;
    }

    /**
     * Sets the passed data model on the view and its view holder.
     * First we create a view holder with {@link #createViewHolder(int, View, ViewGroup)}.
     * After we pass the created view holder in the {@link #bindViewHolder(int, ViewHolderOps, Object)} to enable filling
     * data to its view elements.
     * When implementing {@link #createViewHolder(int, View, ViewGroup)} you can reuse the cached view:
     * <code>
     * View view = convertView;
     * if (convertView == null) {
     * view = LayoutInflater.from(parent.getContext()).inflate(R.layout.your_layout, parent, false);
     * }
     * </code>
     * You can see that if <tt>convertView (the view to be cached)</tt> is not null, then we just reuse it.
     * Then you create an instance of your view holder with the returned view and pass it on.
     * Now you have everything to fill the data on your View objects in {@link #bindViewHolder(int, ViewHolderOps, Object)}.
     *
     * @param position    item position starting from zero
     * @param convertView the cached view of the item or null
     * @param parent      the parent ViewGroup used for inflation
     * @return returns the view set on the ViewHolder
     * @see #createViewHolder(int, View, ViewGroup)
     * @see #bindViewHolder(int, ViewHolderOps, Object)
     * @see #getItemViewType(int)
     * @see #getViewTypeCount()
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The holder is created on every call; any reuse of convertView depends on the subclass.
        ViewHolderOps<VH> viewHolder = createViewHolder(position, convertView, parent);
        // getItem may return null here, as noted above.
        bindViewHolder(position, viewHolder, getItem(position));
        return viewHolder.getView();
    }

    /**
     * Determines whether the view at the specified position is enabled or not.
     * Only the item range is enabled.
     *
     * @param position item position starting from zero
     * @return whether the view is enabled or not
     */
    @Override
    public boolean isEnabled(int position) {
        // Rows past the data, such as the trailing row, cannot be clicked or selected.
        return position < items.size();
    }

}
