/*
 * Runtime-retained marker annotation, allowed only on fields, with no elements.
 */
package com.zalrino.sunnytask.widgets;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public @interface TreeNodeLabel {
}
