/*
 * Receives Mi Push callbacks and relays some of them to the callback held by XiaomiPushManager. A
 * clicked notification's content is parsed as a JSON object into a string map for
 * onReceiverClickNotification. A successful register result reports the registration id through
 * onAuthSuccess. Command results update per-instance fields and report only a failed set-alias.
 * Pass-through messages are logged, and arrived notifications are ignored.
 */
package com.ralvito.jingxuan.guide.push.receiver;

import android.content.Context;
import android.os.Message;

import com.ralvito.jingxuan.guide.push.log.Logger2;
import com.ralvito.jingxuan.guide.push.manager.XiaomiPushManager;
import com.xiaomi.mipush.sdk.MiPushCommandMessage;
import com.xiaomi.mipush.sdk.MiPushMessage;
import com.xiaomi.mipush.sdk.PushMessageReceiver;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class XiaomiMessageReceiver extends PushMessageReceiver {
    /**
     * These fields hold the first argument of the latest successful command of each kind; for
     * example, mAlias is set after a successful set-alias.
     */
    private String mRegId;

    private String mTopic;
    private String mAlias;
    private String mAccount;
    private String mStartTime;
    private String mEndTime;

    @Override
    public void onReceivePassThroughMessage(Context context, MiPushMessage message) {
        Logger2.logDebug("onReceivePassThroughMessage is called. " +
                message.toString());
    }

    @Override
    public void onNotificationMessageClicked(Context context, MiPushMessage message) {
        Logger2.logDebug("onNotificationMessageClicked is called. " +
                message.toString());

        Map<String, String> map = new HashMap<>();
        String pushMsg = message.getContent();
        try {
            // If the content is not a JSON object, the JSONException is printed and no callback is
            // made.
            JSONObject json = new JSONObject(pushMsg);
            Iterator it = json.keys();
            while (it.hasNext()) {
                String key = (String) it.next();
                map.put(key, json.getString(key));
            }
            XiaomiPushManager.getInstance().getCallback().onReceiverClickNotification(map);
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    /**
     * Arrived notifications produce no log and no callback.
     */
    @Override
    public void onNotificationMessageArrived(Context context, MiPushMessage message) {
    }

    @Override
    public void onCommandResult(Context context, MiPushCommandMessage message) {
        Logger2.logDebug("onCommandResult is called. " + message.toString());
        String command = message.getCommand();

        List<String> arguments = message.getCommandArguments();
        // A missing or short argument list gives null, so a one-element list [id] yields
        // cmdArg1=id and cmdArg2=null.
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        String cmdArg2 = ((arguments != null && arguments.size() > 1) ? arguments.get(1) : null);
        if ("register".equals(command)) {
            // Result code 0 means success throughout; on failure, register leaves mRegId
            // unchanged.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
            }
        } else if ("set-alias".equals(command)) {
            // set-alias is the only command whose failure is reported. Its success is not passed
            // to onSetAliasSuccess, and unset-alias results never reach the callback.
            if (message.getResultCode() == 0L) {
                mAlias = cmdArg1;
            } else {
                XiaomiPushManager.getInstance().getCallback().onSetAliasFail();
            }
        } else if ("unset-alias".equals(command)) {
            if (message.getResultCode() == 0L) {
                // On success, mAlias takes the removed alias rather than null.
                mAlias = cmdArg1;
            }
        } else if ("set-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("unset-account".equals(command)) {
            if (message.getResultCode() == 0L) {
                mAccount = cmdArg1;
            }
        } else if ("subscribe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("unsubscibe-topic".equals(command)) {
            if (message.getResultCode() == 0L) {
                mTopic = cmdArg1;
            }
        } else if ("accept-time".equals(command)) {
            // accept-time is the only command that uses two arguments, stored as the start and end
            // times.
            if (message.getResultCode() == 0L) {
                mStartTime = cmdArg1;
                mEndTime = cmdArg2;
            }
        } else {
            message.getReason();
        }

        Message.obtain();
    }

    @Override
    public void onReceiveRegisterResult(Context context, MiPushCommandMessage message) {
        Logger2.logDebug("onReceiveRegisterResult is called. " + message.toString());

        String command = message.getCommand();
        List<String> arguments = message.getCommandArguments();
        String cmdArg1 = ((arguments != null && arguments.size() > 0) ? arguments.get(0) : null);
        if ("register".equals(command)) {
            // Only a successful register reports auth success; a failed one is logged above and
            // otherwise dropped.
            if (message.getResultCode() == 0L) {
                mRegId = cmdArg1;
                XiaomiPushManager.getInstance().getCallback().onAuthSuccess(mRegId);
            }
        }
    }

}
