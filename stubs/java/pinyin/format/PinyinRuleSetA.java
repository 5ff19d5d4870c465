package pinyin.format;

import net.sourceforge.pinyin4j.format.HanyuPinyinCaseType;

/**
 * Stand-in for the pinyin library's letter case rule (pinyin4j's default: lower case).
 */
public enum PinyinRuleSetA {
    DEFAULT(HanyuPinyinCaseType.LOWERCASE);

    final HanyuPinyinCaseType caseType;

    PinyinRuleSetA(HanyuPinyinCaseType caseType) {
        this.caseType = caseType;
    }
}
