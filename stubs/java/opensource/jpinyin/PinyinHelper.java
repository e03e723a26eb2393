// Stand-in for jpinyin's PinyinHelper under its old package name opensource.jpinyin: no served
// artifact has this package; it hands on to com.github.stuxuhai:jpinyin.
package opensource.jpinyin;

import com.github.stuxuhai.jpinyin.PinyinException;

public class PinyinHelper {
    private PinyinHelper() {
    }

    /**
     * The pinyin of str, syllables joined by separator. The old package declared no checked
     * exception, so the newer library's PinyinException comes out unchecked.
     */
    public static String convertToPinyinString(String str, String separator, PinyinFormat format) {
        try {
            return com.github.stuxuhai.jpinyin.PinyinHelper.convertToPinyinString(str, separator, format.format);
        } catch (PinyinException e) {
            throw new IllegalArgumentException(e);
        }
    }
}
