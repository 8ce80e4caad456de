package com.ralvito.jingxuan.services.util.http;

/**
 * 接口返回数据的基类. errorCode 0 means success; any other code comes with message.
 * It holds no success or data field: the beans declare their own.
 */
public class BaseHttpModel<T> {

    private int errorCode;
    private String message;

    public int getErrorCode() {
        return errorCode;
    }

    public String getMessage() {
        return message;
    }

    /**
     * Beans with a fixture return it parsed; the others have none.
     */
    public T getMock() {
        return null;
    }
}
