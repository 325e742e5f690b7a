package com.baidu.ocr.sdk.model;

/**
 * Stand-in for the Baidu OCR SDK's access token (the cloud OCR service cannot be had here; no
 * token is ever issued).
 */
public class AccessToken {
}
