/*
 * Holds the skill tree shown for picking skills. Each DataBean wraps one SecondarySkillBean
 * category, which carries its thirdList of ThirdListBean skills. The checked flags and
 * checkedCount are screen state changed after loading, not values to send back.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 技能分类 (/user/workerCer/selectSkillType): second-level skills with their third level.
 */
public class SkillTypeModel extends BaseHttpModel<SkillTypeModel> {
    private List<DataBean> data;

    public List<DataBean> getData() {
        return data;
    }

    public static class DataBean {
        /**
         * Each row holds exactly one category; this is null when it is not assigned.
         */
        private SecondarySkillBean secondarySkill;

        public SecondarySkillBean getSecondarySkill() {
            return secondarySkill;
        }

        /**
         * checked marks the category shown, checkedCount its ticked skills.
         */
        public static class SecondarySkillBean {
            private String id;
            private String skillType;
            /**
             * This is public and also has accessors, so either way of writing it changes the same
             * field.
             */
            public boolean checked;
            /**
             * Nothing in this class recounts this value, so code that flips a ThirdListBean's
             * checked must update it too. For example, ticking 3 of 5 skills leaves it at 3.
             */
            private int checkedCount;
            /**
             * This is null, not empty, when it is not assigned.
             */
            private List<ThirdListBean> thirdList;

            public String getId() {
                return id;
            }

            public String getSkillType() {
                return skillType;
            }

            public boolean isChecked() {
                return checked;
            }

            public void setChecked(boolean checked) {
                this.checked = checked;
            }

            public int getCheckedCount() {
                return checkedCount;
            }

            public void setCheckedCount(int checkedCount) {
                this.checkedCount = checkedCount;
            }

            public List<ThirdListBean> getThirdList() {
                return thirdList;
            }

            /**
             * checked marks a ticked skill.
             */
            public static class ThirdListBean {
                private String id;
                private String skillType;
                /**
                 * This is a public field with no accessor, so ticking a skill writes it directly.
                 */
                public boolean checked;

                public String getId() {
                    return id;
                }

                public String getSkillType() {
                    return skillType;
                }
            }
        }
    }
}
