/*
 * Splash screen that shows an advertisement for up to five seconds and then opens MainActivity.
 * The ad image and click-through URL load asynchronously while a countdown runs and updates the
 * skip label. The countdown ending, the skip tap, or a return from the ad's web page all lead to
 * finishGuide. The timer and the hasIntoWebActivity flag are the state shared between these paths.
 */
package cn.dalvera.app;

import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.v7.app.AppCompatActivity;
import android.text.TextUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvera.app.avtivity.WebActivity;
import cn.dalvera.app.utils.HttpClient;

import com.squareup.picasso.Picasso;

import org.json.JSONObject;

import timber.log.Timber;

public class AdGuideActivity extends AppCompatActivity {
    ImageView ivAd;

    View root;
    TextView skip;

    CountDownTimer timer;
    /**
     * Set when the ad is tapped, so that onResume, on returning from the web page, goes straight
     * on to the main screen.
     */
    private boolean hasIntoWebActivity = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_ad_guide);

        ivAd = (ImageView) findViewById(R.id.ad);
        root = findViewById(R.id.root);
        skip = (TextView) findViewById(R.id.skip);

        loadAds();

        // Runs 5000 ms in total and ticks every 1000 ms. The label shows whole seconds left
        // rounded up; for example, 4200 ms left gives 4200/1000 + 1 = 5.
        timer = new CountDownTimer(5 * 1000, 1000) {
            @Override
            public void onTick(long millis) {
                String txt = (millis / 1000 + 1) + " 跳过";
                skip.setText(txt);
            }

            @Override
            public void onFinish() {
                // The last tick is not guaranteed to show 1, so it is set here before leaving.
                String txt = 1 + " 跳过";
                skip.setText(txt);
                finishGuide();
            }
        }.start();


        skip.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Cancelling first keeps onFinish from calling finishGuide a second time.
                timer.cancel();
                finishGuide();
            }
        });
    }

    private void loadAds() {
        HttpClient.newInstance().getOpenAds(this, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONObject data = jsonObject.optJSONObject("data");
                // With no data object the splash stays blank and ends when the timer runs out.
                if (data == null) {
                    return;
                }
                final String img = data.optString("f_Img");
                final String url = data.optString("f_Url");
                if (!TextUtils.isEmpty(img)) {
                    Picasso.with(getApplication()).load(img).fit().centerInside().into(ivAd);
                }
                if (!TextUtils.isEmpty(url)) {
                    // The whole screen becomes clickable only when a URL was returned. The timer
                    // is cancelled so MainActivity does not open on top of the web page.
                    root.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View view) {
                            timer.cancel();
                            WebActivity.start(AdGuideActivity.this, url);
                            hasIntoWebActivity = true;
                        }
                    });
                }
            }
        });
    }

    @Override
    protected void onResume() {
        super.onResume();
        if (hasIntoWebActivity) {
            finishGuide();
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops ticks and onFinish from firing after the activity is gone, for example when the
        // user leaves with back.
        timer.cancel();
    }

    Runnable runnable = new Runnable() {
        @Override
        public void run() {
            finishGuide();
        }
    };

    /**
     * Finishing right after starting MainActivity removes the splash from the back stack. The
     * elapsed time of the two calls is logged.
     */
    private void finishGuide() {
        long s = System.currentTimeMillis();
        MainActivity.start(this, MainActivity.class);
        finish();
        Timber.i("---duration : %s", System.currentTimeMillis() - s);
    }
}
