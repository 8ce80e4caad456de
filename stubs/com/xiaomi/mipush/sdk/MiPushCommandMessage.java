package com.xiaomi.mipush.sdk;

import java.util.List;

/** Stand-in for Xiaomi push's (com.xiaomi.mipush.sdk) command result: command, arguments, result code (0 is success), reason. */
public class MiPushCommandMessage {
    private String command;
    private List<String> commandArguments;
    private long resultCode;
    private String reason;

    public String getCommand() {
        return command;
    }

    public List<String> getCommandArguments() {
        return commandArguments;
    }

    public long getResultCode() {
        return resultCode;
    }

    public String getReason() {
        return reason;
    }
}
