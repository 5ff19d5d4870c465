/*
 * Holds fixed integer resource IDs in two groups. The first names the drawables that
 * DingDangRecordView sets as its background: single still frames, and enter and exit frame
 * animations for the logo and micro icon styles. The second lists the custom view attributes and
 * gives the index of each within that list. DingDangRecordView passes the attribute array to
 * obtainStyledAttributes and reads the icon type through its index, and it hands the drawable IDs
 * to setBackgroundResource.
 */
package com.tencent.dingdang.anim;

public final class AnimResources {

    /**
     * The IDs of the numbered frames rise in the text order of their names, not in frame order.
     * micro_wakeup_anim_10 is micro_wakeup_anim_1 plus one, and micro_wakeup_anim_2 only follows
     * _19. So a frame's ID cannot be found by adding its number to the first ID; refer to each
     * frame by its constant.
     */
    public static final class AnimDrawables {
        public static final int micro_wakeup_anim_1 = 0x7f0700d0;
        public static final int micro_wakeup_anim_10 = 0x7f0700d1;
        public static final int micro_wakeup_anim_11 = 0x7f0700d2;
        public static final int micro_wakeup_anim_12 = 0x7f0700d3;
        public static final int micro_wakeup_anim_13 = 0x7f0700d4;
        public static final int micro_wakeup_anim_14 = 0x7f0700d5;
        public static final int micro_wakeup_anim_15 = 0x7f0700d6;
        public static final int micro_wakeup_anim_16 = 0x7f0700d7;
        public static final int micro_wakeup_anim_17 = 0x7f0700d8;
        public static final int micro_wakeup_anim_18 = 0x7f0700d9;
        public static final int micro_wakeup_anim_19 = 0x7f0700da;
        public static final int micro_wakeup_anim_2 = 0x7f0700db;
        public static final int micro_wakeup_anim_20 = 0x7f0700dc;
        public static final int micro_wakeup_anim_21 = 0x7f0700dd;
        public static final int micro_wakeup_anim_22 = 0x7f0700de;
        public static final int micro_wakeup_anim_23 = 0x7f0700df;
        public static final int micro_wakeup_anim_24 = 0x7f0700e0;
        public static final int micro_wakeup_anim_25 = 0x7f0700e1;
        public static final int micro_wakeup_anim_26 = 0x7f0700e2;
        public static final int micro_wakeup_anim_3 = 0x7f0700e3;
        public static final int micro_wakeup_anim_4 = 0x7f0700e4;
        public static final int micro_wakeup_anim_5 = 0x7f0700e5;
        public static final int micro_wakeup_anim_6 = 0x7f0700e6;
        public static final int micro_wakeup_anim_7 = 0x7f0700e7;
        public static final int micro_wakeup_anim_8 = 0x7f0700e8;
        public static final int micro_wakeup_anim_9 = 0x7f0700e9;
        /**
         * DingDangRecordView casts the enter and exit entries to AnimationDrawable, so each must
         * resolve to a frame animation. The numbered _1 frames serve as its resting backgrounds.
         */
        public static final int dingdang_micro_wakeup_exit_anim = 0x7f070085;
        public static final int dingdang_mirco_wakeup_enter_anim = 0x7f070086;
        public static final int dingdang_wakeup_enter_anim = 0x7f07008b;
        public static final int dingdang_wakeup_exit_anim = 0x7f07008c;
        public static final int wakeup_anim_1 = 0x7f07015b;
        public static final int wakeup_anim_10 = 0x7f07015c;
        public static final int wakeup_anim_11 = 0x7f07015d;
        public static final int wakeup_anim_12 = 0x7f07015e;
        public static final int wakeup_anim_13 = 0x7f07015f;
        public static final int wakeup_anim_14 = 0x7f070160;
        public static final int wakeup_anim_15 = 0x7f070161;
        public static final int wakeup_anim_16 = 0x7f070162;
        public static final int wakeup_anim_17 = 0x7f070163;
        public static final int wakeup_anim_18 = 0x7f070164;
        public static final int wakeup_anim_19 = 0x7f070165;
        public static final int wakeup_anim_2 = 0x7f070166;
        public static final int wakeup_anim_20 = 0x7f070167;
        public static final int wakeup_anim_21 = 0x7f070168;
        public static final int wakeup_anim_22 = 0x7f070169;
        public static final int wakeup_anim_23 = 0x7f07016a;
        public static final int wakeup_anim_24 = 0x7f07016b;
        public static final int wakeup_anim_25 = 0x7f07016c;
        public static final int wakeup_anim_26 = 0x7f07016d;
        public static final int wakeup_anim_3 = 0x7f07016e;
        public static final int wakeup_anim_4 = 0x7f07016f;
        public static final int wakeup_anim_5 = 0x7f070170;
        public static final int wakeup_anim_6 = 0x7f070171;
        public static final int wakeup_anim_7 = 0x7f070172;
        public static final int wakeup_anim_8 = 0x7f070173;
        public static final int wakeup_anim_9 = 0x7f070174;
        public static final int wakeup_anim_blank = 0x7f070175;
    }

    /**
     * Attribute list for the record view, with one index constant per slot.
     */
    public static final class RecordViewStyleable {
        /**
         * The IDs are in ascending order. Each RecordView_* index below names one slot of this
         * array, so inserting, removing or reordering an entry shifts which attribute every index
         * reads from a TypedArray built from it.
         */
        public static final int[] RecordView = {
                0x7f0100ec, 0x7f0100ed, 0x7f0100ee, 0x7f0100ef,
                0x7f0100f0, 0x7f0100f1
        };
        /**
         * Indices run 0 to 5 in the array's order. DingDangRecordView reads index 1
         * (logo_icon_type) with getInt and maps the result onto IconType by ordinal.
         */
        public static final int RecordView_logo_can_touch_anim = 0;
        public static final int RecordView_logo_icon_type = 1;
        public static final int RecordView_logo_paint_color = 2;
        public static final int RecordView_logo_recognize_max_volume = 3;
        public static final int RecordView_logo_strokeWidth = 4;
        public static final int RecordView_logo_sweepAngle = 5;
    }

}
