package pinyin.format;

import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;

/**
 * Stand-in for the pinyin library's tone rule (pinyin4j's default: the tone as a number).
 */
public enum PinyinRuleSetB {
    DEFAULT(HanyuPinyinToneType.WITH_TONE_NUMBER);

    final HanyuPinyinToneType toneType;

    PinyinRuleSetB(HanyuPinyinToneType toneType) {
        this.toneType = toneType;
    }
}
