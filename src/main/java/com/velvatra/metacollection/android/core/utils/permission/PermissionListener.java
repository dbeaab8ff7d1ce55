package com.velvatra.metacollection.android.core.utils.permission;

/**
 * 权限申请回调
 */
public interface PermissionListener {

    /**
     * @param grantedPermissions 已授予的权限
     */
    void permissionGranted(String[] grantedPermissions);
}
