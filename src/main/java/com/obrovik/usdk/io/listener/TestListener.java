/*
 * Single-method callback delivering a result string through resultTest.
 */
package com.obrovik.usdk.io.listener;

public interface TestListener {
    void resultTest(String result);
}
