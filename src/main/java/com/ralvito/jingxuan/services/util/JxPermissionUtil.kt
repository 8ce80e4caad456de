/*
 * Runtime-permission helper held as a singleton. requestPermissions checks the given permissions,
 * asks the system only for those still denied, and stores one pending listener plus its request
 * code. The host activity must forward its onRequestPermissionsResult here. A matching code passes
 * the grant results to the stored listener, which is cleared first so that it runs at most once.
 * On denial a dialog offers the app's settings page. One variant closes the activity on either
 * button, and the other leaves it open.
 */
package com.ralvito.jingxuan.services.util

import android.app.Activity
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.net.Uri
import android.os.Build
import android.provider.Settings
import android.support.v4.app.ActivityCompat
import android.support.v4.content.ContextCompat
import android.support.v7.app.AlertDialog

object JxPermissionUtil {

    /**
     * Holds the code of the last prompt. Results carrying any other code are ignored. 1001 applies
     * only until the first prompt.
     */
    private var requestCode = 1001
    /**
     * Below Android M, permissions are granted at install, so hasAllPermissions returns true and
     * no prompt is shown.
     */
    private val runtimeCheckRequired = Build.VERSION.SDK_INT >= Build.VERSION_CODES.M

    /**
     * Only one request can be pending, so a new call replaces the earlier listener.
     */
    private var permissionListener: OnPermissionListener? = null

    /**
     * isCancelFinish picks the denial dialog: true uses showTipsDialogWel, which finishes the
     * activity, and false uses showTipsDialog, which keeps it.
     */
    fun requestPermissions(activity: Activity, code: Int, permissions: Array<String>, isCancelFinish: Boolean, onPermissionGrantedListener: OnPermissionGrantedListener) {
        requestPermissionsInternal(activity, code, permissions, object : OnPermissionListener {
            override fun onPermissionGranted() {
                onPermissionGrantedListener.onPermissionGranted()
            }

            override fun onPermissionDenied() {
                if (isCancelFinish) {
                    showTipsDialogWel(activity)
                } else {
                    showTipsDialog(activity)
                }
            }
        })
    }

    private fun requestPermissionsInternal(activity: Activity, code: Int, permissions: Array<String>, listener: OnPermissionListener) {
        permissionListener = listener
        // If everything is already granted, the listener runs immediately and no prompt is shown;
        // it is not kept then, nor once a result has reached it, so no finished activity is held.
        if (hasAllPermissions(activity, *permissions)) {
            permissionListener = null
            listener.onPermissionGranted()
        } else {
            // Only missing permissions are asked for: with A granted and B denied, the prompt
            // covers only B, and grantResults has one entry.
            val deniedPermissions = getDeniedPermissions(activity, *permissions)
            if (deniedPermissions.isNotEmpty()) {
                // The code is stored before prompting so that the later result can be matched
                // against it.
                requestCode = code
                ActivityCompat.requestPermissions(activity, deniedPermissions.toTypedArray(), requestCode)
            }
        }
    }

    fun onRequestPermissionsResult(code: Int, permissions: Array<out String>, grantResults: IntArray) {
        // A result with another code leaves the pending listener in place.
        if (code == this.requestCode) {
            val listener = permissionListener
            // The field is cleared before the call, so a listener that starts a new request inside
            // its callback keeps its own new listener.
            permissionListener = null
            if (allGranted(grantResults)) {
                listener?.onPermissionGranted()
            } else {
                listener?.onPermissionDenied()
            }
        }
    }

    private fun startSettingsIntent(context: Context) {
        val intent = Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS)
        // The "package:" scheme makes the settings screen open on this app's own details page.
        intent.data = Uri.parse("package:" + context.packageName)
        context.startActivity(intent)
    }

    private fun allGranted(results: IntArray): Boolean {
        // An empty result array, as when the prompt is interrupted, counts as a denial.
        return if (results.isEmpty()) {
            false
        } else results.none { it != PackageManager.PERMISSION_GRANTED }
    }

    private fun getDeniedPermissions(context: Context, vararg permissions: String): List<String> {
        val denyList = ArrayList<String>()
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                denyList.add(permission)
            }
        }
        return denyList
    }

    private fun hasAllPermissions(context: Context, vararg permissions: String): Boolean {
        if (!runtimeCheckRequired) return true
        for (permission in permissions) {
            if (ContextCompat.checkSelfPermission(context, permission) == PackageManager.PERMISSION_DENIED) {
                return false
            }
        }
        return true
    }

    //提示前往设置中心授权的dialog
    fun showTipsDialog(activity: Activity) {
        // Cancel only dismisses, and OK opens the app's settings page, leaving the activity
        // running.
        AlertDialog.Builder(activity)
            .setTitle("提示信息")
            .setMessage("当前应用缺少必要权限，无法正常使用，请单击【确定】按钮前往设置中心进行权限授权。")
            .setNegativeButton("取消", null)
            .setPositiveButton(
                "确定"
            ) { _, _ -> startSettingsIntent(activity) }
            .show()
    }

    //取消时关闭当前页面的dialog
    fun showTipsDialogWel(activity: Activity) {
        AlertDialog.Builder(activity)
            .setTitle("提示信息")
            .setMessage("当前应用缺少必要权限，无法正常使用，请单击【确定】按钮前往设置中心进行权限授权。")
            .setNegativeButton(
                "取消"
            ) { _, _ -> activity.finish() }
            .setPositiveButton(
                "确定"
            ) { _, _ ->
                activity.finish()
                // finish() does not destroy the activity at once, so it can still start the
                // settings screen right after.
                startSettingsIntent(activity)
            }
            .show()
    }

    /**
     * Internal two-way callback: the public API exposes only the grant case and handles denial
     * itself with a dialog.
     */
    interface OnPermissionListener {
        fun onPermissionGranted()
        fun onPermissionDenied()
    }

    interface OnPermissionGrantedListener {
        fun onPermissionGranted()
    }
}
