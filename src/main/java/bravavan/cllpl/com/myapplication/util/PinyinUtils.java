/*
 * Both methods go through the string one char at a time and ask pinyin4j for that char's readings.
 * When a character has several readings, the first one listed is used.
 */
package bravavan.cllpl.com.myapplication.util;

import net.sourceforge.pinyin4j.PinyinHelper;
import net.sourceforge.pinyin4j.format.HanyuPinyinOutputFormat;
import net.sourceforge.pinyin4j.format.HanyuPinyinToneType;
import net.sourceforge.pinyin4j.format.HanyuPinyinVCharType;
import net.sourceforge.pinyin4j.format.exception.BadHanyuPinyinOutputFormatCombination;

/**
 * Chinese characters become pinyin (lower case, no tones); other characters stay as they are.
 */
public class PinyinUtils {

    /**
     * 获取汉字串拼音首字母，例如"张三"返回"zs"
     */
    public static String getFirstSpell(String chinese) {
        StringBuilder sb = new StringBuilder();
        for (char c : chinese.toCharArray()) {
            // Without a format, the readings carry tone numbers, but only the first letter is kept
            // here. A null result means the char has no pinyin, so it is copied unchanged: "A张"
            // gives "Az".
            String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c);
            sb.append(pinyin != null ? pinyin[0].charAt(0) : c);
        }
        return sb.toString();
    }

    /**
     * 获取汉字串拼音，例如"张三"返回"zhangsan"
     */
    public static String getPingYin(String chinese) {
        HanyuPinyinOutputFormat format = new HanyuPinyinOutputFormat();
        format.setToneType(HanyuPinyinToneType.WITHOUT_TONE);
        // WITH_V writes ü as v.
        format.setVCharType(HanyuPinyinVCharType.WITH_V);
        StringBuilder sb = new StringBuilder();
        try {
            for (char c : chinese.toCharArray()) {
                String[] pinyin = PinyinHelper.toHanyuPinyinStringArray(c, format);
                sb.append(pinyin.length > 0 ? pinyin[0] : String.valueOf(c));
            }
        } catch (BadHanyuPinyinOutputFormatCombination e) {
            e.printStackTrace();
        }
        return sb.toString();
    }
}
