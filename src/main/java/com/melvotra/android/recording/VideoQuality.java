package com.melvotra.android.recording;

/**
 * 录屏质量
 */
public enum VideoQuality { VIDEO_QUALITY_LOW, VIDEO_QUALITY_MEDIUM, VIDEO_QUALITY_HIGH };
