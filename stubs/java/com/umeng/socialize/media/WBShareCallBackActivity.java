// Stand-in for the Umeng share SDK's Weibo callback activity (the SDK cannot be had here): a plain
// Activity, as no Weibo share ever returns to it.
package com.umeng.socialize.media;

import android.app.Activity;

public class WBShareCallBackActivity extends Activity {
}
