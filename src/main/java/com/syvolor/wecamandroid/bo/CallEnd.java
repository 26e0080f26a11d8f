package com.syvolor.wecamandroid.bo;

/**
 * Gson target for the "rs" of wccEnd and clearAllNotification.
 */
public class CallEnd {
}
