/*
 * WebView subclass whose two constructors pass through to WebView; the single-argument one
 * supplies null attributes.
 */
package com.syvolor.wecamandroid;

import android.content.Context;
import android.util.AttributeSet;
import android.webkit.WebView;

public class webview extends WebView {

    public webview(Context context, AttributeSet set) {
        super(context, set);
    }

    public webview(Context context) {
        super(context, null);
    }

}
