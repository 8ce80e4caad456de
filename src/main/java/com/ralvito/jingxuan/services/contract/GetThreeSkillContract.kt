package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.ThreeSkillInfoModel

/**
 * 描述：标签
 */
interface GetThreeSkillContract {
    /**
     * Its only method takes no arguments, so the request carries no input from the caller.
     */
    interface IThreeSkillPresenter :Attachable{
        fun requestThreeSkill()
    }
    /**
     * On success the view receives a ThreeSkillInfoModel; on failure it receives an error message
     * String.
     */
    interface IThreeSkillView :ContextProvider{

        fun onRequestSkillSuccess(model: ThreeSkillInfoModel)

        fun onRequestSkillFailed(errorMessage: String)
    }
}
