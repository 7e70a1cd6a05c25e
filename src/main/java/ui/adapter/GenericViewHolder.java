/*
 * Gives a RecyclerView holder lookup of child views by id with a per-holder cache, plus setters
 * that fill text and image views and return the holder for chaining. The ViewHolderOps methods
 * forward to the apply methods, which all find their view through findViewCached.
 */
package ui.adapter;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.SparseArray;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

public class GenericViewHolder extends RecyclerView.ViewHolder implements ViewHolderOps {

    // Views looked up by id, cached after the first lookup
    public final SparseArray<View> views = new SparseArray<>();
    public View itemView;

    public GenericViewHolder(Context context, View view) {
        super(view);
        this.itemView = view;
        // Tagging the view with its holder lets code that only has the view get the holder back
        // through getTag.
        this.itemView.setTag(this);
    }

    @SuppressWarnings("unchecked")
    public final <T extends View> T findViewCached(int id) {
        View v = views.get(id);
        // A null result is stored too, but a stored null still reads as a miss, so an id with no
        // view is looked up again on each call.
        if (v == null) {
            v = itemView.findViewById(id);
            views.put(id, v);
        }
        // Unchecked cast: a wrong view type fails with ClassCastException where the result is
        // assigned, as when applyText targets an ImageView.
        return (T) v;
    }

    @Override
    public View getView() {
        return itemView;
    }

    @Override
    public View findView(int id) {
        return findViewCached(id);
    }

    @Override
    public Object setText(int id, String text) {
        return applyText(id, text);
    }

    @Override
    public Object setImageRes(int id, int resId) {
        return applyImageRes(id, resId);
    }

    @Override
    public Object setTextRes(int id, int resId) {
        return applyTextRes(id, resId);
    }

    @Override
    public Object setImageDrawable(int id, Drawable drawable) {
        return applyDrawable(id, drawable);
    }

    public GenericViewHolder applyText(int id, String text) {
        TextView textView = findViewCached(id);
        textView.setText(text);
        return this;
    }

    public GenericViewHolder applyTextRes(int id, int resId) {
        TextView textView = findViewCached(id);
        textView.setText(resId);
        return this;
    }

    public GenericViewHolder applyImageRes(int id, int resId) {
        ImageView imageView = findViewCached(id);
        imageView.setImageResource(resId);
        return this;
    }

    public GenericViewHolder applyDrawable(int id, Drawable drawable) {
        ImageView imageView = findViewCached(id);
        imageView.setImageDrawable(drawable);
        return this;
    }
}
