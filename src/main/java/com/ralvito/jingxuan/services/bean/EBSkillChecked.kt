package com.ralvito.jingxuan.services.bean

/**
 * 通知 技能勾选数变化: checkedCount skills are ticked in the category shown
 */
class EBSkillChecked {
    var checkedCount: Int = 0
}
