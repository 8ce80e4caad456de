/*
 * Shows the total income and the balance, both fetched by one HTTP call, and offers buttons that
 * open MoneyDetailListActivity, open CheckCashActivity or close the screen. onCreate sets only the
 * layout and the status bar. onStart binds the click handlers and reloads the figures, so the
 * numbers are fetched again each time the screen becomes visible.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle
import android.support.v7.app.AppCompatActivity
import com.gyf.barlibrary.ImmersionBar
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.bean.IncomeModel
import com.ralvito.jingxuan.services.util.NumberFormatter
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import kotlinx.android.synthetic.main.activity_money.*
import org.jetbrains.anko.startActivity

class MoneyDetailActivity : AppCompatActivity() {

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        setContentView(R.layout.activity_money)
        ImmersionBar.with(this)
                .fullScreen(false)
                .fitsSystemWindows(true)
                .statusBarColor(R.color.color_ff9f00)
                .init()
    }

    override fun onStart() {
        super.onStart()
        bindListeners()
        loadIncome()

    }

    private fun loadIncome() {
        // service is read with a safe call, and the resulting call object is passed to request
        // together with AppConfig.isEnabled. The failure and requestError callbacks are empty, so
        // after an error both text views keep whatever they already showed.
        HttpHelper.instance.request(HttpHelper.instance.service?.getTotalIncome(), object : BaseHttpCallback<IncomeModel>(this) {
            override fun success(t: IncomeModel) {
                // Both amounts are formatted with NumberFormatter.formatDecimal before they are
                // displayed.
                tvTotalIncome.text = NumberFormatter.formatDecimal(t.data.totalIncome)
                tvBalance.text = NumberFormatter.formatDecimal(t.data.overMoney)
            }

            override fun failure(message: String?) {
            }

            override fun requestError(message: String, code: Int) {
            }

        }, AppConfig.isEnabled)
    }

    private fun bindListeners() {
        //查看明细
        tvWatchDetail.bindThrottledClick {
            startActivity<MoneyDetailListActivity>()
        }

        //查看提现
        tvCheckCash.bindThrottledClick {
            startActivity<CheckCashActivity>()
        }

        //返回
        toolbarBack.bindThrottledClick {
            finish()
        }
    }
}
