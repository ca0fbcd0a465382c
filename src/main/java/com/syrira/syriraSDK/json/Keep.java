/*
 * Marker annotation with no elements, kept at run time and allowed only on fields.
 */
package com.syrira.syriraSDK.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public  @interface Keep {
}
