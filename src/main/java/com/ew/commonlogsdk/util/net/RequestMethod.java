/*
 * The two HTTP methods HttpClient supports; the constant's name is sent as the request method.
 */
package com.ew.commonlogsdk.util.net;

public enum RequestMethod {
    GET,
    POST
}
