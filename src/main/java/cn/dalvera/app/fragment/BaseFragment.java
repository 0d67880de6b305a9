/*
 * Gives each subclass fragment a layout id and a setup hook. onCreateView inflates that layout
 * without attaching it, binds annotated fields, then calls setupContentView.
 */
package cn.dalvera.app.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import butterknife.ButterKnife;

public abstract class BaseFragment extends Fragment {

    protected abstract int getContentView();

    protected abstract void setupContentView(View contentView);

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        View view = inflater.inflate(getContentView(), container, false);
        // Binding runs before setup so setupContentView can already use the bound fields.
        ButterKnife.bind(this, view);
        setupContentView(view);
        return view;
    }
}
