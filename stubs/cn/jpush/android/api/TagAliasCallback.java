package cn.jpush.android.api;

import java.util.Set;

/**
 * Stand-in for the JPush SDK (push service; not served by any registry and not reachable here):
 * the answer to JPushInterface.setAliasAndTags.
 */
public interface TagAliasCallback {

	void gotResult(int responseCode, String alias, Set<String> tags);
}
