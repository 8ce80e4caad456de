/*
 * Holds the answer to the Alipay login: DataBean carries the session token, the first-login flag
 * and a UserBean with the Alipay id and nickname.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 支付宝登录 (/auth/auth/aliLogin).
 */
public class AliPayLoginModel extends BaseHttpModel<AliPayLoginModel> {
    /**
     * Stays null until it is assigned, so a chained read such as getData().getToken() fails on an
     * answer without data.
     */
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isFristLogin 0 marks the first login.
     */
    public static class DataBean {
        private String token;
        /**
         * An unassigned int reads as 0, which counts as a first login.
         */
        private int isFristLogin;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public int getIsFristLogin() {
            return isFristLogin;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            private String aliUserid;
            private String aliNickname;

            public String getAliUserid() {
                return aliUserid;
            }

            public String getAliNickname() {
                return aliNickname;
            }
        }
    }
}
