package com.melvotra.android;

public final class R {
    private R() {} // prevent instantiation
}
