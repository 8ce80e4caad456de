/*
 * Shows the signed-in user's name, id number and phone taken from App, and lets them edit an
 * emergency contact's name and phone, which are also prefilled from App. Tapping next trims both
 * fields and hands them to a save presenter. On success the card-photo step opens; on failure the
 * message is shown.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import android.text.InputFilter
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.SaveContactContract
import com.ralvito.jingxuan.services.presenter.SaveContactPresenterImpl
import com.ralvito.jingxuan.services.util.InputFilters
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_upload_userinfo.*
import org.jetbrains.anko.startActivity

class UpLoadUserInfoActivity : ToolBarBaseActivity(), SaveContactContract.IView {
    private var presenter: SaveContactContract.IPresenter? = null

    override fun context(): Context {
        return this
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        setToolbarTitle("")
        inflateContent(R.layout.activity_upload_userinfo)
        fillUserInfo()
        initListeners()
    }

    private fun fillUserInfo() {
        // The filters are set before setText below, so the prefilled contact name also passes
        // through them.
        edtName.filters = arrayOf<InputFilter>(InputFilters.createFilter(), InputFilter.LengthFilter(16))
        tvName.text = App.userName
        tvIDCard.text = App.idNum
        tvPhoneNum.text = App.phoneNumber
        edtName.setText(App.urgentLinkPerson)
        edtPhoneNum.setText(App.urgentLinkPhone)
    }

    private fun initListeners() {
        tvNext.bindThrottledClick {
            // Each tap replaces the presenter, so onDestroy detaches only the latest one.
            presenter = SaveContactPresenterImpl()
            presenter?.attach(this)
            presenter?.start(
                    edtName.text.toString().trim(),
                    edtPhoneNum.text.toString().trim()
            )
        }
    }

    override fun onSaveSuccess(t: NullDataModel) {
        ToastUtil.showToast(this, "")
        startActivity<UpLoadUserCardActivity>()
    }

    override fun onSaveFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun onDestroy() {
        super.onDestroy()
        // If next was never tapped, presenter is still null and nothing is detached.
        presenter?.detach()
    }

}
