package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

/**
 * 安装方式详情 (/goods/goods/serviceDetails/showDetailsByType).
 */
public class InstallTypeModel extends BaseHttpModel<InstallTypeModel> {
}
