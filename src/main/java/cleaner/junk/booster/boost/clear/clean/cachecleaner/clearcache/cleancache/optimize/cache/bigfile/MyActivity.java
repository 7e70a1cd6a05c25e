/*
 * Base activity for these screens. onCreate optionally applies the app theme and hides the title
 * and system bars unless the subclass keeps them. It then inflates the layout that the subclass
 * returns from getLayoutId. The remaining methods are helpers for subclasses: they set TextView
 * text by id, show a formatted file size, compare two longs and run a circular reveal. The reveal
 * has two paths: the platform animator on Lollipop and later, and a backport library below that.
 * If the animator can't be created or started, the view is shown at once instead.
 */
package cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.bigfile;

import android.animation.Animator;
import android.annotation.TargetApi;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewAnimationUtils;
import android.view.ViewGroup;
import android.view.Window;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import app.files.browse.FormatUtils;

import cleaner.junk.booster.boost.clear.clean.cachecleaner.clearcache.cleancache.optimize.cache.allcleaner.R;

import io.codetail.animation.SupportAnimator;

public abstract class MyActivity extends AppCompatActivity {
    /**
     * Holds the last string resource passed to setTitleRes.
     */
    public int titleResId;

    /**
     * The view with this id must exist in the current layout and be a TextView; otherwise the cast
     * or the call throws.
     */
    public void setTextResource(int id, int stringId) {
        ((TextView) findViewById(id)).setText(stringId);
    }

    public void setTitleRes(int id) {
        ((TextView) findViewById(R.id.title)).setText(id);
        titleResId = id;
    }

    public abstract boolean keepsSystemBars();

    public boolean shouldApplyAppTheme() {
        return false;
    }

    public abstract int getLayoutId();

    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The theme is set before setContentView so the layout inflates with it.
        if (shouldApplyAppTheme()) {
            setTheme(R.style.AppTheme);
        }
        // A false return turns on no-title, fullscreen and sticky immersive flags.
        if (!keepsSystemBars()) {
            // The window feature must be requested before setContentView, which is why this block
            // comes before it.
            supportRequestWindowFeature(Window.FEATURE_NO_TITLE);
            // The current flags are read and OR-ed, so flags that were already set are kept.
            int uiVisibility = getWindow().getDecorView().getSystemUiVisibility();
            if (android.os.Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
                // Each flag is added only from the API level checked in front of it.
                if (android.os.Build.VERSION.SDK_INT >= 16)
                    uiVisibility |= View.SYSTEM_UI_FLAG_FULLSCREEN;

                if (android.os.Build.VERSION.SDK_INT >= 18)
                    uiVisibility |= View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            }
            getWindow().getDecorView().setSystemUiVisibility(uiVisibility);
        }
        setContentView(getLayoutId());
    }

    public void setTextViewText(int id, String string) {
        ((TextView) findViewById(id)).setText(string);
    }

    public void setTextViewFileSize(int id, long filesize) {
        ((TextView) findViewById(id)).setText(FormatUtils.formatFileSize(this, filesize));
    }

    /**
     * Returns -1, 0 or 1 without subtracting, so the result can't overflow the way an int cast of
     * a - b could; compareLongs(3, 5) gives -1.
     */
    public int compareLongs(long a, long b) {
        return a < b ? -1 : a == b ? 0 : 1;
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public void revealView(View revealView, final Animator.AnimatorListener listener) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            try {
                // The reveal is centred on the bottom-right corner and grows from 0 to the
                // diagonal, so it covers the whole view; for a 300×400 view the final radius is
                // 500.
                Animator anim = ViewAnimationUtils.createCircularReveal(revealView, revealView.getWidth(), revealView.getHeight(), 0, (float) Math.hypot(revealView.getWidth(), revealView.getHeight()));

                revealView.setVisibility(View.VISIBLE);
                revealView.setClickable(true);
                anim.setDuration(800);
                ((ViewGroup) revealView.getParent()).setVisibility(View.VISIBLE);
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.addListener(listener);
                anim.start();
                // Returning here skips the fallback below, which runs only if creating or starting
                // the animator threw.
                return;

            } catch (Exception ignored) {

            }

            // Fallback: the view is shown without animation and the listener still gets
            // onAnimationEnd, with a null animator, so its end work runs. Listeners must therefore
            // accept null.
            revealView.setVisibility(View.VISIBLE);
            revealView.setClickable(true);
            ((ViewGroup) revealView.getParent()).setVisibility(View.VISIBLE);
            listener.onAnimationEnd(null);
        } else {
            // Pre-Lollipop: use the circular reveal backport library
            try {
                revealView.setVisibility(View.VISIBLE);
                ((ViewGroup) revealView.getParent()).setVisibility(View.VISIBLE);
                revealView.setClickable(true);
                float finalRadius = (float) Math.hypot(revealView.getWidth(), revealView.getHeight());
                // Below Lollipop the same corner, radius, 800 ms duration and interpolator are
                // used through the backport's SupportAnimator.
                final SupportAnimator anim = io.codetail.animation.ViewAnimationUtils.createCircularReveal(
                        revealView,
                        revealView.getWidth(),
                        revealView.getHeight(),
                        0,
                        finalRadius
                );
                anim.setInterpolator(new AccelerateDecelerateInterpolator());
                anim.setDuration(800);

                // Adapts the backport's listener to the caller's Animator listener.
                anim.addListener(new SupportAnimator.AnimatorListener() {
                    @Override
                    public void onAnimationStart() {
                        // Only start and end are forwarded, with a null animator.
                        listener.onAnimationStart(null);
                    }

                    @Override
                    public void onAnimationEnd() {
                        listener.onAnimationEnd(null);
                    }

                    @Override
                    public void onAnimationCancel() {

                    }

                    @Override
                    public void onAnimationRepeat() {

                    }
                });
                anim.start();
            } catch (Exception e) {
                // Same fallback as the Lollipop path: the view is shown and the end callback runs
                // at once.
                revealView.setVisibility(View.VISIBLE);
                ((ViewGroup) revealView.getParent()).setVisibility(View.VISIBLE);
                revealView.setClickable(true);
                listener.onAnimationEnd(null);
            }
        }

    }
}
