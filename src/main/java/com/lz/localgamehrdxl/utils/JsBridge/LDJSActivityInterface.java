/*
 * Gives the bridge and its plugins the hosting page's Context and Activity without tying them to a
 * concrete page class.
 */
package com.lz.localgamehrdxl.utils.JsBridge;

import android.app.Activity;
import android.content.Context;

/**
 * 承载网页的页面，供 LDJSService 和插件使用
 */
public interface LDJSActivityInterface {

    Context getContext();

    Activity getActivity();
}
