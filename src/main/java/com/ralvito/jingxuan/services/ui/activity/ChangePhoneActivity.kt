/*
 * First step of changing the phone number. The user enters a real name and an ID number. After two
 * local checks, the values go to checkInformation. On success the screen opens
 * ChangePhone2Activity and finishes itself, so pressing back does not return here.
 */
package com.ralvito.jingxuan.services.ui.activity

import android.os.Bundle
import android.widget.TextView
import com.ralvito.jingxuan.guide.utils.bindThrottledClick
import com.ralvito.jingxuan.services.R
import com.ralvito.jingxuan.services.app.AppConfig
import com.ralvito.jingxuan.services.base.ToolBarBaseActivity
import com.ralvito.jingxuan.services.bean.NullDataModel
import com.ralvito.jingxuan.services.ui.view.ClearEditText
import com.ralvito.jingxuan.services.util.ToastUtil
import com.ralvito.jingxuan.services.util.http.BaseHttpCallback
import com.ralvito.jingxuan.services.util.http.HttpHelper
import org.jetbrains.anko.startActivity

class ChangePhoneActivity : ToolBarBaseActivity() {

    override fun initData(savedInstanceState: Bundle?) {
        super.initData(savedInstanceState)

        setToolbarTitle("修改手机")
        inflateContent(R.layout.activity_change_phone)

        initListeners()
    }

    private fun initListeners() {
        findViewById<TextView>(R.id.tvEnsure).bindThrottledClick {
            // The name only has to be non-empty.
            if (findViewById<ClearEditText>(R.id.edtName).text.toString().isEmpty()) {
                ToastUtil.show(this, "请输入您的真实姓名")
            }
            else if (findViewById<ClearEditText>(R.id.edtIDCard).text.length < 18) {
                ToastUtil.show(this, "请输入正确的身份证号码")
            } else {
                // Sends the raw text of both fields without trimming.
                var params = HttpHelper.params
                    .put("realName", findViewById<ClearEditText>(R.id.edtName).text.toString())
                    .put("idNo", findViewById<ClearEditText>(R.id.edtIDCard).text.toString())
                val nullDataModelObservable = HttpHelper.instance.service?.checkInformation(params.map)

                HttpHelper.instance.request(
                    nullDataModelObservable,
                    object : BaseHttpCallback<NullDataModel>(this@ChangePhoneActivity) {
                        override fun success(t: NullDataModel) {
                            // Reached only after the server accepts the name and ID. Finishing
                            // here removes this step from the back stack.
                            startActivity<ChangePhone2Activity>()
                            this@ChangePhoneActivity.finish()
                        }

                        // Failure messages are not shown, and only requestError displays its
                        // message.
                        override fun failure(msg: String?) {}

                        override fun requestError(message: String, status: Int) {
                            ToastUtil.show(this@ChangePhoneActivity, message)
                        }

                    },
                    AppConfig.isEnabled
                )
            }
        }

    }

}
