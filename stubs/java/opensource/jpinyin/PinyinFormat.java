// Stand-in for jpinyin's PinyinFormat under its old package name opensource.jpinyin: no served
// artifact has this package; it maps to com.github.stuxuhai:jpinyin's PinyinFormat.
package opensource.jpinyin;

public enum PinyinFormat {
    WITHOUT_TONE(com.github.stuxuhai.jpinyin.PinyinFormat.WITHOUT_TONE);

    final com.github.stuxuhai.jpinyin.PinyinFormat format;

    PinyinFormat(com.github.stuxuhai.jpinyin.PinyinFormat format) {
        this.format = format;
    }
}
