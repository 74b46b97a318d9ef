/* Stand-in for the Facebook SDK's HttpMethod (Graph request verbs). */
package com.facebook;

public enum HttpMethod {
    GET, POST, DELETE
}
