/*
 * Lists the HTTP verbs that HttpRequestTask can send with a request.
 */
package com.syrira.syriraSDK.network2;

public enum HttpMethod {
    POST,
    GET,
    PUT,
    DELETE,
    PATCH
}
