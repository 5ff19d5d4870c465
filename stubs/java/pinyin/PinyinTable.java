package pinyin;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

import pinyin.format.PinyinOptions;

/**
 * Stand-in for the pinyin library the contact code names: hands the look-up to pinyin4j
 * (com.belerweb:pinyin4j).
 */
public class PinyinTable {

    /**
     * The readings of one Chinese character, or null when it has none.
     */
    public static String[] toPinyinArray(char ch, PinyinOptions options)
            throws BadHanyuPinyinOutputFormatCombination {
        return PinyinHelper.toHanyuPinyinStringArray(ch, options.toOutputFormat());
    }
}
