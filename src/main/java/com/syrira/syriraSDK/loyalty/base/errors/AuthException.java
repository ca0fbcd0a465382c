/*
 * Checked exception holding only a message, with no wrapped cause.
 */
package com.syrira.syriraSDK.loyalty.base.errors;

public class AuthException extends java.lang.Exception {
    public AuthException(String msg) {
        super(msg);
    }
}
