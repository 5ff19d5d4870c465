package com.tencent.ai.dobby;

/**
 * Attribute arrays of the custom views, read by index in the order given here (which is also the
 * order of the attribute ids, as obtainStyledAttributes needs).
 */
public class StyleAttrs {

    public static class StyleableAttrs {
        /** radius, rounded */
        public static final int[] WebImageView = {R.attr.radius, R.attr.rounded};

        /** left pic, primary text, right type, second text, red point */
        public static final int[] SettingItemView = {R.attr.leftPic, R.attr.primaryText, R.attr.rightType,
                R.attr.secondText, R.attr.showRedPoint};

        /** indicator drawable, spacing, follow scroll */
        public static final int[] IndicatorView = {R.attr.indicator, R.attr.indicatorSpacing, R.attr.scrollFollow};

        /** bar drawable, bar count */
        public static final int[] musicAnimation = {R.attr.musicBar, R.attr.musicBarCount};
    }
}
