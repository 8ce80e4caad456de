/*
 * Binds a bank card whose fields arrive in the starting intent and go to AddBankCardPresenter as
 * soon as the screen is built. The presenter answers through addSuccess or addFail. On success,
 * the screen saves the card's last four digits and its name into App, closes itself and broadcasts
 * AddCardEvent. On failure, it shows the message.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.content.Context
import android.os.Bundle
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.App
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.contract.AddBankCardContract
import com.ralvito.jingxuan.services.presenter.AddBankCardPresenter
import com.ralvito.jingxuan.services.util.ToastUtil
import org.greenrobot.eventbus.EventBus

class AddCardActivity:ToolBarBaseActivity(),AddBankCardContract.IAddCardView {

    private var presenter:AddBankCardPresenter?=null
    private var bankCardNum:String?=null
    private var realName:String?=null
    private var bankCode:String?=null
    private var bankCardName:String?=null

    override fun context(): Context {
        return this
    }
    override fun addSuccess() {
        // 只保存卡号后四位
        App.bankCardNum = if(bankCardNum!=null)bankCardNum!!.substring(bankCardNum!!.length-4,bankCardNum!!.length) else ""

        // A null card name is stored as an empty string, never as null.
        App.bankCardName = bankCardName?:""
        finish()
        EventBus.getDefault().post(AddCardEvent())
    }
    override fun addFail(message: String) {
        ToastUtil.showToast(this, message)

    }
    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)
        inflateContent(R.layout.activity_add_card)
        setToolbarTitle("添加银行卡")
        presenter=AddBankCardPresenter()
        // Attaching before start is what routes the presenter's replies to addSuccess and addFail
        // on this activity.
        presenter?.attach(this)
        // The card comes with the intent that starts this screen; a field it lacks goes as "" and
        // the server refuses it.
        realName = intent.getStringExtra("realName")
        bankCardNum = intent.getStringExtra("bankCardNum")
        bankCardName = intent.getStringExtra("bankCardName")
        bankCode = intent.getStringExtra("bankCode")
        presenter?.start(realName.orEmpty(), bankCardNum.orEmpty(), bankCardName.orEmpty(), bankCode.orEmpty())
    }
    /**
     * The event carries no data, so subscribers learn only that a card was added.
     */
    class AddCardEvent
}
