/*
 * Checked exception holding only a message; callers must catch or declare it.
 */
package com.syrira.syriraSDK.loyalty.base.errors;

public class NetworkException extends java.lang.Exception {
    public NetworkException(String msg) {
        super(msg);
    }
}
