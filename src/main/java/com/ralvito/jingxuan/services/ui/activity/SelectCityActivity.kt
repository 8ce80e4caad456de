/*
 * Lets the user pick one city from a three-column grid and sends it back to the screen that
 * launched it. Startup calls ProvincePresenter.loadProvince, and its success callback turns the
 * province data into one flat list of CityInfoBean. That list is shared by the adapter, the click
 * handler and the commit callback. A tap checks that city and submits it through
 * CompanyInfoPresenter. Only when onCommitSuccess fires does the activity set its result and
 * finish, so a failed submit leaves the screen open with the new choice checked.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.content.Intent
import android.os.Bundle
import android.support.v4.app.FragmentActivity
import android.support.v4.content.ContextCompat
import android.support.v7.widget.GridLayoutManager
import android.support.v7.widget.RecyclerView
import android.view.View
import com.ralvito.jingxuan.guide.listener.OnItemClickListener
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.CityInfoBean
import com.ralvito.jingxuan.services.bean.CompanyInfoModel
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.bean.ProvinceBean
import com.ralvito.jingxuan.services.contract.CompanyInfoContract
import com.ralvito.jingxuan.services.contract.ProvinceContract
import com.ralvito.jingxuan.services.presenter.CompanyInfoPresenter
import com.ralvito.jingxuan.services.presenter.ProvincePresenter
import com.ralvito.jingxuan.services.ui.adapter.CityAdapter
import com.ralvito.jingxuan.services.ui.view.recyclerview.RecycleViewDivider
import com.ralvito.jingxuan.services.util.DensityUtil
import com.ralvito.jingxuan.services.util.ToastUtil
import kotlinx.android.synthetic.main.activity_select_city.*

class SelectCityActivity : ToolBarBaseActivity(), CompanyInfoContract.ICompanyView,
                           ProvinceContract.IProvinceView {
    override fun onCompanyInfoFailed(msg: String) {}

    override fun onCompanyInfoSuccess(t: CompanyInfoModel) {}

    private var adapter: CityAdapter? = null
    // Index into cityList of the last tapped city; onCommitSuccess reads it, so it must follow the
    // flattened order built in initCity.
    private var selPosition = 0
    private var cityList = arrayListOf<CityInfoBean>()
    private lateinit var presenter: ProvincePresenter
    private var cityBean: ProvinceBean? = null
    private var cityPresenter: CompanyInfoPresenter? = null
    // Code passed to setResult on a successful commit; callers compare against 1002 rather than
    // RESULT_OK.
    private var resultCode: Int = 1002

    private var cityId: String = ""

    companion object {
        /**
         * The cityId extra only decides which grid cell starts checked; the chosen cityId and
         * cityName come back to the caller's onActivityResult.
         */
        fun startActivityForResult(context: FragmentActivity, requestCode: Int, cityId: String) {
            val intent = Intent(context, SelectCityActivity::class.java)
            intent.run {
                putExtra("cityId", cityId)
                context.startActivityForResult(this, requestCode)
            }
        }
    }

    override fun context(): Context {
        return this
    }

    // setListener has to run after initCity, because the adapter is only created there; earlier,
    // adapter?.setOnclickListener would do nothing.
    override fun requestProvinceSuccess(cityListBean: ProvinceBean) {
        cityBean = cityListBean
        initCity(cityListBean)
        setListener()
    }

    override fun requestProvinceFail(msg: String) {
        ToastUtil.show(this@SelectCityActivity, msg)
    }

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        inflateContent(R.layout.activity_select_city)
        setToolbarTitle("选择城市")
        // The cityId extra is required: assigning a missing (null) platform String to this
        // non-null property throws at runtime.
        cityId = intent.getStringExtra("cityId")
        presenter = ProvincePresenter()
        presenter.attach(this)
        presenter.loadProvince()
    }

    private fun setListener() {
        adapter?.setOnclickListener(object : OnItemClickListener {
            override fun onclick(itemView: View, position: Int) {
                selPosition = position
                var index = 0
                // Only the tapped city stays checked; it is then submitted
                cityList.forEach {
                    when (index) {
                        position -> {
                            it.check = true
                            adapter?.notifyDataSetChanged()
                            // One CompanyInfoPresenter is created lazily and reused for later
                            // taps; attach is called again before each start.
                            if (cityPresenter == null) {
                                cityPresenter = CompanyInfoPresenter()
                            }
                            cityPresenter?.attach(this@SelectCityActivity)
                            cityPresenter?.start(it.cityId, it.cityName)
                        }
                        else -> {
                            it.check = false
                        }
                    }
                    index++
                }
            }
        })
    }

    override fun onCommitSuccess(args: NullDataModel) {
        val intent = Intent()
        intent.putExtra("cityId", cityList[selPosition].cityId)
        intent.putExtra("cityName", cityList[selPosition].cityName)
        setResult(resultCode, intent)
        finish()
    }

    override fun onCommitFailed(msg: String) {
        ToastUtil.show(this@SelectCityActivity, msg)
    }

    // Flattens every province's regionInfoList in order, e.g. two provinces with 2 and 3 regions
    // give 5 cities at positions 0–4, laid out as two rows of three.
    private fun initCity(cityListBean: ProvinceBean) {
        rvCity.layoutManager = GridLayoutManager(this, 3)
        rvCity.addItemDecoration(RecycleViewDivider(RecyclerView.VERTICAL,
                                                    DensityUtil.dp2px(this@SelectCityActivity, 15f),
                                                    ContextCompat.getColor(this@SelectCityActivity,
                                                                           R.color.white)))
        // Clearing first keeps a repeated load from appending duplicate cities.
        cityList.clear()
        cityListBean.data.forEach {
            it.regionInfoList.forEach {
                val bean = CityInfoBean()
                bean.cityName = it.name
                bean.cityId = it.id
                cityList.add(bean)
            }
        }
        // Preselects the city matching the launch extra; if none matches, no cell starts checked.
        cityList.forEach {
            if (it.cityId == cityId) {
                it.check = true
            }
        }
        rvCity.adapter = createAdapter(cityList)
    }

    override fun onDestroy() {
        super.onDestroy()
        presenter.detach()
        cityPresenter?.detach()
    }

    // Returns the existing adapter when there is one, so only the first call builds a CityAdapter.
    private fun createAdapter(list: MutableList<CityInfoBean>): CityAdapter {
        if (adapter == null) {
            adapter = CityAdapter(list)
        }
        return adapter!!
    }

}
