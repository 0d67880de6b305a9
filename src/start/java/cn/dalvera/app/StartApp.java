package cn.dalvera.app;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import devlight.io.library.ntb.NavigationTabBar;

/**
 * The start (README): the API server stand-in on 127.0.0.1, then the app as a device starts it:
 * App, the launcher AdGuideActivity, whose splash runs out into MainActivity. Each screen it shows
 * is written as a PNG under target/screens/.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp extends AppTest {

    @Test
    public void start() throws IOException {
        final Activity splash = Robolectric.buildActivity(AdGuideActivity.class).setup().get();
        TextView skip = (TextView) splash.findViewById(R.id.skip);
        final ImageView ad = (ImageView) splash.findViewById(R.id.ad);
        System.out.println("闪屏: " + skip.getText());
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
                return ad.getDrawable() != null;
            }
        });
        save(splash, "1-splash");
        while (shadowOf(splash).peekNextStartedActivity() == null) {
            shadowOf(Looper.getMainLooper()).idleFor(1, TimeUnit.SECONDS);
            System.out.println("闪屏: " + skip.getText());
        }
        MainActivity main = next(splash, MainActivity.class);
        waitForNetwork();
        save(main, "2-main");
        NavigationTabBar tabs = (NavigationTabBar) main.findViewById(R.id.ntb);
        tabs.setModelIndex(2);
        waitForNetwork();
        save(main, "3-courses");
        tabs.setModelIndex(3);
        waitForNetwork();
        save(main, "4-mine");
    }

    /** Lets the screen take the server's answers and images, which come on other threads. */
    private static void waitForNetwork() {
        final long until = System.currentTimeMillis() + 2000;
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                // The clock runs a little too, so that layout passes happen and Picasso's batched images arrive.
                shadowOf(Looper.getMainLooper()).idleFor(10, TimeUnit.MILLISECONDS);
                return System.currentTimeMillis() > until;
            }
        });
    }

    private static void save(Activity activity, String name) throws IOException {
        View root = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File dir = new File("target/screens");
        dir.mkdirs();
        File file = new File(dir, name + ".png");
        FileOutputStream out = new FileOutputStream(file);
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        System.out.println("画面: " + file.getAbsolutePath());
    }
}
