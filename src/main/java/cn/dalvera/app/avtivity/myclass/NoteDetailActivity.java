package cn.dalvera.app.avtivity.myclass;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.OnClick;

import cn.dalvera.app.ActionBarActivity;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.ImageViewActivity;
import cn.dalvera.app.fragment.MyClassFragment;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.ToastUtils;

import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One note of the class circle: the note with its images, its comments, adding a comment and
 * liking. The result carries "option", the net like change (+1, -1 or 0) for the feed.
 */
public class NoteDetailActivity extends ActionBarActivity {

    private static final int pageSize = 10;

    @BindView(R.id.head)
    ImageView head;
    @BindView(R.id.name)
    TextView name;
    @BindView(R.id.time)
    TextView time;
    @BindView(R.id.noteTag)
    TextView noteTag;
    @BindView(R.id.noteTitle)
    TextView noteTitle;
    @BindView(R.id.noteContent)
    TextView noteContent;
    @BindView(R.id.images)
    LinearLayout images;
    @BindView(R.id.imgPraise)
    ImageView imgPraise;
    @BindView(R.id.txtPraise)
    TextView txtPraise;
    @BindView(R.id.txtComment)
    TextView txtComment;
    @BindView(R.id.comments)
    LinearLayout comments;
    @BindView(R.id.moreComments)
    View moreComments;
    @BindView(R.id.etComment)
    TextView etComment;

    private MyClassFragment.Note note;
    /**
     * isPraise when the screen opened; the result's option is the difference from it.
     */
    private int startPraise;
    private int pageIndex = 0;

    public static void startForResult(Fragment fragment, String noteJson, int requestCode) {
        Intent intent = new Intent(fragment.getContext(), NoteDetailActivity.class);
        intent.putExtra("note", noteJson);
        fragment.startActivityForResult(intent, requestCode);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_note_detail);
        setupToolBar(true);
        setTitle("帖子详情");

        try {
            note = new MyClassFragment.Note(new JSONObject(getIntent().getStringExtra("note")));
        } catch (JSONException e) {
            e.printStackTrace();
            finish();
            return;
        }
        startPraise = note.isPraise;
        showNote();
        loadComments();
    }

    private void showNote() {
        // The note's JSON carries the author's duty name (empty for a parent), not the identity.
        String duty = TextUtils.isEmpty(note.dutyName) ? "家长" : note.dutyName;
        name.setText(String.format(Locale.CHINA, "%s %s", note.userName, duty));
        ImageUtil.loadImageFitInside(head, note.userImg, R.drawable.ic_head);
        time.setText(DateUtils.getShowTime(note.time));
        if (note.type == 1) {
            noteTag.setVisibility(View.VISIBLE);
            noteTag.setText("课程表");
        } else if (note.type == 2) {
            noteTag.setVisibility(View.VISIBLE);
            noteTag.setText("作业");
        } else {
            noteTag.setVisibility(View.GONE);
        }
        noteTitle.setText(note.title);
        noteContent.setText(note.content);

        // noteImg holds the image urls separated by commas.
        images.removeAllViews();
        if (!TextUtils.isEmpty(note.noteImg)) {
            for (String s : note.noteImg.split(",")) {
                final String url = s.trim();
                if (TextUtils.isEmpty(url)) {
                    continue;
                }
                ImageView imageView = new ImageView(this);
                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        LinearLayout.LayoutParams.MATCH_PARENT,
                        getResources().getDimensionPixelSize(R.dimen.dimens_110) * 2);
                params.topMargin = getResources().getDimensionPixelSize(R.dimen.dimens_8);
                imageView.setLayoutParams(params);
                images.addView(imageView);
                ImageUtil.loadImageFitInside(imageView, url, R.drawable.load_default);
                imageView.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        ImageViewActivity.start(NoteDetailActivity.this, url, null);
                    }
                });
            }
        }
        showCounts();
    }

    private void showCounts() {
        imgPraise.setImageResource(note.isPraise > 0 ? R.drawable.ic_praised : R.drawable.ic_praise);
        txtPraise.setText(String.valueOf(note.praiseCount));
        txtComment.setText(String.valueOf(note.chatCount));
    }

    @OnClick({R.id.imgPraise, R.id.txtPraise})
    void onPraiseClick() {
        final String isThumbs = note.isPraise > 0 ? "0" : "1";
        HttpClient.newInstance().thumbsNote(note.id, isThumbs, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                if (isThumbs.equals("1")) {
                    ToastUtils.showToast("已点赞");
                    note.isPraise = 1;
                    note.praiseCount++;
                } else {
                    ToastUtils.showToast("已取消");
                    note.isPraise = 0;
                    note.praiseCount--;
                }
                showCounts();
                Intent intent = new Intent();
                intent.putExtra("option", note.isPraise - startPraise);
                setResult(RESULT_OK, intent);
            }
        });
    }

    @OnClick(R.id.moreComments)
    void onMoreCommentsClick() {
        loadComments();
    }

    /**
     * Loads the next page of comments; page 0 replaces the shown list.
     */
    private void loadComments() {
        HttpClient.newInstance().getNoteCommentList(note.id, pageIndex, pageSize, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (pageIndex == 0) {
                    comments.removeAllViews();
                }
                int count = array == null ? 0 : array.length();
                for (int i = 0; i < count; i++) {
                    addCommentView(array.optJSONObject(i));
                }
                if (count > 0) {
                    pageIndex++;
                }
                // A short page is the last one.
                moreComments.setVisibility(count < pageSize ? View.GONE : View.VISIBLE);
            }
        });
    }

    private void addCommentView(JSONObject jo) {
        View view = LayoutInflater.from(this).inflate(R.layout.item_note_comment, comments, false);
        ImageUtil.loadImageFitInside((ImageView) view.findViewById(R.id.commentHead),
                jo.optString("userImg"), R.drawable.ic_head);
        ((TextView) view.findViewById(R.id.commentName)).setText(jo.optString("userName"));
        ((TextView) view.findViewById(R.id.commentTime)).setText(DateUtils.getShowTime(jo.optString("time")));
        ((TextView) view.findViewById(R.id.commentDetail)).setText(jo.optString("detail"));
        comments.addView(view);
    }

    @OnClick(R.id.send)
    void onSendClick() {
        String detail = etComment.getText().toString().trim();
        if (TextUtils.isEmpty(detail)) {
            ToastUtils.showToast("请输入评论内容");
            return;
        }
        HttpClient.newInstance().commentNote(note.id, detail, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast("评论成功");
                etComment.setText("");
                note.chatCount++;
                showCounts();
                pageIndex = 0;
                loadComments();
            }
        });
    }
}
