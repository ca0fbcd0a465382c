/*
 * Runtime-retained annotation allowed only on fields, carrying a required name string readable by
 * reflection.
 */
package com.syrira.syriraSDK.json;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target({ElementType.FIELD})
public  @interface FieldName {
    public String name();
}
