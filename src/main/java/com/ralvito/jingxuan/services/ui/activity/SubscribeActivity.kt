/*
 * Lets the user choose a service city, looks up the company for that city and submits that company
 * before moving on to IdentifyActivity. A city already stored in JXGuideSP starts a lookup when
 * the screen opens, and a city picked in SelectCityActivity starts another. Each lookup result
 * fills the bottom panel and sets or clears companyId, which the next button needs. Submitting
 * goes through HttpHelper, and only its success writes the chosen city back to JXGuideSP.
 * onDestroy detaches the presenter and disposes any pending submit request.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.view.View

import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.guide.utils.preferences.JXGuideSP
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.CompanyInfoModel
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.contract.CompanyInfoContract
import com.ralvito.jingxuan.services.presenter.CompanyInfoPresenter
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper

import io.reactivex.disposables.Disposable

import kotlinx.android.synthetic.main.activity_subscribe.*

import org.jetbrains.anko.startActivity

class SubscribeActivity : ToolBarBaseActivity(), CompanyInfoContract.ICompanyView {

    /**
     * Holds only the latest submit request, so a second tap replaces the reference to the first
     * one.
     */
    private var disposable: Disposable? = null
    /**
     * Created on the first lookup and reused for every later one.
     */
    private var companyInfoPresenter: CompanyInfoPresenter? = null

    /**
     * Matched in onActivityResult to pick out replies from SelectCityActivity.
     */
    private val SELECT_CITY_REQ_CODE = 1001

    /**
     * cityId and cityName are written to preferences only after a successful submit, so leaving
     * the screen early keeps the stored city unchanged.
     */
    private var cityId = ""
    private var cityName = ""
    private var companyId = ""

    override fun context(): Context? {
        return this
    }

    /**
     * The layout is inflated before initListeners because the listeners bind views from
     * activity_subscribe. With no stored city, no lookup runs and companyId stays empty.
     */
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        this.inflateContent(R.layout.activity_subscribe)
        this.setToolbarTitle("预约")

        initListeners()

        cityId = JXGuideSP.getString("service_city_id")
        cityName = JXGuideSP.getString("service_city_name")

        if (cityId.isNotEmpty()) {
            requestCompanyInfo(cityId)
        }
    }

    private fun initListeners() {
        tvSelectCity.bindThrottledClick {
            // Passes the current cityId, which is empty when none was stored or picked.
            SelectCityActivity.startActivityForResult(this, SELECT_CITY_REQ_CODE, cityId)
        }

        tvNext.bindThrottledClick {
            submitSelection()
        }
    }

    private fun submitSelection() {
        if (companyId.isEmpty()) {
            ToastUtil.showToast(this, "请选择服务城市")
        } else {
            val service = HttpHelper.instance.service
            // saveCompanyToWorkerInfo receives the id from the last successful lookup.
            val observable = service?.saveCompanyToWorkerInfo(companyId)

            disposable = HttpHelper.instance.request(observable,
                object : BaseHttpCallback<NullDataModel>(this) {
                    override fun success(data: NullDataModel) {
                        JXGuideSP.putString("service_city_id", cityId)
                        JXGuideSP.putString("service_city_name", cityName)

                        this@SubscribeActivity.startActivity<IdentifyActivity>()
                    }

                    override fun failure(reason: String?) {
                    }

                    override fun requestError(message: String, code: Int) {
                        ToastUtil.showToast(this@SubscribeActivity, message)
                    }
                }, AppConfig.isEnabled)
        }
    }

    private fun requestCompanyInfo(cityId: String) {
        // attach runs on every lookup, including when the existing presenter is reused.
        if (companyInfoPresenter == null) {
            companyInfoPresenter = CompanyInfoPresenter()
        }
        companyInfoPresenter?.attach(this)
        companyInfoPresenter?.start(cityId)
    }

    override fun onCommitSuccess(nullDataModel: NullDataModel) {
    }

    override fun onCommitFailed(message: String) {
    }

    override fun onCompanyInfoSuccess(companyInfoModel: CompanyInfoModel) {
        showCompanyInfo(companyInfoModel)
    }

    /**
     * Clearing companyId here stops a later submit from sending the company of a city that was
     * replaced.
     */
    override fun onCompanyInfoFailed(message: String) {
        constraintLayoutBot.visibility = View.GONE
        companyId = ""
        ToastUtil.showToast(this, message)
    }

    private fun showCompanyInfo(companyInfoModel: CompanyInfoModel) {
        // A reply whose isSuccess is false hides the panel and clears companyId like a failure,
        // but shows no toast.
        if (companyInfoModel.isSuccess) {
            constraintLayoutBot.visibility = View.VISIBLE

            tvCompanyName.text = companyInfoModel.data.companyName
            tvAddressDetail.text = companyInfoModel.data.detailAddress
            // This overwrites the city name set in onActivityResult with the company's belongCity.
            tvSelectCity.text = ToastUtil.orDefault(companyInfoModel.data.belongCity, "请选择你要服务的城市")
            tvContactName.text = companyInfoModel.data.linkman
            tvContactPhone.text = companyInfoModel.data.linkmanPhone

            // Submitting needs this id. It is set only by a successful lookup and cleared by a
            // failed one, so tvNext shows a toast until the picked city's lookup succeeds.
            companyId = ToastUtil.orDefault(companyInfoModel.data.id)
        } else {
            constraintLayoutBot.visibility = View.GONE
            companyId = ""
        }
    }


    override fun onDestroy() {
        super.onDestroy()

        // The presenter is detached before the submit request is disposed.
        companyInfoPresenter?.detach()

        if (disposable?.isDisposed == false) {
            disposable?.dispose()
        }
    }


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)

        // 1002 is the result code returned by SelectCityActivity once a city is picked
        if (requestCode == SELECT_CITY_REQ_CODE && resultCode == 1002) {
            cityId = ToastUtil.orDefault(data?.getStringExtra("cityId"))
            cityName = ToastUtil.orDefault(data?.getStringExtra("cityName"))

            // If either extra is empty, no lookup runs, so the panel and companyId from the
            // previous lookup stay as they were.
            if (cityId.isNotEmpty() && cityName.isNotEmpty()) {
                tvSelectCity.text = cityName
                requestCompanyInfo(cityId)
            } else {
                ToastUtil.showToast(this, "当前城市不存在公司信息")
            }
        }
    }
}
