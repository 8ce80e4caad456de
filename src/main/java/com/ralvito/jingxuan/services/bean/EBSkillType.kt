package com.ralvito.jingxuan.services.bean

/**
 * 通知 技能分类选中: position in the category list
 */
class EBSkillType {
    var position: Int = 0
}
