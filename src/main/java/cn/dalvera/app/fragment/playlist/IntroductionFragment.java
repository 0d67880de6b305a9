/*
 * Passes one text through the fragment arguments under the key content and shows it HTML-parsed in
 * the content TextView. newInstance puts the text in the argument bundle, so it is still there
 * when the fragment is recreated. setupContentView reads it back after BaseFragment has inflated
 * the layout.
 */
package cn.dalvera.app.fragment.playlist;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.TextView;

import cn.dalvera.app.R;
import cn.dalvera.app.fragment.BaseFragment;

/**
 * Shows one introduction text (course or teacher) sent by the server, which may hold HTML.
 */
public class IntroductionFragment extends BaseFragment {

    public static IntroductionFragment newInstance(String content) {
        IntroductionFragment fragment = new IntroductionFragment();
        Bundle args = new Bundle();
        args.putString("content", content);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_introduction;
    }

    @Override
    protected void setupContentView(View contentView) {
        // Missing arguments, a missing key or a null stored value all fall back to an empty
        // string, so Html.fromHtml always receives text.
        String content = getArguments() == null ? "" : getArguments().getString("content", "");
        TextView contentText = (TextView) contentView.findViewById(R.id.content);
        contentText.setText(Html.fromHtml(content));
    }
}
