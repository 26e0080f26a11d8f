/*
 * Builds a paged matches request: uId and token identify the user, nxt and cnt set the page, and
 * the parent's toJSON output follows them.
 */
package com.syvolor.wecamandroid.api.io;

import com.syvolor.wecamandroid.NordaVikBaseActivity;

/***
 * Input class for getting matches
 *
 */
public class MatchesInput extends VersionApiInput {
    private long uId;
    private String token;
    /**
     * No check is made on nxt or cnt here, so zero or negative values reach the request unchanged.
     */
    private int nxt;
    private int cnt;

    public MatchesInput(long uId, String token, int nxt, int cnt) {
        super(NordaVikBaseActivity.appVersion);
        this.uId = uId;
        this.token = token;
        this.nxt = nxt;
        this.cnt = cnt;
    }

    @Override
    public String toJSON() {
        RequestParams requestParams = new RequestParams();
        requestParams.add("uId", uId);
        requestParams.add("token",token);
        requestParams.put("nxt", nxt);
        requestParams.put("cnt", cnt);
        return requestParams.toString() + super.toJSON();
    }

    @Override
    public String getRequestString() {
        return null;
    }
}
