/*
 * Holds the answer of the WeChat login: data carries a token, the first-login flag and a user with
 * the WeChat nickname, openid and unionid. Only getters exist, so each level keeps its default
 * (null, or 0 for the flag) until it is filled, and an unfilled flag therefore reads as 0, the
 * first-login value.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 微信登录 (/auth/auth/getWechatLogin).
 */
public class WeChatLoginModel extends BaseHttpModel<WeChatLoginModel> {
    private DataBean data;

    public DataBean getData() {
        return data;
    }

    /**
     * isFristLogin 0 marks the first login.
     */
    public static class DataBean {
        private String token;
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
            private String wechatNickname;
            private String wechatOpenid;
            private String wechatUnionid;

            public String getWechatNickname() {
                return wechatNickname;
            }

            public String getWechatOpenid() {
                return wechatOpenid;
            }

            public String getWechatUnionid() {
                return wechatUnionid;
            }
        }
    }
}
