/*
 * Both mock methods return null here, so getMock yields no object and callers must handle null.
 */
package com.ralvito.jingxuan.services.bean;

import com.ralvito.jingxuan.services.util.http.BaseHttpModel;

public class SendingOrderModel extends BaseHttpModel<SendingOrderModel> {
    public String mockJson() {
        return null;
    }

    @Override
    public SendingOrderModel getMock() {
        return null;
    }
}
