/*
 * Inherits AndroidX FileProvider unchanged, which serves app files through content URIs.
 */
package com.meltenex.basemodule.utils;

import androidx.core.content.FileProvider;

public class PhotoFileProvider extends FileProvider {
}
