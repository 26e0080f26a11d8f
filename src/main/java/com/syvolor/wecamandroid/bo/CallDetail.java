package com.syvolor.wecamandroid.bo;

/**
 * Gson target for the "rs" object of wccDtl.
 */
public class CallDetail {
}
