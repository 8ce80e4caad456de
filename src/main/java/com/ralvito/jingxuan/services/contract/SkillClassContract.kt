/*
 * Declares the loading of skill classes for an integer orderType. The view receives a
 * SkillTypeModel or a failure message.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.SkillTypeModel

/**
 * 技能分类
 */
interface SkillClassContract {

    interface View : ContextProvider {
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun onRequestSkillClassSuccess(data: SkillTypeModel)
        @Throws(IllegalAccessException::class, InstantiationException::class)
        fun onRequestSkillClassFailed(message: String)
    }

    interface Presenter : Attachable {
        fun requestSkillClass(orderType: Int)
        fun start(orderType: Int)
    }
}
