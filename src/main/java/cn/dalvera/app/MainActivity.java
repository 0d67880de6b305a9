/*
 * Home screen in which a four-tab bottom bar drives a five-page ViewPager. Tab 2 reveals a
 * segmented control that picks between the two playlist pages, 2 and 3, and remembers the choice
 * in currIndex. Its third segment opens a web shop instead of a page. Login-dependent refreshes
 * run in onCreate and onStart, and onStart also checks permissions and queries the server for a
 * newer app version, offering a download dialog.
 */
package cn.dalvera.app;

import android.content.DialogInterface;
import android.content.pm.PackageInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.support.annotation.IdRes;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v7.app.AlertDialog;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RadioGroup;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.avtivity.WebActivity;
import cn.dalvera.app.avtivity.mine.LoginActivity;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.fragment.MainFragment;
import cn.dalvera.app.fragment.MineFragment;
import cn.dalvera.app.fragment.MyClassFragment;
import cn.dalvera.app.fragment.news.NewsFragment;
import cn.dalvera.app.fragment.playlist.MainPlayListFragment;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.NetworkUtils;
import cn.dalvera.app.utils.PermissionUtils;
import cn.dalvera.app.utils.UpdateUtilv2;

import devlight.io.library.ntb.NavigationTabBar;

import info.hoang8f.android.segmented.SegmentedGroup;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class MainActivity extends ActionBarActivity implements NetworkUtils.OnNetworkStateChangedListener {

    @BindView(R.id.ntb)
    NavigationTabBar navigationTabBar;
    @BindView(R.id.viewpager)
    ViewPager viewPager;
    @BindView(R.id.segmented)
    SegmentedGroup segmentedGroup;

    @BindView(R.id.shubaobt)
    View shubaoBt;

    /**
     * Opens the newspaper page in WebActivity rather than switching tabs.
     */
    @OnClick(R.id.shubaobt)
    void onShubaoClicked() {
        WebActivity.start(this, "http://epaper.example/paper/");
    }

    private MainPagerAdapter mainPagerAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // A top-level screen, so no back arrow.
        setupToolBar(false);
        mainPagerAdapter = new MainPagerAdapter(getSupportFragmentManager());
        navigationTabBar.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View view, MotionEvent motionEvent) {
                if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
                    navigationTabBar.getModelIndex();
                }
                return false;
            }
        });

        segmentedGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, @IdRes int checkedId) {
                // The shop segment does not switch pages. The previously active segment is
                // re-checked (currIndex 2 gives radio1, otherwise radio2), so the control does not
                // stay on shop. That check fires this listener again and simply reapplies the same
                // page.
                if (checkedId == R.id.radio3) {
                    radioGroup.check(currIndex == 2 ? R.id.radio1 : R.id.radio2);
                    WebActivity.start(MainActivity.this, "http://shop.example/Web");
                } else {
                    // radio1 selects page 2 and radio2 selects page 3. The choice is kept in
                    // currIndex so that returning to tab 2 restores it.
                    if (checkedId == R.id.radio1) {
                        currIndex = 2;
                    } else {
                        currIndex = 3;
                    }
                    viewPager.setCurrentItem(currIndex, false);
                }
            }
        });
        // Starting state matches tab 0: the plain title is shown and the segmented control is
        // hidden.
        segmentedGroup.setVisibility(View.GONE);
        title.setVisibility(View.VISIBLE);
        navigationTabBar.setOnTabBarSelectedIndexListener(new NavigationTabBar.OnTabBarSelectedIndexListener() {
            @Override
            public void onStartTabSelected(NavigationTabBar.Model model, int i) {
                // Only tab 2 swaps the title for the segmented control.
                if (i == 2) {
                    segmentedGroup.setVisibility(View.VISIBLE);
                    title.setVisibility(View.GONE);
                } else {
                    segmentedGroup.setVisibility(View.GONE);
                    title.setVisibility(View.VISIBLE);
                }
                // Opening tab 1 while logged out launches the login screen, but the pager still
                // switches to page 1 below.
                if (i == 1 && !App.getInstance().getAccountManager().isLogin()) {
                    LoginActivity.start(MainActivity.this, LoginActivity.class);
                }
                // Tab indices map to pages as follows: 0 to 0, 1 to 1, 2 to currIndex (2 or 3),
                // and 3 to page 4. Four tabs thus cover five pages.
                if (i == 2) {
                    viewPager.setCurrentItem(currIndex, false);
                } else if (i == 3) {
                    viewPager.setCurrentItem(4, false);
                } else {
                    viewPager.setCurrentItem(i, false);
                }
            }

            @Override
            public void onEndTabSelected(NavigationTabBar.Model model, int i) {
                // Goes through the overridden setTitle, so the tab's label appears in the custom
                // title view.
                MainActivity.this.setTitle(model.getTitle());
            }
        });
        // With five pages, a limit of 5 keeps every page's fragment alive once created, so
        // switching tabs does not rebuild them.
        viewPager.setOffscreenPageLimit(5);
        viewPager.setAdapter(mainPagerAdapter);

        // Model order defines the tab indices used in the selection listener: home, class circle,
        // micro-lessons, mine.
        final ArrayList<NavigationTabBar.Model> models = new ArrayList<>();
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.mainicon_main),
                        Color.WHITE
                ).selectedIcon(getResources().getDrawable(R.drawable.mainicon_main_)
                ).title("首页").badgeTitle("NTB").build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.mainicon_class),
                        Color.WHITE
                ).selectedIcon(getResources().getDrawable(R.drawable.mainicon_class_)
                ).title("班级圈").badgeTitle("NTB").build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.mainicon_video),
                        Color.WHITE
                ).selectedIcon(getResources().getDrawable(R.drawable.mainicon_video_)
                ).title("微课").badgeTitle("NTB").build()
        );
        models.add(
                new NavigationTabBar.Model.Builder(
                        getResources().getDrawable(R.drawable.mainicon_mine),
                        Color.WHITE
                ).selectedIcon(getResources().getDrawable(R.drawable.mainicon_mine_)
                ).title("我的").badgeTitle("NTB").build()
        );
        navigationTabBar.setModels(models);
        navigationTabBar.setModelIndex(0);
        navigationTabBar.setIsTitled(true);
        navigationTabBar.setIsTinted(false);
        navigationTabBar.setIsScaled(false);
        navigationTabBar.setActiveColor(getResources().getColor(R.color.colorAccent));
        navigationTabBar.setBgColor(Color.WHITE);
        navigationTabBar.setAnimationDuration(0);

        // These refreshes run only for a logged-in account, and their results are not acted on
        // here.
        if (App.getInstance().getAccountManager().isLogin()) {
            App.getInstance().getLiveNotificationManager().refreshList();
        }

        if (App.getInstance().getAccountManager().isLogin()) {
            App.getInstance().getAccountManager().refreshToken(new AccountManager.Callback() {
                @Override
                public void onComplete(boolean success, String msg) {
                }
            });
        }

    }

    /**
     * Defaults to page 2, which is what tab 2 shows until a segment is chosen.
     */
    private int currIndex = 2;

    /**
     * Serves the fixed five pages. Pages 2 and 3 are the same playlist fragment built with
     * arguments 2 and 1.
     */
    private class MainPagerAdapter extends FragmentPagerAdapter {
        public MainPagerAdapter(FragmentManager fm) {
            super(fm);
        }

        @Override
        public Fragment getItem(int position) {
            BaseFragment f;
            switch (position) {
                case 0:
                    f = NewsFragment.newInstance();
                    break;
                case 1:
                    f = MyClassFragment.newInstance();
                    break;
                case 2:
                    f = MainPlayListFragment.newInstance(2);
                    break;
                case 3:
                    f = MainPlayListFragment.newInstance(1);
                    break;
                case 4:
                    f = new MineFragment();
                    break;
                default:
                    f = MainFragment.newInstance();
                    break;
            }
            return f;
        }

        @Override
        public int getCount() {
            return 5;
        }

        @Override
        public CharSequence getPageTitle(int position) {
            // Labels come from the tab bar models, not from the pager.
            return "";
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
        checkUpdate();
        if (App.getInstance().getAccountManager().isLogin()) {
            App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
                @Override
                public void onComplete(boolean success, String msg) {
                }
            });
        }
        // Only the permissions still missing are requested, using request code 0.
        String[] ps = PermissionUtils.checkPermission(this);
        if (ps.length > 0) {
            PermissionUtils.requestPermissions(this, ps, 0);
        }
    }

    @Override
    public void onNetworkStateChanged(String state, int stateCode) {
    }


    void checkUpdate() {

        HttpClient.newInstance().getVersion(this, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray data = jsonObject.optJSONArray("data");
                // Only the first entry of the data array is used. A missing or empty array means
                // no update check.
                JSONObject ob = data == null ? null : data.optJSONObject(0);
                if (ob != null) {
                    handVersion(ob);
                }
            }

            @Override
            public void onFail(Exception ex, String failinfo) {

            }

            @Override
            public void onComplete() {

            }
        });
    }


    private void handVersion(JSONObject verinfo) {
        try {
            PackageInfo pInfo = getPackageManager().getPackageInfo(getPackageName(), 0);
            int locvercode = pInfo.versionCode;
            // optInt yields 0 when verCode is absent, so no dialog appears. For example, a local
            // code of 12 and a remote code of 13 go on to the UpdateUtilv2.check gate, and the
            // dialog shows only if that gate returns true.
            int remotevercode = verinfo.optInt("verCode");
            if (remotevercode > locvercode) {
                if (UpdateUtilv2.check(this, remotevercode)) {
                    String dlurl = verinfo.optString("appUrl");
                    String text = verinfo.optString("content");
                    String vername = verinfo.optString("verNo");
                    showUpdateDialog(vername, text, dlurl, remotevercode);
                }
            }
        } catch (Exception e) {
            // Any failure, such as reading the package info, is printed and the update is skipped.
            e.printStackTrace();
        }
    }


    /**
     * The title reads "new version: <name>". Cancel only dismisses the dialog; download passes the
     * URL and version code to UpdateUtilv2's shared instance.
     */
    private void showUpdateDialog(String vername, String text, final String dlurl, final int vercode) {
        AlertDialog.Builder b = new AlertDialog.Builder(this, R.style.AlertDialog);
        b.setTitle(String.format("新版本：%s", vername)).setMessage(text).setNegativeButton("取消", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {

            }
        }).setPositiveButton("下载更新", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialogInterface, int i) {
                UpdateUtilv2.instace.downloadApk(MainActivity.this, dlurl, vercode);
            }
        }).show();
    }


    /**
     * Turns the raw network callback into a boolean: state code -2 counts as disconnected and
     * every other code counts as connected.
     */
    public static abstract class NetWorkChnageImp implements NetworkUtils.OnNetworkStateChangedListener {
        @Override
        public void onNetworkStateChanged(String type, int stateCode) {
            onNetworkChange(stateCode != -2);
        }

        public abstract void onNetworkChange(boolean isConnected);

    }

}
