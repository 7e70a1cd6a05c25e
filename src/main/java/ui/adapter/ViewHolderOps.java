/*
 * Lets a holder expose its view and set content by id, with each setter returning VH for chaining.
 */
package ui.adapter;

import android.graphics.drawable.Drawable;
import android.view.View;

public interface ViewHolderOps<VH> {

    View getView();

    <T extends View> T findView(int id);

    VH setText(int id, String text);

    VH setTextRes(int id, int resId);

    VH setImageRes(int id, int resId);

    VH setImageDrawable(int id, Drawable drawable);
}
