package com.syrira.syriraSDK.loyalty.base.errors;

/**
 * Checked exception carrying only a message; callers must catch or declare it.
 */
public class ParseException2 extends Exception {
    public ParseException2(String msg) {
        super(msg);
    }
}
