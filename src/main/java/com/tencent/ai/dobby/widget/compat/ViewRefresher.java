/*
 * Picks, once when the class loads, a per-SDK strategy object for layer type and deferred redraws.
 * It also sends translation reads and writes to ViewAnimationProxy on pre-Honeycomb systems, or to
 * the View's own translation properties otherwise. The static block assigns impl in every branch,
 * so setLayerType and postInvalidate always have a strategy to delegate to. The strategy hierarchy
 * holds only two behaviors: the base one ignores layer types and redraws after a 16 ms delay, and
 * the API 16 one redraws on the next animation frame. The classes in between inherit without
 * change.
 */
package com.tencent.ai.dobby.widget.compat;

import android.annotation.TargetApi;
import android.os.Build;
import android.view.View;

import com.tencent.ai.dobby.widget.ViewAnimationProxy;

/**
 * 按系统版本选择视图刷新策略，并兼容处理平移属性。
 */
public final class ViewRefresher {

    /**
     * Per-version operations; the implementation is chosen once in the static block below.
     */
    static interface ViewCompatImpl {

        public void setLayerType(View view, int layerType);

        public void postInvalidate(View view);

    }

    /**
     * Assigned only by the static initializer and shared by every static call.
     */
    private static ViewCompatImpl impl;

    static {
        final int version = Build.VERSION.SDK_INT;
        // Levels are tested from highest down, so the first match wins; e.g. SDK 15 fails 17 and
        // 16 and gets IceCreamSandwichImpl, which behaves exactly like BaseImpl.
        if (version >= 17) {
            impl = new JellyBeanMr1Impl();
        } else if (version >= 16) {
            impl = new JellyBeanImpl();
        } else if (version >= 14) {
            impl = new IceCreamSandwichImpl();
        } else if (version >= 11) {
            impl = new HoneycombImpl();
        } else if (version >= 9) {
            impl = new GingerbreadImpl();
        } else {
            impl = new BaseImpl();
        }
    }

    /**
     * 委托给当前版本的实现处理层类型。
     * @see #resetLayerType(View view)
     */
    public static void setLayerType(View view, int layerType) {
        impl.setLayerType(view, layerType);
    }

    /**
     * 重设各View层次
     */
    public static void resetLayerType(View view) {
        // Every implementation here inherits BaseImpl's empty setLayerType, so this changes
        // nothing on any SDK level.
        setLayerType(view, View.LAYER_TYPE_NONE);
    }

    public static float getTranslationX(View view) {
        // Pre-Honeycomb views have no translation properties, so the value is read through the
        // proxy for that view; otherwise the View's own property is read.
        if (ViewAnimationProxy.isPreHoneycomb) {
            return ViewAnimationProxy.of(view).getTranslationX();
        } else {
            return TranslationProps.getTranslationX(view);
        }
    }

    public static void setTranslationX(View view, float value) {
        if (ViewAnimationProxy.isPreHoneycomb) {
            ViewAnimationProxy.of(view).setTranslationX(value);
        } else {
            TranslationProps.setTranslationX(view, value);
        }
    }

    public static float getTranslationY(View view) {
        if (ViewAnimationProxy.isPreHoneycomb) {
            return ViewAnimationProxy.of(view).getTranslationY();
        } else {
            return TranslationProps.getTranslationY(view);
        }
    }

    public static void setTranslationY(View view, float value) {
        if (ViewAnimationProxy.isPreHoneycomb) {
            ViewAnimationProxy.of(view).setTranslationY(value);
        } else {
            TranslationProps.setTranslationY(view, value);
        }
    }

    /**
     * 设置View 相关属性后，需要重绘。
     */
    public static void postInvalidate(View view) {
        impl.postInvalidate(view);
    }

    /**
     * Keeps the API 11 View translation calls in one place, reached only after the isPreHoneycomb
     * check fails.
     */
    private static final class TranslationProps {

        static float getTranslationX(View v) {
            return v.getTranslationX();
        }

        static void setTranslationX(View v, float translationX) {
            v.setTranslationX(translationX);
        }

        static float getTranslationY(View v) {
            return v.getTranslationY();
        }

        static void setTranslationY(View v, float translationY) {
            v.setTranslationY(translationY);
        }
    }

    static class BaseImpl implements ViewCompatImpl {

        @Override
        public void setLayerType(View v, int layerType) {
        }

        @Override
        public void postInvalidate(View v) {
            // Schedules the redraw 16 ms later, about one frame at 60 fps, rather than
            // invalidating at once.
            v.postInvalidateDelayed(delay());
        }

        /**
         * Subclasses can override this to change the redraw delay; no class here does.
         */
        protected int delay() {
            return 16;
        }
    }

    static class GingerbreadImpl extends BaseImpl {
    }

    static class HoneycombImpl extends GingerbreadImpl {
    }

    static class IceCreamSandwichImpl extends GingerbreadImpl {
    }

    @TargetApi(16)
    static class JellyBeanImpl extends IceCreamSandwichImpl {

        @Override
        public void postInvalidate(View v) {
            // API 16 adds postInvalidateOnAnimation, which ties the redraw to the next display
            // frame instead of a fixed delay; JellyBeanMr1Impl inherits this.
            v.postInvalidateOnAnimation();
        }
    }

    static class JellyBeanMr1Impl extends JellyBeanImpl {
    }
}
