/*
 * Search screen for playlists. The caller chooses live or non-live content through an intent flag.
 * On open the search field gets focus and the keyboard; each search click with a non-blank keyword
 * replaces the result area with a new search fragment.
 */
package cn.dalvera.app;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;

import butterknife.BindView;
import butterknife.OnClick;
import butterknife.OnTextChanged;

import cn.dalvera.app.fragment.playlist.PlayListFragment;
import cn.dalvera.app.utils.ImageUtil;

public class PlaySearchActivity extends BaseActivity {

    @BindView(R.id.back) ImageView backImage;
    @BindView(R.id.etSearch) EditText editText;

    boolean isLive;

    /**
     * The flag travels as the "islive" extra, which onCreate reads back with false as the default.
     */
    public static void start(Activity activity, boolean islive) {
        Intent i = new Intent(activity, PlaySearchActivity.class);
        i.putExtra("islive", islive);
        activity.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_play_search);
        isLive = getIntent().getBooleanExtra("islive", false);
        // Posting defers focus and the keyboard until the field is attached to the window, where
        // the request can take effect.
        editText.post(new Runnable() {
            @Override
            public void run() {
                editText.requestFocus();
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.toggleSoftInput(InputMethodManager.SHOW_FORCED, InputMethodManager.HIDE_IMPLICIT_ONLY);
            }
        });

        // Tints the back icon with the accent color.
        ImageUtil.changeColor(backImage,R.color.colorAccent);

    }

    @OnClick(R.id.back)
    void backimageClick() {
        onBackPressed();
    }

    @OnClick(R.id.search)
    void onSearchClicked() {
        // A blank or whitespace-only keyword is ignored. Each search replaces the previous results
        // and is not added to the back stack, so back leaves the screen rather than stepping
        // through earlier searches.
        String keyword = editText.getText().toString().trim();
        if( !TextUtils.isEmpty(keyword) ){
            getSupportFragmentManager().beginTransaction().replace(R.id.frame, PlayListFragment
                    .newSearchInstance(isLive,keyword)).commit();
        }
    }
    /**
     * These three hooks are driven by the TextWatcher that the view binding attaches to the search
     * field.
     */
    @OnTextChanged(value = R.id.etSearch, callback = OnTextChanged.Callback.BEFORE_TEXT_CHANGED)
    void beforeTextChanged(CharSequence s, int start, int count, int after) {}
    @OnTextChanged(value = R.id.etSearch, callback = OnTextChanged.Callback.TEXT_CHANGED)
    void onTextChanged(CharSequence s, int start, int before, int count) {}
    @OnTextChanged(value = R.id.etSearch, callback = OnTextChanged.Callback.AFTER_TEXT_CHANGED)
    void afterTextChanged(Editable s) {}
}
