/*
 * Form for posting a feedback entry with a title and a body. The submit button and the toolbar
 * item both call submit, which checks that both fields are filled, shows a progress HUD and sends
 * the text through HttpClient.addSuggestion. On success it leaves the screen, and the HUD is
 * dismissed when the request completes.
 */
package cn.dalvera.app.avtivity.mine.feedback;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.widget.EditText;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.R;
import cn.dalvera.app.fragment.BaseFragment;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import org.json.JSONObject;

public class AddFeedbackFragment extends BaseFragment {
    @BindView(R.id.inputtitle)
    EditText titleEdit;
    @BindView(R.id.inputtext)
    EditText textEdit;

    @Override
    protected int getContentView() {
        return R.layout.fragment_add_feedback;
    }

    @Override
    protected void setupContentView(View contentView) {
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Without this call the fragment's onCreateOptionsMenu and onOptionsItemSelected are not
        // invoked, so the menu submit item would not appear.
        setHasOptionsMenu(true);
    }

    @OnClick(R.id.submit)
    void submit() {
        // An empty title or body stops here with the toast "请填写完整" and no request is sent. Text
        // made only of spaces passes, because TextUtils.isEmpty checks length only.
        if (TextUtils.isEmpty(titleEdit.getText().toString()) || TextUtils.isEmpty(textEdit.getText().toString())) {
            ToastUtils.showToast(getActivity(), "请填写完整");
            return;
        }
        final KProgressHUD progressHUD = DialogUtils.pregressDialog(getActivity());
        progressHUD.show();
        HttpClient.HttpJsonRequestWrapper requestWrapper = new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // Once the server accepts the entry, the form is left through the host activity's
                // back handling.
                getActivity().onBackPressed();
            }

            @Override
            public void onComplete() {
                progressHUD.dismiss();
            }
        };

        // The field text is read again here, after the emptiness check above.
        HttpClient.newInstance().addSuggestion(getActivity(), titleEdit.getText().toString(), textEdit.getText().toString(), requestWrapper);

    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The menu item runs the same check and request as the button.
        if (item.getItemId() == R.id.submitfeedback) {
            submit();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        inflater.inflate(R.menu.menu_submitfeedback, menu);
    }
}
