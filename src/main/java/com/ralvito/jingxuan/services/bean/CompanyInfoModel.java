/*
 * Holds the partner company the worker belongs to: a success flag and a DataBean with the
 * company's id, name, address, city and contact person.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 合作公司 (/user/workerCer/findCompanyInformation).
 */
public class CompanyInfoModel extends BaseHttpModel<CompanyInfoModel> {
    /**
     * This flag belongs to this class only and is read through isSuccess; unassigned it is false.
     */
    private boolean success;
    private DataBean data;

    public boolean isSuccess() {
        return success;
    }

    public DataBean getData() {
        return data;
    }

    /**
     * Every field is a String and stays null when it is not assigned, so the view has to allow for
     * null before it shows any of them.
     */
    public static class DataBean {
        private String id;
        private String companyName;
        private String detailAddress;
        private String belongCity;
        private String linkman;
        private String linkmanPhone;

        public String getId() {
            return id;
        }

        public String getCompanyName() {
            return companyName;
        }

        public String getDetailAddress() {
            return detailAddress;
        }

        public String getBelongCity() {
            return belongCity;
        }

        public String getLinkman() {
            return linkman;
        }

        public String getLinkmanPhone() {
            return linkmanPhone;
        }
    }
}
