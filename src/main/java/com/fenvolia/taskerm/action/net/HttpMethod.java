/*
 * Enumerates five HTTP request methods as constants.
 */
package com.fenvolia.taskerm.action.net;

public enum HttpMethod {
    GET,
    POST,
    PUT,
    PATCH,
    DELETE
}
