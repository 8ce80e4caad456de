/*
 * Lets the user change a service region, mark which of its areas they serve, and submit the
 * choice. initData reads the regionId and regionName extras and requests the region detail.
 * onRequestRegionDetailSuccess stores that detail and binds the adapter. For the original region
 * it then asks for the existing work areas, which onRequestRegionSuccess marks as checked. Picking
 * another region through ChooseProvinceActivity replaces currentRegionId and reloads the detail,
 * and the commit button sends the selection through updateRegion. The callbacks share
 * regionDetail, adapter and the original and current ids.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.content.Intent
import android.graphics.Typeface
import android.os.Bundle
import android.support.v7.widget.GridLayoutManager
import android.view.View

import com.ralvito.jingxuan.guide.utils.bindClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.EBRefreshInfo
import com.ralvito.jingxuan.services.bean.RegionDetailModel
import com.ralvito.jingxuan.services.bean.ServerRegionModel
import com.ralvito.jingxuan.services.contract.RegionDetailContract
import com.ralvito.jingxuan.services.contract.ServerRegionContract
import com.ralvito.jingxuan.services.contract.UpdateServiceRegionContract
import com.ralvito.jingxuan.services.presenter.RegionDetailPresenter
import com.ralvito.jingxuan.services.presenter.ServerRegionPresenterImpl
import com.ralvito.jingxuan.services.presenter.UpdateServiceRegionPresenterImpl
import com.ralvito.jingxuan.services.ui.adapter.ChangeServerRegionAdapter
import com.ralvito.jingxuan.services.ui.view.dialog.JXDialog
import com.ralvito.jingxuan.services.ui.view.dialog.callback.DialogClickListener
import com.ralvito.jingxuan.services.util.ToastUtil

import kotlinx.android.synthetic.main.activity_change_region.*
import org.greenrobot.eventbus.EventBus
import org.jetbrains.anko.startActivity

class ChangeRegionActivity : ToolBarBaseActivity(), RegionDetailContract.IRegionDetailView, ServerRegionContract.ServerRegionView, UpdateServiceRegionContract.UpdateServiceRegionView {


    companion object {
        /**
         * The extra keys "regionId" and "regionName" must match the ones initData reads.
         */
        fun startActivity(context: Context, regionId: String, regionName: String) {
            context.startActivity<ChangeRegionActivity>("regionId" to regionId, "regionName" to regionName)
        }
    }

    override fun context(): Context = this

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        setToolbarTitle("修改服务区域")
        inflateContent(R.layout.activity_change_region)
        // Kept unchanged so later steps can tell whether the user switched region, which decides
        // both the commit dialog and whether existing work areas are loaded.
        originalRegionId = intent.getStringExtra("regionId")
        currentRegionId = originalRegionId
        currentRegionName = intent.getStringExtra("regionName")
        // The request is asynchronous, so the adapter is bound only later, in
        // onRequestRegionDetailSuccess.
        requestRegionDetail(originalRegionId)
        ensureRegion.text = currentRegionName
        recyclerViewRegion.layoutManager = GridLayoutManager(this, 3)
        initListener()
    }

    private fun initListener() {
        ensureRegion.bindClick {
            // The picked region comes back through onActivityResult, which accepts it only with
            // result code 1002.
            startActivityForResult(Intent(this, ChooseProvinceActivity::class.java), requestCode)
        }
        checkAllRegion.setOnCheckedChangeListener { buttonView, isChecked ->
            adapter?.setEditMode(isChecked)
            if (isChecked) {
                tvAllRegion.typeface = Typeface.defaultFromStyle(Typeface.BOLD)
            } else {
                tvAllRegion.typeface = Typeface.defaultFromStyle(Typeface.NORMAL)
            }
        }
        tvCommit.bindClick {
            // An unchanged region commits at once. A new region first shows a confirmation dialog,
            // since the dialog text says the change waits for manual review.
            if (currentRegionId == originalRegionId) {
                updateRegion()
            } else {
                val dialog = JXDialog.CommonBuilder(this)
                        .setContentView(R.layout.dialog_exit)
                        .setDefaultAnim()
                        .setCancelable(true)
                        .setText(R.id.dialogContent, "修改后等待人工审核")
                        .setOnClickListener(R.id.tvConfirm, object : DialogClickListener {
                            override fun onDialogClick(view: View?): Boolean {
                                updateRegion()
                                return true
                            }
                        })
                        .show()
                // The cancel handler is attached to the dialog returned by show(), so it is
                // registered after the dialog is already visible.
                dialog.setOnClickListener(R.id.tvCancel, object : DialogClickListener {
                    override fun onDialogClick(view: View?): Boolean {
                        dialog.dismiss()
                        return true
                    }
                })
            }
        }
    }

    /**
     *修改区域
     */
    private fun updateRegion() {
        // This is null while the detail has not loaded, and it is passed on as null.
        val chooseRegion = regionDetail?.data?.filter { it.isChecked }
        // The presenter is created once and reattached on each commit.
        if (updatePresenter == null) {
            updatePresenter = UpdateServiceRegionPresenterImpl()
        }
        updatePresenter?.attach(this)
        updatePresenter?.start(checkAllRegion.isChecked, currentRegionId, currentRegionName, chooseRegion)
    }


    /**
     * 请求区域详情
     */
    private var regionDetailPresenter: RegionDetailPresenter? = null
    private fun requestRegionDetail(areaId: String) {
        // Same lazy-create-then-attach pattern as updatePresenter, so repeated region switches
        // reuse one presenter.
        if (regionDetailPresenter == null) {
            regionDetailPresenter = RegionDetailPresenter()
        }
        regionDetailPresenter?.attach(this)
        regionDetailPresenter?.start(areaId)
    }

    override fun onRequestRegionSuccess(t: ServerRegionModel) {
        // Each work area marks every detail area with the same id. For example, serviceAreaId "A"
        // with workersNum 3 sets isBeforeChecked, isChecked and currentServerCount 3 on area "A".
        // Nothing is marked if regionDetail is null.
        t.data.workAreaList.forEach {
            regionDetail?.data?.filter { area -> area.id == it.serviceAreaId }?.forEach { regionDetailBean ->
                //自己已选
                regionDetailBean.isBeforeChecked = true
                //自己的技师数
                regionDetailBean.currentServerCount = it.workersNum
                regionDetailBean.isChecked = true
            }
        }
        if (ToastUtil.isNotEmptyList(t.data.workAreaList)) {
            // Any work area with allCityFlag turns on the whole-region toggle. It also clears
            // isBeforeChecked everywhere, so no single area shows as an earlier pick. The toggle's
            // listener puts the adapter into edit mode.
            val all = t.data.workAreaList.filter { it.allCityFlag == true }
            if (ToastUtil.isNotEmptyList(all)) {
                checkAllRegion.isChecked = true
                regionDetail?.data?.forEach {
                    it.isBeforeChecked = false
                }
            }
        }
        // Needed because the flags above change the data in place, without going through the
        // adapter.
        adapter?.notifyDataSetChanged()
    }

    override fun onRequestRegionFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    override fun onRequestRegionDetailSuccess(t: RegionDetailModel) {
        regionDetail = t
        // setupAdapter reuses the existing adapter on later loads and swaps its data.
        recyclerViewRegion.adapter = setupAdapter()
        // Existing work areas are loaded only for the region the screen opened with. After a
        // switch, the new region's areas start unmarked.
        if(originalRegionId == currentRegionId){
            if (serverRegionPresenter == null) {
                serverRegionPresenter = ServerRegionPresenterImpl()
            }
            serverRegionPresenter?.attach(this)
            serverRegionPresenter?.loadRegionIfReady()
        }else{
            adapter?.notifyDataSetChanged()
        }

    }

    override fun onRequestRegionDetailFailed(message: String, errorCode: Int) {
        ToastUtil.showToast(this, message)
    }

    override fun onUpdateSuccess() {
        ToastUtil.showToast(this, "修改成功")
        // Subscribers to EBRefreshInfo can reload after the change, before this screen closes.
        EventBus.getDefault().post(EBRefreshInfo())
        finish()
    }

    override fun onUpdateFailed(message: String) {
        ToastUtil.showToast(this, message)
    }

    private fun setupAdapter(): ChangeServerRegionAdapter {
        // A missing detail falls back to the data of an empty RegionDetailModel.
        val data = (regionDetail ?: RegionDetailModel()).data
        if (adapter == null) {
            adapter = ChangeServerRegionAdapter(this, data)
        } else {
            adapter?.setData(data)
        }
        // The `!!` cannot fail, because both branches above leave adapter non-null.
        return adapter!!
    }


    /**
     * Set only in onRequestRegionDetailSuccess. While it is null, updateRegion sends no area list
     * and onRequestRegionSuccess marks nothing.
     */
    private var regionDetail: RegionDetailModel? = null

    private var adapter: ChangeServerRegionAdapter? = null

    private var serverRegionPresenter: ServerRegionPresenterImpl? = null

    private var updatePresenter: UpdateServiceRegionPresenterImpl? = null

    /**
     * 请求城市值
     */
    private var requestCode: Int = 1001

    /**
     * 原始区域ID
     */
    private var originalRegionId: String = ""

    /**
     * 当前修改的区域Id
     */
    private var currentRegionId: String = ""

    /**
     * 当前修改的区域名
     */
    private var currentRegionName: String = ""


    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        super.onActivityResult(requestCode, resultCode, data)
        // Other results, such as a cancelled pick, leave the current region as it was.
        if (requestCode == this.requestCode && resultCode == 1002) {
            // Missing extras are passed through ToastUtil.orDefault rather than stored as null.
            currentRegionName = ToastUtil.orDefault(data?.getStringExtra("regionName"))
            currentRegionId =  ToastUtil.orDefault(data?.getStringExtra("regionId"))
            // The new id now differs from originalRegionId, so the detail callback skips loading
            // existing work areas.
            requestRegionDetail(currentRegionId)
            ensureRegion.text = currentRegionName
        }
    }
}
