/*
 * Holds the names of newly joined workers as a plain list of strings.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

import java.util.List;

/**
 * 新入驻师傅 (/user/workerCer/showWorkerName): their names.
 */
public class ThirtyWorkerInfoModel extends BaseHttpModel<ThirtyWorkerInfoModel> {
    /**
     * This is null when it is not assigned.
     */
    private List<String> data;

    public List<String> getData() {
        return data;
    }
}
