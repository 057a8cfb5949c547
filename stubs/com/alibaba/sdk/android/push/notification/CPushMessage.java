package com.alibaba.sdk.android.push.notification;

/**
 * Stand-in for the Aliyun mobile push SDK (push service; not served by any registry and not
 * reachable here): a pushed message. None ever arrives here.
 */
public class CPushMessage {
}
