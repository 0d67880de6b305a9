/*
 * Checks the splash countdown with the looper clock driven by hand. The skip label starts at 5,
 * reads 3 after two seconds, and after five seconds in all the splash has started MainActivity,
 * which shows the home title.
 */
package cn.dalvera.app;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.TextView;

import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;

public class StartTest extends AppTest {

    @Test
    public void theSplashCountsDownIntoTheMainScreen() {
        AdGuideActivity splash = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
        final TextView skip = (TextView) splash.findViewById(R.id.skip);
        assertEquals("5 跳过", skip.getText().toString());
        shadowOf(Looper.getMainLooper()).idleFor(2, TimeUnit.SECONDS);
        assertEquals("3 跳过", skip.getText().toString());
        // These three seconds bring the total to five, the end of the count.
        shadowOf(Looper.getMainLooper()).idleFor(3, TimeUnit.SECONDS);
        MainActivity main = next(splash, MainActivity.class);
        assertEquals("首页", ((TextView) main.findViewById(R.id.title)).getText().toString());
    }
}
