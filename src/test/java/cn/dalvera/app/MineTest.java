package cn.dalvera.app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.robolectric.shadows.ShadowToast;

/** Steps shared by the tests of the account screens (Mine tab, settings, wallet, invite, feedback). */
public abstract class MineTest extends AppTest {

    /** Clicks the view once the last click's guard is off again. */
    protected static void click(Activity activity, int id) {
        settle(50);
        activity.findViewById(id).performClick();
    }

    protected static void waitForToast(final String text) {
        try {
            waitUntil(new Condition() {
                @Override
                public boolean holds() {
                    return text.equals(ShadowToast.getTextOfLatestToast());
                }
            });
        } catch (AssertionError e) {
            assertEquals(text, ShadowToast.getTextOfLatestToast());
        }
    }

    protected static void waitForText(final Activity activity, final int id, final String text) {
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return text.equals(text(activity, id));
            }
        });
    }

    /** Asks for a verification code and waits for the 60 s countdown to start. */
    protected static void requestCode(final Activity activity) {
        click(activity, R.id.code);
        waitUntil(new Condition() {
            @Override
            public boolean holds() {
                return !activity.findViewById(R.id.code).isEnabled();
            }
        });
    }

    /** The view that shows that text (for rows wired by android:onClick). */
    protected static View withText(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        assertNotNull(text, view);
        return view;
    }

    private static View find(View view, String text) {
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = find(((ViewGroup) view).getChildAt(i), text);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    protected static void type(Activity activity, int id, String text) {
        ((TextView) activity.findViewById(id)).setText(text);
    }
}
