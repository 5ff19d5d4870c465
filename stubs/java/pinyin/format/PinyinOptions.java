package pinyin.format;

import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;

/**
 * Stand-in for the pinyin library's output options: the letter case rule (A) and the tone rule
 * (B), handed on to pinyin4j's HanyuPinyinOutputFormat.
 */
public class PinyinOptions {

    private PinyinRuleSetA ruleSetA = PinyinRuleSetA.DEFAULT;
    private PinyinRuleSetB ruleSetB = PinyinRuleSetB.DEFAULT;

    public void setRuleSetA(PinyinRuleSetA ruleSetA) {
        this.ruleSetA = ruleSetA;
    }

    public void setRuleSetB(PinyinRuleSetB ruleSetB) {
        this.ruleSetB = ruleSetB;
    }

    public HanyuPinyinOutputFormat toOutputFormat() {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setCaseType(ruleSetA.caseType);
        format.setToneType(ruleSetB.toneType);
        return format;
    }
}
