/*
 * Shows the signed-in user's profile header and sends taps on the header, the menu entries and a
 * settings action to other screens. The header is redrawn from the account manager each time the
 * fragment starts, and again after a pull-to-refresh re-fetches the user info. Every entry except
 * the header goes through checkLogin, which shows a toast and blocks navigation when nobody is
 * logged in. setupContentView uses the bound refresh layout, so the views must already be bound
 * when it runs.
 */
package cn.dalvera.app.fragment;

import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.InviteActivity;
import cn.dalvera.app.avtivity.SettingActivity;
import cn.dalvera.app.avtivity.mine.LoginActivity;
import cn.dalvera.app.avtivity.mine.MyFavActivity;
import cn.dalvera.app.avtivity.mine.MyMessageActivity;
import cn.dalvera.app.avtivity.mine.MyOwnLiveActivity;
import cn.dalvera.app.avtivity.mine.WalletActivity;
import cn.dalvera.app.avtivity.mine.feedback.FeedbackActivity;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.ToastUtils;

import timber.log.Timber;

public class MineFragment extends BaseFragment {
    @BindView(R.id.infoImage)
    ImageView infoImage;
    @BindView(R.id.infoName)
    TextView infoName;
    /**
     * Badge showing the member, VIP or non-VIP tag; hidden while logged out.
     */
    @BindView(R.id.infotag)
    ImageView infoTag;
    @BindView(R.id.infotype)
    TextView infoType;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;

    public MineFragment() {
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_mine;
    }

    @Override
    protected void setupContentView(View contentView) {
        // The callback stops the spinner and redraws whether isSuccess is true or not, so a failed
        // refresh still shows the values the account manager already holds.
        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
                    @Override
                    public void onComplete(boolean isSuccess, String info) {
                        swipeRefreshLayout.setRefreshing(false);
                        refUserInfo();
                    }
                });
            }
        });
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this flag the host never calls onCreateOptionsMenu or onOptionsItemSelected for
        // this fragment.
        setHasOptionsMenu(true);
    }

    /**
     * Rebuilds the header from the current account state. It is called from onStart and after a
     * refresh, so it picks up a login or logout made on another screen.
     */
    private void refUserInfo() {
        AccountManager accountManager = App.getInstance().getAccountManager();
        if (accountManager.isLogin()) {
            infoName.setText(accountManager.getNickName());
            infoTag.setVisibility(View.VISIBLE);
            infoType.setText(accountManager.getIdentityString());
            // Member is tested before VIP, so an account that is both shows the member tag; an
            // account that is neither gets the not-VIP tag.
            if (accountManager.isMember()) {
                infoTag.setImageResource(R.drawable.tag_member);
            } else if (accountManager.isVip()) {
                infoTag.setImageResource(R.drawable.tag_vip);
            } else {
                infoTag.setImageResource(R.drawable.tag_notvip);

            }
            // Passes the same default head drawable that the logged-out branch shows.
            ImageUtil.loadImageFitCrop(infoImage, accountManager.getHeadImg(),R.drawable.ic_head);

        } else {
            // Logged-out state: a login prompt, no badge, the default head image.
            infoName.setText("点击登录");
            infoTag.setVisibility(View.GONE);
            infoType.setText("未登录");
            infoImage.setImageResource(R.drawable.ic_head);
        }
    }

    @OnClick(R.id.myclass)
    public void onMyClassClicked() {
        if (checkLogin()) {
            MyOwnLiveActivity.start(getActivity(), MyOwnLiveActivity.class);
        }
    }

    @OnClick(R.id.infolayout)
    public void onInfoLayoutClicked() {
        // A header tap only leads to login; when already logged in it does nothing.
        if (!App.getInstance().getAccountManager().isLogin()) {
            LoginActivity.start(getActivity(), LoginActivity.class);
        }
    }

    @OnClick(R.id.invite)
    public void onInviteClicked() {
        if (checkLogin()) {
            InviteActivity.start(getActivity(), InviteActivity.class);
        }
    }

    @OnClick(R.id.myfav)
    public void onMyFavClicked() {
        if (checkLogin()) {
            MyFavActivity.start(getActivity(), MyFavActivity.class);
        }
    }

    @OnClick(R.id.wallet)
    public void onWalletClicked() {
        if (checkLogin()) {
            WalletActivity.start(getActivity(), WalletActivity.class);
        }

    }

    @OnClick(R.id.message)
    public void onMessageClicked() {
        if (checkLogin()) {
            MyMessageActivity.start(getActivity(), MyMessageActivity.class);
        }
    }

    @OnClick(R.id.service)
    public void onServiceClicked() {
        if (checkLogin()) {
            // Feedback opens through its own static helper rather than the generic start(activity,
            // class) used by the other entries.
            FeedbackActivity.startFeedbackList(getActivity());
        }
    }

    /**
     * Returns true when logged in; otherwise shows a login prompt toast and returns false, so each
     * caller simply skips its navigation.
     */
    private boolean checkLogin() {
        if (App.getInstance().getAccountManager().isLogin()) {
            return true;
        } else {
            ToastUtils.showToast(getActivity(), "请先登录");
            return false;
        }
    }

    @Override
    public void onStart() {
        super.onStart();
        Timber.i("start");
        // Redraws on every start, for example after returning from LoginActivity.
        refUserInfo();
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_setting, menu);
        MenuItem settingItem = menu.findItem(R.id.setting);
        Drawable settingDrawable = settingItem.getIcon();
        if (settingDrawable != null) {
            // Drawables loaded from the same resource share state; mutate gives this icon its own,
            // so the accent tint does not spread to other uses of the icon.
            settingDrawable.mutate();
            settingDrawable.setColorFilter(getResources().getColor(R.color.colorAccent), PorterDuff.Mode.SRC_ATOP);
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.setting) {
            // Settings also requires login. Both branches return true, so the tap is consumed even
            // when only the toast is shown.
            if (App.getInstance().getAccountManager().isLogin()) {
                SettingActivity.start(getActivity(), SettingActivity.class);
            } else {
                ToastUtils.showToast(getActivity(), "请先登录");
            }
            return true;
        } else {
            return super.onOptionsItemSelected(item);
        }
    }
}
