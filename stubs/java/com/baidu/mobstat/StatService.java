// Stand-in for the Baidu analytics SDK (an analytics service, not rebuilt): see README.
// It records nothing.
package com.baidu.mobstat;

import android.content.Context;

public class StatService {
    public static void onPageEnd(Context context, String pageName) {
    }
}
