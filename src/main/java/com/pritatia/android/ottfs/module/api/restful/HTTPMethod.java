/*
 * Names the four HTTP request methods available to RESTful API calls.
 */
package com.pritatia.android.ottfs.module.api.restful;

public enum HTTPMethod {
    GET,
    POST,
    PUT,
    DELETE
}
