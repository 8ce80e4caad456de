/*
 * Lets the user pick a withdrawal method, Alipay or WeChat, and keeps the choice in
 * App.depositWay. initView checks the radio button for the current value before the listener is
 * attached, so this preselection does not fire it. Picking an option stores it, returns result 102
 * and closes the screen.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.app.Constant
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import kotlinx.android.synthetic.main.activity_deposit.*

/**
 * 提现方式
 */
class DepositActivity : ToolBarBaseActivity() {

    companion object {}

    override fun initData(bundle: Bundle?) {
        super.initData(bundle)
        initView()

        initDepositWayListener()
    }

    /**
     * 提现方式选择监听
     */
    private fun initDepositWayListener(){
        // Each pick closes the screen right away, so the choice takes effect without a separate
        // confirm step.
        rgDepositWay.setOnCheckedChangeListener { group, checkedId ->
            when(checkedId){
                R.id.rbDepositAli ->{
                    App.depositWay = Constant.WithDrawCash.ALI
                    setResult(102)
                    finish()
                }

                R.id.rbDepositWeChat ->{
                    App.depositWay = Constant.WithDrawCash.WECHAT
                    setResult(102)
                    finish()
                }
            }
        }
    }

    private fun initView(){
        inflateContent(R.layout.activity_deposit)
        setToolbarTitle("提现方式")
        initLeftClick()

        // Any other value of depositWay leaves both buttons unchecked.
        when(App.depositWay){
            Constant.WithDrawCash.ALI ->{
                rbDepositAli.isChecked = true
            }
            Constant.WithDrawCash.WECHAT ->{
                rbDepositWeChat.isChecked = true
            }
        }
    }

}
