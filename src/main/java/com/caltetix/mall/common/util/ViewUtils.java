/*
 * Keeps the Activity passed to its constructor and offers nothing else.
 */
package com.caltetix.mall.common.util;

import android.app.Activity;

/***
 * 视图帮助类
 * 
 */

public class ViewUtils {

    Activity mContext = null;

    public ViewUtils(Activity activity) {
        mContext = activity;
    }
}
