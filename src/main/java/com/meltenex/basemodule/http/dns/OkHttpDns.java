/*
 * An empty class with no fields or methods, so it does nothing.
 */
package com.meltenex.basemodule.http.dns;

public class OkHttpDns {
}
