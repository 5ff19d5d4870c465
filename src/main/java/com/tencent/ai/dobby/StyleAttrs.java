package com.tencent.ai.dobby;

/**
 * The custom views' attribute arrays, under the names the views read them by.
 */
public class StyleAttrs {
    public static class StyleableAttrs {
        public static final int[] WebImageView = R.styleable.WebImageView;
        public static final int[] SettingItemView = R.styleable.SettingItemView;
        public static final int[] IndicatorView = R.styleable.IndicatorView;
        public static final int[] musicAnimation = R.styleable.musicAnimation;
    }
}
