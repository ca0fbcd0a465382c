/*
 * Checked exception built from a single message string and nothing else.
 */
package com.syrira.syriraSDK.loyalty.base.errors;

public class ParseException extends Exception {
    public ParseException(String msg) {
        super(msg);
    }
}
