/*
 * Subclass of UnderlineSpan that adds nothing, so it underlines identically.
 */
package com.zalrino.sunnytask.widgets;

import android.text.style.UnderlineSpan;

public class UnderTextSpan extends UnderlineSpan {

}
