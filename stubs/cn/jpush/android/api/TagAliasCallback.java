package cn.jpush.android.api;

import java.util.Set;

/** Stand-in for JPush's (cn.jpush.android.api, not served by any registry) alias result callback; 0 is success. */
public interface TagAliasCallback {
    void gotResult(int responseCode, String alias, Set<String> tags);
}
