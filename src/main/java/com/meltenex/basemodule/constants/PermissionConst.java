/*
 * Pairs request codes 7001 to 7006 with permission arrays for storage, location, camera, phone
 * calls, camera plus audio, and package install. The codes are distinct, so a permission result
 * can be told apart by its code.
 */
package com.meltenex.basemodule.constants;

import android.Manifest;
import android.os.Build;

import androidx.annotation.RequiresApi;

public class PermissionConst {
    /* 存储权限的申请码 **/
    public static final int CODE_STORAGE = 7001;
    /* 地理位置的申请码 **/
    public static final int CODE_LOCATION = 7002;
    /* 照相的申请码 **/
    public static final int CODE_CAMERA = 7003;
    /* 拨打电话权限的申请码 **/
    public static final int CODE_PHONE = 7004;
    /* 照相和录音的申请码 **/
    public static final int CODE_CAMERA_AUDIO = 7005;
    /* 安装未知来源的申请码 **/
    public static final int CODE_INSTALL = 7006;
    /* 读写的权限 */
    public static final String[] PERMISSION_STORAGE = {Manifest.permission.READ_EXTERNAL_STORAGE, Manifest.permission.WRITE_EXTERNAL_STORAGE};
    /* 定位的权限 */
    public static final String[] PERMISSION_LOCATION = {Manifest.permission.ACCESS_COARSE_LOCATION, Manifest.permission.ACCESS_FINE_LOCATION, Manifest.permission.READ_PHONE_STATE};
    /* 相机的权限 */
    public static final String[] PERMISSION_CAMERA = {Manifest.permission.CAMERA};
    /* 拨打电话的权限 */
    public static final String[] PERMISSION_PHONE = {Manifest.permission.CALL_PHONE};
    /* 相机和录音的权限 */
    public static final String[] PERMISSION_CAMERA_AUDIO = {Manifest.permission.CAMERA, Manifest.permission.RECORD_AUDIO};
    /* 安装未知来源的权限 */
    @RequiresApi(api = Build.VERSION_CODES.M)
    public static final String[] PERMISSION_INSTALL = {Manifest.permission.REQUEST_INSTALL_PACKAGES};
}
