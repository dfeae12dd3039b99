/*
 * Declares a source-only annotation for other annotations, holding long values and a boolean flag;
 * it is dropped during compilation.
 */
package com.selvirex.common.utils;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target({ElementType.ANNOTATION_TYPE})
@Retention(RetentionPolicy.SOURCE)
public @interface LogUtils$IntDef {
    long[] value() default {};

    boolean flag() default false;
}
