package animate.transform;

import android.graphics.Camera;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Build;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.Transformation;

import java.lang.ref.WeakReference;
import java.util.WeakHashMap;

/**
 * Applies translation, rotation, scaling, alpha and pivot changes to a {@link android.view.View}
 * through a zero-length, fill-after {@link android.view.animation.Animation} that is set on that
 * view. One instance is kept per view; {@link #getFor(View)} returns it.
 */
public final class TransformAnimation extends Animation {
	/**
	 * True below API level 11. The value is parsed from the string form of the SDK level.
	 */
	public static final boolean legacyApi = Integer.valueOf(Build.VERSION.SDK) < 11;
    /**
     * Views are held only as weak keys, and each value reaches its view only through viewRef, so a
     * discarded view can drop out of this map.
     */
    public static final WeakHashMap<View, TransformAnimation> instances = new WeakHashMap<View, TransformAnimation>();

    /**
     * Camera used to build the 3D rotation matrix.
     */
    public final Camera camera = new Camera();

    /**
     * Target properties of this {@link TransformAnimation Animation} instance.
     */
    public float alpha = 1, scaleX = 1, scaleY = 1, translationX, translationY, rotationX, rotationY, rotationZ;

    /**
     * Optional pivot coords to rotate and scale around; Ignores default center if set.
     */
    public float pivotX, pivotY; public boolean hasPivot;

    /**
     * Bounds before the latest property change, and scratch bounds for the state after it.
     */
    public final RectF bounds = new RectF(), tempBounds = new RectF();

    /**
     * Scratch matrix reused by mapBounds, which overwrites it on every call.
     */
    public final Matrix matrix = new Matrix();

    /**
     * Weak so that this animation, reachable from the instances map, does not keep its view alive.
     */
    public final WeakReference<View> viewRef;

	/**
	 * Installs itself as the view's animation at once. Use getFor so the map and the view stay in
	 * step.
	 */
	public TransformAnimation(final View view) {
        setDuration(0); setFillAfter(true);  // instant, permanent
        view.setAnimation(this);
		viewRef = new WeakReference<View>(view);
	}

	/**
	 * Reuses the cached instance only while it is still the view's current animation. If
	 * setAnimation put anything else there, a new instance with default values (alpha 1, scale 1,
	 * no rotation or translation) replaces the map entry.
	 */
	public static TransformAnimation getFor(final View view) {
        TransformAnimation ta = instances.get(view);
        if (ta == null || ta != view.getAnimation()) {
            instances.put(view, ta = new TransformAnimation(view));
        }
		return ta;
    }

    /** Apply current alpha/transform to the destination {@code view}. */
    @Override public void applyTransformation(final float interpolatedTime, final Transformation t) {
        // If the view has been collected, the transformation is left as it is.
        final View view = viewRef.get(); if (view != null) {
            t.setAlpha(alpha);
            applyTransform(t.getMatrix(), view);
        }
    }


    //  P R O P E R T Y  A C T U A L  G E T T E R S.

    public float getAlpha() { return alpha; }

    public float getPivotX() { return pivotX; }
    public float getPivotY() { return pivotY; }

    public float getRotationZ() { return rotationZ; }
    public float getRotationX() { return rotationX; }
    public float getRotationY() { return rotationY; }

    public float getScaleX() { return scaleX; }
    public float getScaleY() { return scaleY; }

    public int getScrollX() { final View view = viewRef.get(); return view == null ? 0 : view.getScrollX(); }
    public int getScrollY() { final View view = viewRef.get(); return view == null ? 0 : view.getScrollY(); }

    public float getTranslationX() { return translationX; }
    public float getTranslationY() { return translationY; }

    public float getX() { final View view = viewRef.get(); return view == null ? 0 : view.getLeft() + translationX; }
    public float getY() { final View view = viewRef.get(); return view == null ? 0 : view.getTop()  + translationY; }


    //  P R O P E R T Y  A C T U A L  S E T T E R S.

    public final void invalidateParent() {
        final View view = viewRef.get();
        // Without a parent there is nothing to redraw. The parent must be a View for the cast
        // below.
        if (view == null || view.getParent() == null) return;

        // Invalidate the union of the bounds before and after the latest parameter update in the parent.
        mapBounds(tempBounds, view);
        // bounds holds the area from before the change and tempBounds the area after it, so the
        // old spot is cleared and the new one painted. Floor and ceil round outward, e.g.
        // 10.4..20.6 becomes 10..21.
        tempBounds.union(bounds);
        ((View) view.getParent()).invalidate(
                (int) Math.floor(tempBounds.left),  (int) Math.floor(tempBounds.top),
                (int) Math.ceil(tempBounds.right),  (int) Math.ceil(tempBounds.bottom));
    }

    /**
     * Setters call this before changing a field, so that invalidateParent can also cover the area
     * the view is leaving.
     */
    public final void updateBounds() {
        final View view = viewRef.get();
        if (view != null) mapBounds(bounds, view);
    }

    /**
     * The setters below keep one order: record the bounds with the old value, change the field,
     * then redraw old plus new area. An equal value does nothing. The first pivot call turns off
     * the center default for both axes, so the other axis then uses its stored value, which is 0
     * unless set.
     */
    public void setPivotX(float pivotX) {
        if (!hasPivot || this.pivotX != pivotX) {
            updateBounds(); hasPivot = true; this.pivotX = pivotX;
            invalidateParent();
        }
    }

    public void setPivotY(float pivotY) {
        if (!hasPivot || this.pivotY != pivotY) {
            updateBounds(); hasPivot = true; this.pivotY = pivotY;
            invalidateParent();
        }
    }

    public void setRotationZ(float rotationZ) {
        if (this.rotationZ != rotationZ) {
            updateBounds(); this.rotationZ = rotationZ;
            invalidateParent();
        }
    }

    public void setRotationX(float rotationX) {
        if (this.rotationX != rotationX) {
            updateBounds(); this.rotationX = rotationX;
            invalidateParent();
        }
    }

    public void setRotationY(float rotationY) {
        if (this.rotationY != rotationY) {
            updateBounds(); this.rotationY = rotationY;
            invalidateParent();
        }
    }

    public void setScaleX(float scaleX) {
        if (this.scaleX != scaleX) {
            updateBounds(); this.scaleX = scaleX;
            invalidateParent();
        }
    }

    public void setScaleY(float scaleY) {
        if (this.scaleY != scaleY) {
            updateBounds(); this.scaleY = scaleY;
            invalidateParent();
        }
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            updateBounds(); this.translationX = translationX;
            invalidateParent();
        }
    }

    /**
     * Stored as translation from the current layout top. A later layout change moves the view
     * without changing translationY.
     */
    public void setY(float topAndY) {
        final View view = viewRef.get();
        if (view != null) setTranslationY(topAndY - view.getTop());
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            updateBounds(); this.translationY = translationY;
            invalidateParent();
        }
    }

    public void setX(float leftAndX) {
        final View view = viewRef.get();
        if (view != null) setTranslationX(leftAndX - view.getLeft());
    }

    /**
     * Alpha does not change the bounds, so only the view itself is redrawn.
     */
    public void setAlpha(float alpha) {
        if (this.alpha != alpha) {
            this.alpha = alpha;
            final View view = viewRef.get();
            if (view != null) view.invalidate();
        }
    }

    /**
     * Scroll is not kept here. It goes straight to the view and does nothing once the view is
     * collected.
     */
    public void setScrollY(int scrollY) {
        final View view = viewRef.get();
        if (view != null) view.scrollTo(view.getScrollX(), scrollY);
    }

    public void setScrollX(int scrollX) {
        final View view = viewRef.get();
        if (view != null) view.scrollTo(scrollX, view.getScrollY());
    }


    //  H E L P E R S

    public final void mapBounds(final RectF bounds, final View view) {
    // Map the local view bounds through the current transform into the parent's coords.
        bounds.set(0, 0, view.getWidth(), view.getHeight());
        // Reset first, because applyTransform only overwrites the matrix when a rotation is set.
        final Matrix matrix = this.matrix;
        matrix.reset(); applyTransform(matrix, view);  // Transform and map bounds.
        // mapRect yields the axis-aligned box around the transformed rect. Offsetting by left/top
        // moves that box from view-local coords into parent coords.
        matrix.mapRect(bounds); bounds.offset(view.getLeft(), view.getTop());

        // Make sure bounds are always absolute.
        if (bounds.right < bounds.left) {
            final float left = bounds.right;
            bounds.right = bounds.left; bounds.left = left;
        } if (bounds.bottom < bounds.top) {
            final float top = bounds.bottom;
            bounds.bottom = bounds.top; bounds.top = top;
        } // Result: bounds is how view is currently placed/transformed relative to its parent.
    }

    /** Fill the given matrix with the rotation, scaling and translation of this
     * {@link TransformAnimation Animation}, around the pivot (or the view center). */
    public final void applyTransform(final Matrix matrix, final View view) {
        final float w = view.getWidth(), h = view.getHeight();
        // The pivot is in view-local pixels. Without one the center is used, e.g. a 200x100 view
        // pivots at (100, 50).
        final float px = hasPivot ? pivotX : w/2, py = hasPivot ? pivotY : h/2;  // Pivot/center.
        final float rx = this.rotationX, ry = this.rotationY, rz = this.rotationZ;
        // With no rotation the incoming matrix is not reset, and scale and translation are only
        // post-concatenated. Callers must therefore pass an identity matrix.
        if (rx != 0 || ry != 0 || rz != 0) {
            Camera camera = this.camera;
            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            camera.rotateZ(-rz);
            camera.getMatrix(matrix);
            // save/restore leaves the shared camera unrotated for the next call.
            camera.restore();

            // Moves the pivot to the origin before the camera rotation and back after it, so the
            // view turns about (px, py).
            matrix.preTranslate(-px, -py);
            matrix.postTranslate(px, py);
        }
        final float sx = this.scaleX, sy = this.scaleY;
        if (sx != 1 || sy != 1) {  // Scale, then shift so the pivot stays in place.
            matrix.postScale(sx, sy);
            // Example: w=200, px=100, sx=1.5 gives a shift of -(0.5)*(100) = -50, and 100*1.5-50 =
            // 100 keeps the pivot in place. A zero width or height makes this 0/0.
            matrix.postTranslate(-(px/w) * (w * sx - w), -(py/h) * (h * sy - h));
        }
        // Applied last, so the translation is neither scaled nor rotated.
        matrix.postTranslate(translationX, translationY);
    }
}
