/*
 * Checks the news list of the first channel tab: its rows (a banner at the top, news, an image-set
 * special row and ads), paging when scrolled to the end with a no-more toast, pull to refresh back
 * to the first page, and opening rows and banner pages in WebActivity. Each test waits on the
 * adapter's item count before reading rows. The counts follow 1 + news + 3: the banner row, the
 * news loaded so far and three more rows.
 */
package cn.dalvera.app.fragment.news;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.bigkoo.convenientbanner.ConvenientBanner;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import cn.dalvera.app.MainActivity;
import cn.dalvera.app.NewsAppTest;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.WebActivity;

public class NewsItemFragmentTest extends NewsAppTest {

    @Test
    public void theFirstTabListsItsChannelWithBannerAdsAndSpecialRows() {
        final MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        settle(new Condition() {
            @Override
            public boolean holds() {
                return tabs(main).equals("要闻 教育 校园 科技");
            }
        });
        // Logged out, the add-channel button is hidden.
        assertEquals(View.GONE, main.findViewById(R.id.add).getVisibility());
        final RecyclerView list = page(main, "1");
        settle(new Condition() {
            @Override
            public boolean holds() {
                // The banner at 0, the first page's 15 news and three more rows give 19 items.
                return list.getAdapter().getItemCount() == 1 + 15 + 3;
            }
        });
        View banner = row(list, 0);
        assertEquals(View.VISIBLE, banner.getVisibility());
        // The banner pages through its 3 entries.
        assertEquals(3, ((ConvenientBanner) banner.findViewById(R.id.convenientBanner)).getViewPager().getAdapter().getCount());
        final View first = row(list, 1);
        settle(new Condition() {
            @Override
            public boolean holds() {
                Drawable cover = ((ImageView) first.findViewById(R.id.pageImg)).getDrawable();
                // The cover counts as loaded only once Picasso has set its own drawable, matched
                // by simple class name.
                return cover != null && cover.getClass().getSimpleName().equals("PicassoDrawable");
            }
        });
        assertEquals("全市中小学秋季开学工作部署会召开", text(first, R.id.newsTitle));
        assertEquals("1520", text(first, R.id.viewCount));
        assertEquals(View.GONE, first.findViewById(R.id.iconAd).getVisibility());
        View special = row(list, 3);
        assertEquals("图说：开学第一课", text(special, R.id.newsTitle));
        // The special row's layout has a third image view.
        assertTrue(special.findViewById(R.id.image3) != null);
        View ad = row(list, 6);
        assertEquals(View.VISIBLE, ad.findViewById(R.id.iconAd).getVisibility());
        // Either of two ad titles is accepted, since which ad appears varies from load to load.
        assertTrue(text(ad, R.id.newsTitle), text(ad, R.id.newsTitle).matches("秋季托管班火热报名中|少儿书法体验课免费领取"));
    }

    @Test
    public void scrollingToTheEndAppendsPagesUntilNoneAreLeftAndPullingRefreshesTheList() throws Exception {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        final RecyclerView list = page(main, "1");
        settle(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 1 + 15 + 3;
            }
        });
        ShadowToast.reset();
        toEnd(list);
        // The end is left and reached again before the next page has come: it is asked for once.
        list.scrollBy(0, -300);
        list.scrollBy(0, 300);
        settle(new Condition() {
            @Override
            public boolean holds() {
                // The second page adds 3 news, making 1 + 18 + 3 = 22 items.
                return list.getAdapter().getItemCount() >= 1 + 18 + 3;
            }
        });
        // Waiting longer and then requiring exactly 22 shows that a second request for the same
        // page, which would add rows again, was not made.
        settle(1000);
        assertEquals(1 + 18 + 3, list.getAdapter().getItemCount());
        toEnd(list);
        // The last row, at 21, holds the last news of the second page.
        assertEquals("校园周边交通整治见成效", text(row(list, 21), R.id.newsTitle));
        settle(new Condition() {
            @Override
            public boolean holds() {
                return "没有更多新闻".equals(ShadowToast.getTextOfLatestToast());
            }
        });
        // Reaching the end with no news left only shows the toast and adds nothing.
        assertEquals(1 + 18 + 3, list.getAdapter().getItemCount());

        final SwipeRefreshLayout refresh = (SwipeRefreshLayout) list.getParent();
        // The listener is reached by reflection and called directly, as a pull gesture would.
        Field listener = SwipeRefreshLayout.class.getDeclaredField("mListener");
        listener.setAccessible(true);
        ((SwipeRefreshLayout.OnRefreshListener) listener.get(refresh)).onRefresh();
        // The spinner is on from the moment the refresh starts.
        assertTrue(refresh.isRefreshing());
        settle(new Condition() {
            @Override
            public boolean holds() {
                // The refresh ends with the spinner off and the list back at its first page of 19
                // items.
                return !refresh.isRefreshing() && list.getAdapter().getItemCount() == 1 + 15 + 3;
            }
        });
    }

    @Test
    public void aTappedRowOrBannerOpensItsPageAndTheRowCountsTheView() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity main = controller.get();
        final RecyclerView list = page(main, "1");
        settle(new Condition() {
            @Override
            public boolean holds() {
                return list.getAdapter().getItemCount() == 1 + 15 + 3;
            }
        });
        row(list, 1).performClick();
        WebActivity web = next(main, WebActivity.class);
        // Rows open their news page with the news id in the url extra.
        assertEquals("http://class.news.example/NewsDetail.aspx?F_Type=0&F_Id=1", web.getIntent().getStringExtra("url"));
        assertEquals("全市中小学秋季开学工作部署会召开", text(web.getWindow().getDecorView(), R.id.title));
        // The main screen is paused and stopped while WebActivity is on top, and it resumes after
        // that is finished, as on returning to it.
        controller.pause().stop();
        web.finish();
        controller.restart().resume();
        settle(new Condition() {
            @Override
            public boolean holds() {
                // Opening the news added one view: 1520 becomes 1521.
                return text(row(list, 1), R.id.viewCount).equals("1521");
            }
        });

        row(list, 3).performClick();
        assertEquals("http://class.news.example/NewsDetail.aspx?F_Type=0&F_Id=3",
                next(main, WebActivity.class).getIntent().getStringExtra("url"));

        ViewGroup pages = ((ConvenientBanner) row(list, 0).findViewById(R.id.convenientBanner)).getViewPager();
        // The banner's pager children are not in entry order, so the page is found by its title.
        for (int i = 0; i < pages.getChildCount(); i++) {
            if (text(pages.getChildAt(i), R.id.lunBoTitle).equals("全市中小学秋季开学工作部署会召开")) {
                pages.getChildAt(i).performClick();
            }
        }
        Intent banner = shadowOf(main).getNextStartedActivity();
        // The banner opens its own url for the same news, not the one the row opened.
        assertEquals("http://news.example/NewsDetail.aspx?F_Type=0&F_Id=1", banner.getStringExtra("url"));
    }
}
