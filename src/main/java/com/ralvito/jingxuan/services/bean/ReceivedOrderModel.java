/*
 * Both mock methods return null here, so getMock yields no object and callers must handle null.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

public class ReceivedOrderModel extends BaseHttpModel<ReceivedOrderModel> {
    public String mockJson() {
        return null;
    }

    @Override
    public ReceivedOrderModel getMock() {
        return null;
    }
}
