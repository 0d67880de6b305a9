/*
 * Shows the fragment_main layout with no setup; newInstance takes no arguments and just builds a
 * new fragment.
 */
package cn.dalvera.app.fragment;

import android.view.View;

import cn.dalvera.app.R;

public class MainFragment extends BaseFragment {

    public static MainFragment newInstance() {
        return new MainFragment();
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_main;
    }

    @Override
    protected void setupContentView(View contentView) {
    }
}
