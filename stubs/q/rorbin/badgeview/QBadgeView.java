// Stand-in for BadgeView (q.rorbin.badgeview) QBadgeView: draws a coloured circle (or pill) with a
// number or text over the view it is bound to, through that view's overlay; a plain dot for ""
// or a negative number; nothing for 0 or null. Used as a View of its own, it draws in its bounds.
package q.rorbin.badgeview;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;

public class QBadgeView extends View implements Badge {
    private final Paint backgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint textPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Rect container = new Rect();
    private final Rect badgeRect = new Rect();
    private final RectF badgeShape = new RectF();
    private final OverlayDrawable overlayDrawable = new OverlayDrawable();

    private View target;
    private String badgeText;
    private int gravity = Gravity.END | Gravity.TOP;
    private int offsetX;
    private int offsetY;
    private boolean showShadow = true;
    private boolean exactMode;

    private final OnLayoutChangeListener targetLayoutListener = new OnLayoutChangeListener() {
        @Override
        public void onLayoutChange(View v, int left, int top, int right, int bottom,
                int oldLeft, int oldTop, int oldRight, int oldBottom) {
            overlayDrawable.setBounds(0, 0, right - left, bottom - top);
        }
    };

    public QBadgeView(Context context) {
        this(context, null);
    }

    public QBadgeView(Context context, AttributeSet attrs) {
        super(context, attrs);
        backgroundPaint.setColor(0xFFE84E40);
        textPaint.setColor(0xFFFFFFFF);
        textPaint.setTextAlign(Paint.Align.CENTER);
        textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 11,
                getResources().getDisplayMetrics()));
        offsetX = dp(1);
        offsetY = dp(1);
    }

    /**
     * In the real library, bindTarget takes the target out of its parent and puts it, together
     * with the badge view, inside a new container layout at the target's old place. This stub
     * leaves the view hierarchy as it is and draws the badge through the target's overlay instead.
     */
    @Override
    public Badge bindTarget(View newTarget) {
        if (target != null) {
            target.getOverlay().remove(overlayDrawable);
            target.removeOnLayoutChangeListener(targetLayoutListener);
        }
        target = newTarget;
        if (target != null) {
            overlayDrawable.setBounds(0, 0, target.getWidth(), target.getHeight());
            target.getOverlay().add(overlayDrawable);
            target.addOnLayoutChangeListener(targetLayoutListener);
        }
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeNumber(int badgeNumber) {
        if (badgeNumber == 0) {
            badgeText = null;
        } else if (badgeNumber < 0) {
            badgeText = "";
        } else if (!exactMode && badgeNumber > 99) {
            badgeText = "99+";
        } else {
            badgeText = String.valueOf(badgeNumber);
        }
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeText(String text) {
        badgeText = text;
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeGravity(int badgeGravity) {
        gravity = badgeGravity;
        refresh();
        return this;
    }

    @Override
    public Badge setGravityOffset(float x, float y, boolean isDpValue) {
        offsetX = isDpValue ? dp(x) : Math.round(x);
        offsetY = isDpValue ? dp(y) : Math.round(y);
        refresh();
        return this;
    }

    @Override
    public Badge setBadgeBackgroundColor(int color) {
        backgroundPaint.setColor(color);
        refresh();
        return this;
    }

    @Override
    public Badge setShowShadow(boolean show) {
        showShadow = show;
        refresh();
        return this;
    }

    @Override
    public Badge setExactMode(boolean isExactMode) {
        exactMode = isExactMode;
        refresh();
        return this;
    }

    @Override
    protected void onDraw(Canvas canvas) {
        super.onDraw(canvas);
        if (target == null) {
            drawBadge(canvas, getWidth(), getHeight(), getLayoutDirection());
        }
    }

    private void refresh() {
        if (target != null) {
            overlayDrawable.invalidateSelf();
            target.invalidate();
        } else {
            invalidate();
        }
    }

    private void drawBadge(Canvas canvas, int width, int height, int layoutDirection) {
        if (badgeText == null) {
            return;
        }
        int badgeHeight;
        int badgeWidth;
        if (badgeText.isEmpty()) {
            badgeHeight = dp(10);
            badgeWidth = badgeHeight;
        } else {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            badgeHeight = Math.round(metrics.descent - metrics.ascent) + dp(4);
            badgeWidth = Math.max(badgeHeight, Math.round(textPaint.measureText(badgeText)) + dp(8));
        }
        container.set(0, 0, width, height);
        Gravity.apply(gravity, badgeWidth, badgeHeight, container, offsetX, offsetY, badgeRect,
                layoutDirection);
        badgeShape.set(badgeRect);
        if (showShadow) {
            backgroundPaint.setShadowLayer(dp(1), 0, dp(1), 0x55000000);
        } else {
            backgroundPaint.clearShadowLayer();
        }
        float radius = badgeHeight / 2f;
        canvas.drawRoundRect(badgeShape, radius, radius, backgroundPaint);
        if (!badgeText.isEmpty()) {
            Paint.FontMetrics metrics = textPaint.getFontMetrics();
            float baseline = badgeShape.centerY() - (metrics.ascent + metrics.descent) / 2f;
            canvas.drawText(badgeText, badgeShape.centerX(), baseline, textPaint);
        }
    }

    private int dp(float value) {
        return Math.round(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value,
                getResources().getDisplayMetrics()));
    }

    /** Draws the badge in the overlay of the target, over the target's own content. */
    private class OverlayDrawable extends Drawable {
        @Override
        public void draw(Canvas canvas) {
            Rect bounds = getBounds();
            drawBadge(canvas, bounds.width(), bounds.height(), target.getLayoutDirection());
        }

        @Override
        public void setAlpha(int alpha) {
        }

        @Override
        public void setColorFilter(ColorFilter colorFilter) {
        }

        @Override
        public int getOpacity() {
            return PixelFormat.TRANSLUCENT;
        }
    }
}
