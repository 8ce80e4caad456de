/*
 * Adds TakePhoto photo capture to the toolbar activity. The TakePhoto instance is created lazily
 * behind a permission-checking proxy, and lifecycle events are forwarded to it: creation, saved
 * state and activity results. When a call needs permissions, invoke stores its parameters;
 * onRequestPermissionsResult later passes them to PermissionManager so the call can go on. The
 * take callbacks here only log, and subclasses override them to use the result.
 */
package com.ralvito.jingxuan.services.base

import android.content.Intent
import android.os.Bundle
import android.util.Log
import com.ralvito.jingxuan.services.R
import org.devio.takephoto.app.TakePhoto
import org.devio.takephoto.app.TakePhotoImpl
import org.devio.takephoto.model.InvokeParam
import org.devio.takephoto.model.TContextWrap
import org.devio.takephoto.model.TResult
import org.devio.takephoto.permission.InvokeListener
import org.devio.takephoto.permission.PermissionManager
import org.devio.takephoto.permission.TakePhotoInvocationHandler

open class BaseTakePhotoActivity : ToolBarBaseActivity(), TakePhoto.TakeResultListener, InvokeListener {
    private var takePhoto: TakePhoto? = null
    /**
     * Set only while a permission request is pending.
     */
    private var invokeParam: InvokeParam? = null// 上次调用要求的权限
    private val TAG = BaseTakePhotoActivity::class.java.name

    /**
     * Does not call super.initData, so the toolbar is not made the support action bar here.
     */
    override fun initData(savedInstanceState: Bundle?) {
        getTakePhoto().onCreate(savedInstanceState)
    }

    override fun onSaveInstanceState(outState: Bundle) {
        // TakePhoto state is saved before super so that it is part of the saved bundle.
        getTakePhoto().onSaveInstanceState(outState)
        super.onSaveInstanceState(outState)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Lets TakePhoto handle camera and gallery results first.
        getTakePhoto().onActivityResult(requestCode, resultCode, data)
        super.onActivityResult(requestCode, resultCode, data)
    }

    override fun onRequestPermissionsResult(requestCode: Int, permissions: Array<String>, grantResults: IntArray) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults)
        // Turns the raw grant results into a permission type, then resumes or abandons the stored
        // call.
        val type = PermissionManager.onRequestPermissionsResult(requestCode, permissions, grantResults)
        PermissionManager.handlePermissionsResult(this, type, invokeParam, this)
    }


    // 获取TakePhoto实例
    fun getTakePhoto(): TakePhoto {
        // Created on first use and then reused. The proxy routes calls through invoke() for
        // permission checks.
        if (takePhoto == null) {
            takePhoto = TakePhotoInvocationHandler.of(this).bind(TakePhotoImpl(this, this)) as TakePhoto
        }
        return takePhoto!!
    }


    override fun takeSuccess(result: TResult) {
        // Logs the compressed image path.
        Log.i(TAG, "takeSuccess：" + result.image.compressPath)
    }

    override fun takeFail(result: TResult?, msg: String) {
        Log.i(TAG, "takeFail:" + msg)
    }

    override fun takeCancel() {
        Log.i(TAG, resources.getString(R.string.msg_operation_canceled))
    }

    override fun invoke(invokeParam: InvokeParam): PermissionManager.TPermissionType {
        val type = PermissionManager.checkPermission(TContextWrap.of(this), invokeParam.method)
        // WAIT means a permission prompt is showing, so the parameters are kept for
        // onRequestPermissionsResult.
        if (PermissionManager.TPermissionType.WAIT == type) {
            this.invokeParam = invokeParam
        }

        return type
    }
}
