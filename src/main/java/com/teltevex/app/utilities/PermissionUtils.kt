/*
 * Wraps runtime permission requests for an Activity. requestPermissions asks only for the
 * permissions not yet granted and reports the outcome through an OnPermissionListener. The
 * listener and the pending request code live in this singleton object, so only one request is
 * tracked at a time and each new call replaces the previous listener. The Activity must forward
 * its own onRequestPermissionsResult to this object's method of the same name, which matches the
 * request code and then calls the listener.
 */
package com.teltevex.app.utilities

import android.annotation.TargetApi
import android.app.Activity
import android.content.Context
import android.content.pm.PackageManager
import android.os.Build

import androidx.core.content.ContextCompat

object PermissionUtils {

    interface OnPermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    /**
     * Replaced on every requestPermissions call, so the latest caller's listener receives each
     * matching result.
     */
    private var mOnPermissionListener: OnPermissionListener? = null

    const val REQUEST_SAVE_PHOTO = 291       //获取图片
    const val REQUEST_GET_PHONE_STATE = 292       //读取手机信息
    const val REQUEST_GET_LOCATION = 293       //获取位置信息
    const val REQUEST_SAVE_FILE = 294       //保存网络服务器返回的文件
    const val REQUEST_BATCH_PERMISSIONS = 295       //批量处理权限

    /**
     * -1 means no system request has been made yet. The value changes only when some permission
     * actually has to be requested.
     */
    private var mRequestCode = -1

    /**

     * 请求权限的方法

     *

     * @param requestCode 这个requestCode是我们自己定义的权限请求码

     * @param permissions 是我们请求的权限名称数组

     * @param listener    权限请求结果回调接口

     */

    @TargetApi(value = Build.VERSION_CODES.M)
    fun requestPermissions(context: Context, requestCode: Int, permissions: Array<String>, listener: OnPermissionListener) {

        // The check comes first because the system dialog is raised through
        // Activity.requestPermissions, an API 23 call, as the TargetApi annotation marks.
        if (context !is Activity) {
            throw RuntimeException("Context must be an Activity")
        }
        mOnPermissionListener = listener
        val permissionList = getDeniedPermissions(context, *permissions)
        if (permissionList.isNotEmpty()) {//如果有没有被允许的权限
            mRequestCode = requestCode
            context.requestPermissions(permissionList.toTypedArray(), requestCode)
        } else {//所有的权限都已经被授权过了
            // Nothing was asked of the system, so the listener is called at once and mRequestCode
            // keeps its earlier value.
            mOnPermissionListener?.onPermissionGranted()
        }

    }

    /**

     * 获取请求权限中需要授权的权限

     */

    private fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> {

        val deniedPermissions: MutableList<String> = mutableListOf()
        for (permission in permissions) {

            // Permissions the app already holds are dropped here, so a later result covers only
            // the permissions that were actually requested.
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {//当前权限没有被授权过

                deniedPermissions.add(permission)

            }

        }

        return deniedPermissions

    }

    /**

     * 请求权限结果，对应Activity中的onRequestPermissionsResult()方法。

     */

    fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {

        // Results for any other request code, or results that arrive before any request was made,
        // are ignored. A result is matched only against the most recent request code.
        if (mRequestCode != -1 && requestCode == mRequestCode) {
            mOnPermissionListener?.let {
                val isAllGranted = verifyPermissions(*grantResults)

                if (isAllGranted) {       // 所有权限都授予了
                    it.onPermissionGranted()
                } else {        // 有权限没有通过
                    it.onPermissionDenied()
                }
            }
        }

    }

    /**

     * 验证所有权限是否都已经授权

     */

    private fun verifyPermissions(vararg grantResults: Int): Boolean {
        // An interrupted request brings no results, and grants nothing
        if (grantResults.isEmpty()) {
            return false
        }
        // One non-granted entry is enough to fail: results [GRANTED, DENIED] give false, and the
        // listener's onPermissionDenied runs.
        for (grantResult in grantResults) {
            if (grantResult != PackageManager.PERMISSION_GRANTED) {
                return false
            }
        }
        return true
    }
}
