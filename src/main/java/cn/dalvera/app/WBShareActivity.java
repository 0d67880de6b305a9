/*
 * Inherits all Weibo share callback handling from the Umeng base activity unchanged.
 */
package cn.dalvera.app;

import com.umeng.socialize.media.WBShareCallBackActivity;

public class WBShareActivity extends WBShareCallBackActivity {
}
