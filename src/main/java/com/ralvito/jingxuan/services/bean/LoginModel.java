/*
 * Holds the answer to logging in or binding a phone number: DataBean carries the session token and
 * a UserBean with the user id.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 登录 (/auth/auth/worker) and 绑定手机号 (/auth/auth/bindingWorkerPhoneNumber).
 */
public class LoginModel extends BaseHttpModel<LoginModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    public static class DataBean {
        /**
         * The session token for later requests; it is null if it was not assigned.
         */
        private String token;
        private UserBean user;

        public String getToken() {
            return token;
        }

        public UserBean getUser() {
            return user;
        }

        public static class UserBean {
            /**
             * The id is kept as text, not a number.
             */
            private String userId;

            public String getUserId() {
                return userId;
            }
        }
    }
}
