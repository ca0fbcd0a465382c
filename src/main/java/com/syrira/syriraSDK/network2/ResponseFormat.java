/*
 * Response body formats a request can ask for, passed to RequestBuilder.setFormat.
 */
package com.syrira.syriraSDK.network2;

public enum ResponseFormat {

    JSON,

    XML
}
