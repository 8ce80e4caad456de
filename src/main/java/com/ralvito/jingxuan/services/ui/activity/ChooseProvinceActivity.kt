/*
 * A two-list picker with provinces from ProvincePresenter on the left and the chosen province's
 * regions on the right. initData registers with EventBus, attaches the presenter and starts
 * loading, and requestProvinceSuccess fills the left list. Choosing a province arrives as an
 * EBProvince event, which rebuilds the right list from the stored ProvinceBean at that position.
 * The toolbar's right title confirms, returning regionId and regionName with result code 1002.
 * onDestroy undoes the EventBus registration and the presenter attach.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v7.widget.LinearLayoutManager
import android.support.v7.widget.RecyclerView
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBProvince
import com.ralvito.jingxuan.services.bean.ProvinceBean
import com.ralvito.jingxuan.services.contract.ProvinceContract
import com.ralvito.jingxuan.services.presenter.ProvincePresenter
import com.ralvito.jingxuan.services.ui.adapter.PositionLeftAdapter
import com.ralvito.jingxuan.services.ui.adapter.PositionRightAdapter
import com.ralvito.jingxuan.services.util.ToastUtil
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.greenrobot.eventbus.ThreadMode

class ChooseProvinceActivity : ToolBarBaseActivity(), ProvinceContract.IProvinceView {
    private lateinit var presenter: ProvincePresenter
    private var leftAdapter: PositionLeftAdapter? = null
    private var rightAdapter: PositionRightAdapter? = null
    private var selectedProvinceName: String? = ""
    /**
     * This is kept so loadRightRegions can index the province data by the position carried in each
     * event.
     */
    private var provinceBean: ProvinceBean? = null

    /**
     * The caller receives this code together with the chosen region's extras.
     */
    private val resultCode: Int = 1002
    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        // Registration is needed for onEvent to receive EBProvince, and onDestroy undoes it.
        EventBus.getDefault().register(this)
        presenter = ProvincePresenter()
        presenter.attach(this)
        presenter.loadProvince()
        initViews()
        initConfirmListener()
    }

    private fun initConfirmListener() {
        setRightTitleClickListener(object : ToolBarBaseActivity.OnRightTitleClickListener {
            override fun onRightTitleClicked() {
                // Before any province is picked rightAdapter is null, so the safe call yields
                // null, and isNullOrEmpty treats that as no selection.
                if (rightAdapter?.getSelectedId().isNullOrEmpty()) {
                    ToastUtil.showToast(this@ChooseProvinceActivity, "请选择服务区域")
                } else {
                    setResult(resultCode,
                            Intent().putExtra("regionId", rightAdapter?.getSelectedId())
                                    .putExtra("regionName", rightAdapter?.getSelectedName()))
                    finish()
                }
            }
        })
        initRightClick()
    }

    private fun initViews() {
        inflateContent(R.layout.activity_choose_province)
        setToolbarTitle("选择省市")
        setRightText("确定")
    }

    override fun context(): Context {
        return this
    }

    override fun requestProvinceSuccess(provinceBean: ProvinceBean) {
        this.provinceBean = provinceBean
        findViewById<RecyclerView>(R.id.rvLeftList).layoutManager = LinearLayoutManager(this)
        // A success response whose data is null throws at the !! here.
        findViewById<RecyclerView>(R.id.rvLeftList).adapter = getLeftAdapter(provinceBean.data!!)
    }

    private fun getLeftAdapter(list: List<ProvinceBean.DataBean>): PositionLeftAdapter {
        // The adapter is built once, so a later success reuses the first adapter and its original
        // list.
        if (leftAdapter == null) {
            leftAdapter = PositionLeftAdapter(context(), list)
        }
        return leftAdapter!!
    }

    override fun requestProvinceFail(s: String) {
        ToastUtil.showToast(this, s)
    }

    override fun onDestroy() {
        super.onDestroy()
        EventBus.getDefault().unregister(this)
        presenter.detach()
    }

    /**
     * The subscription runs on the main thread, so it can touch the RecyclerView directly.
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    fun onEvent(provinceBean: EBProvince) {
        loadRightRegions(provinceBean)
        selectedProvinceName = provinceBean.provinceName
    }

    private fun loadRightRegions(provinceBean: EBProvince) {
        findViewById<RecyclerView>(R.id.rvRightList).layoutManager = LinearLayoutManager(this)
        // Before province data arrives, or when the entry has no regionInfoList, the !! operators
        // throw.
        val regionInfos = this.provinceBean?.data!![provinceBean.position].regionInfoList
        // Each event builds a fresh adapter, so the region selection from the previous province is
        // discarded.
        rightAdapter = PositionRightAdapter(this, regionInfos!!)
        rightAdapter?.uncheckAll()
        findViewById<RecyclerView>(R.id.rvRightList).adapter = rightAdapter
        rightAdapter?.notifyDataSetChanged()

    }
}
