/*
 * Gives a View transform properties by attaching a zero-duration, fill-after animation whose
 * applyTransformation recomputes a matrix from stored fields on every draw. of keeps one proxy per
 * view in a weak map and replaces it when another animation has taken the view's slot. Each
 * translation setter records the old on-screen bounds, stores the value, then invalidates the
 * union of old and new bounds in the parent so both areas redraw.
 */
package com.tencent.ai.dobby.widget;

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
 * A proxy to {@linkplain View#setAnimation(Animation) view animation} that
 * applies translation, rotation, scale and alpha to a View through a
 * zero-duration animation that fills after. Note that properties like
 * {@code translationX} will not update actual View properties and cannot
 * acquire those values from the View.
 */
public final class ViewAnimationProxy extends Animation {

    public static final boolean isPreHoneycomb;

    static {
        // Build.VERSION.SDK is a string, so it is parsed before comparing with API level 11.
        isPreHoneycomb = Integer.valueOf(Build.VERSION.SDK) < Build.VERSION_CODES.HONEYCOMB;
    }

    /**
     * Weak keys let views be collected; each proxy holds its view weakly too, so the map keeps no
     * view alive.
     */
    private static final WeakHashMap<View, ViewAnimationProxy> proxies = new WeakHashMap<View, ViewAnimationProxy>();

    /**
     * Get the instance of a view, creating a new one if the view has none or
     * its current animation is another one.
     *
     * @param target
     */
    public static ViewAnimationProxy of(View target) {
        ViewAnimationProxy proxy = proxies.get(target);
        // A null target always gets a fresh, unattached proxy.
        if (proxy == null || target == null || proxy != target.getAnimation()) {
            proxy = new ViewAnimationProxy(target);
            proxies.put(target, proxy);
        }
        return proxy;
    }

    private final Camera camera = new Camera();

    private float alpha = 1f;
    private float pivotX;
    private float pivotY;
    private boolean hasPivot;
    private float translationX;
    private float translationY;
    private float rotationX;
    private float rotationY;
    private float rotationZ;
    private float scaleX = 1f;
    private float scaleY = 1f;

    private final RectF tmpRect = new RectF();
    private final RectF invalidateRect = new RectF();
    private final Matrix matrix = new Matrix();
    private final WeakReference<View> target;

    private ViewAnimationProxy(View target) {
        // Zero duration with fill-after makes the transformation apply at once and stay after the
        // animation ends.
        setDuration(0);
        setFillAfter(true);
        if (target != null) {
            target.setAnimation(this);
        }
        this.target = new WeakReference<View>(target);
    }

    public float getTranslationX() {
        return translationX;
    }

    public void setTranslationX(float translationX) {
        if (this.translationX != translationX) {
            // Bounds must be captured before the change; for example, left 10, width 100 and
            // translationX 0 to 50 invalidates 10 to 160, covering old 10..110 and new 60..160.
            captureOldBounds();
            this.translationX = translationX;
            invalidateParent();
        }
    }

    public float getTranslationY() {
        return translationY;
    }

    public void setTranslationY(float translationY) {
        if (this.translationY != translationY) {
            captureOldBounds();
            this.translationY = translationY;
            invalidateParent();
        }
    }

    private void captureOldBounds() {
        View target = this.target.get();
        if (target != null) {
            calculateBounds(tmpRect, target);
        }
    }

    // invalidate the union of the old and new bounds in the parent
    private void invalidateParent() {
        View target = this.target.get();
        if (target == null || target.getParent() == null) {
            return;
        }

        final RectF b = invalidateRect;
        calculateBounds(b, target);
        b.union(tmpRect);
        ((View) target.getParent()).invalidate((int) Math.floor(b.left), (int) Math.floor(b.top), (int) Math.ceil(b.right),
                (int) Math.ceil(b.bottom));
    }

    private void calculateBounds(RectF bound, View target) {
        bound.set(0, 0, target.getWidth(), target.getHeight());

        final Matrix m = matrix;
        m.reset();
        applyMatrix(m, target);
        m.mapRect(bound);

        bound.offset(target.getLeft(), target.getTop());

        // Swapping keeps left at most right and top at most bottom, so the union and invalidate
        // get an ordered rectangle.
        if (bound.right < bound.left) {
            final float f = bound.right;
            bound.right = bound.left;
            bound.left = f;
        }
        if (bound.bottom < bound.top) {
            final float f = bound.top;
            bound.top = bound.bottom;
            bound.bottom = f;
        }
    }

    private void applyMatrix(Matrix m, View v) {
        final float width = v.getWidth();
        final float height = v.getHeight();
        // Without an explicit pivot, rotation and scale are about the view's center.
        final float px = hasPivot ? pivotX : width / 2;
        final float py = hasPivot ? pivotY : height / 2;

        final float rx = rotationX;
        final float ry = rotationY;
        final float rz = rotationZ;
        if (rx != 0 || ry != 0 || rz != 0) {
            final Camera camera = this.camera;
            camera.save();
            camera.rotateX(rx);
            camera.rotateY(ry);
            camera.rotateZ(-rz);
            camera.getMatrix(m);
            camera.restore();

            // Moving the pivot to the origin before the camera rotation and back after it makes
            // the rotation turn about the pivot.
            m.preTranslate(-px, -py);
            m.postTranslate(px, py);
        }

        final float sx = scaleX;
        final float sy = scaleY;
        if (sx != 1f || sy != 1f) {
            m.postScale(sx, sy);
            // postScale scales about the origin, and this shift puts the pivot back: with width
            // 100, pivot 50 and scale 2 the pivot moves to 100, and -(50/100)*(200-100) = -50
            // returns it to 50.
            m.postTranslate(-(px / width) * (sx * width - width), -(py / height) * (sy * height - height));
        }

        // Translation comes last, so it is not scaled or rotated.
        m.postTranslate(translationX, translationY);
    }

    @Override
    protected void applyTransformation(float interpolatedTime, Transformation t) {
        // interpolatedTime is ignored; alpha and the matrix come only from the stored fields, and
        // nothing is applied once the view is collected.
        final View target = this.target.get();
        if (target != null) {
            t.setAlpha(alpha);
            applyMatrix(t.getMatrix(), target);
        }
    }
}
