/*
 * Declares two presenter and view pairs: one commits personal details (real name, work years, id
 * number, skill description) and one commits skill data. Both views get a NullDataModel on success
 * or an error message on failure.
 */
package com.ralvito.jingxuan.services.contract

import com.ralvito.jingxuan.services.base.Attachable
import com.ralvito.jingxuan.services.base.ContextProvider
import com.ralvito.jingxuan.services.bean.NullDataModel

interface CommitInterViewContract {

    interface IInfoPresenter:Attachable {
        fun start(realName: String, workYear: String, idNo: String, skillDescription: String)

        fun commitInfo(realName: String, workYear: String, idNo: String, skillDescription: String)
    }
    interface IInfoView : ContextProvider{
        fun onCommitInfoSuccess(model: NullDataModel)

        fun onCommitInfoFailed(errorMessage: String)

    }
    interface ISkillPresenter :Attachable{
        fun start(carType: String, carLicense: String, carLicenseNumber: String)
        /**
         * This overload takes skillType as an Int and the two item groups as Lists, whereas
         * commitSkill receives secondaryItem and thirdItemArr as single Strings.
         */
        fun start(skillType: Int, secondaryItem: List<String>, thirdItemArr: List<String>)
        /**
         * Its parameters cover both start overloads together: the three car fields, then the two
         * item Strings and the Int skillType.
         */
        fun commitSkill(
                carType: String,
                carLicense: String,
                carLicenseNumber: String,
                secondaryItem: String,
                thirdItemArr: String,
                skillType: Int)
    }

    interface ISkillView  : ContextProvider{
        fun onCommitSuccess(model: NullDataModel)

        fun onCommitFailed(errorMessage: String)
    }
}
