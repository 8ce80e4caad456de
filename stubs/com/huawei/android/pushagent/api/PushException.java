package com.huawei.android.pushagent.api;

/** Stand-in for the Huawei push agent's (com.huawei.android.pushagent.api) failure. */
public class PushException extends Exception {
}
