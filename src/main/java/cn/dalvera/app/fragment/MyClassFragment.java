/*
 * Shows a class feed of notes in a RecyclerView whose first row is a profile header, pages notes
 * in from the server, and lets the user publish, open, like, pin, unpin and delete them. onStart
 * compares the current login state and user id with the values it saved last time, and when either
 * differs it clears the list and reloads from page zero. loadData requests the page at pageIndex,
 * and its callback feeds dataChanged, which replaces or extends dataList and refreshes NLAdapter.
 * pageIndex, isLoading and isLastPage are shared by pull-to-refresh, scroll-to-end paging and the
 * pin and unpin paths. Each start also fetches pending teacher confirmations, and confirmDialog
 * shows them one at a time from the head of confirmTeacherList.
 */
package cn.dalvera.app.fragment;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.PopupMenu;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import cn.dalvera.app.Adapter;
import cn.dalvera.app.App;
import cn.dalvera.app.R;
import cn.dalvera.app.avtivity.mine.LoginActivity;
import cn.dalvera.app.avtivity.myclass.ApplyInOfficeActivity;
import cn.dalvera.app.avtivity.myclass.CreateNoteActivity;
import cn.dalvera.app.avtivity.myclass.JoinClassActivity;
import cn.dalvera.app.avtivity.myclass.NoteDetailActivity;
import cn.dalvera.app.utils.AccountManager;
import cn.dalvera.app.utils.DateUtils;
import cn.dalvera.app.utils.DialogUtils;
import cn.dalvera.app.utils.HttpClient;
import cn.dalvera.app.utils.ImageUtil;
import cn.dalvera.app.utils.NetworkUtils;
import cn.dalvera.app.utils.ToastUtils;

import com.kaopiz.kprogresshud.KProgressHUD;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import timber.log.Timber;

/**
 * Reaching the last row triggers paging through onLastItemVisibility, and network changes arrive
 * through onNetworkStateChanged between onStart and onStop.
 */
public class MyClassFragment extends BaseFragment implements Adapter.OnLastItemVisibilityListener,
        NetworkUtils.OnNetworkStateChangedListener {
    /**
     * Each code tells onActivityResult which started screen has returned, so the three values must
     * stay distinct.
     */
    private static final int request_code_joinClass = 1011;
    private static final int request_code_noteDetail = 1012;
    private static final int request_code_publish_note = 1013;

    @BindView(R.id.recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.refreshLayout)
    SwipeRefreshLayout mRefreshLayout;
    @BindView(R.id.netWorkError)
    View netWorkError;

    /**
     * Notes in display order. Adapter position p shows dataList.get(p - 1) because position 0 is
     * the header. The list is created lazily by dataChanged.
     */
    private List<Note> dataList;
    /**
     * Created by the first dataChanged call, which can come from a load callback started in
     * onCreate before any view exists or from setupContentView.
     */
    private NLAdapter mAdapter;
    @BindView(R.id.noLogin)
    View noLogin;

    /**
     * Taken when the fragment object is built. onStart compares it with the current login state to
     * detect a login since this page last ran, then overwrites it.
     */
    boolean isAccountLogin_lastInThisPage = App.getInstance().getAccountManager
            ().isLogin();
    /**
     * The user id seen at the last start, compared with TextUtils.equals, so two null ids count as
     * the same user.
     */
    String userId = App.getInstance().getAccountManager().getUserId();
    //正在显示 确认老师 对话框
    boolean hasDialogOnWindow = false;
    /**
     * Page number sent with the next request. When it is 0, the next dataChanged replaces the list
     * instead of appending to it.
     */
    int pageIndex = 0;
    /**
     * Notes per page. quitTopNote also uses it to turn a number of loaded pages into a request
     * size and back.
     */
    int pageSize = 10;
    private boolean isLoading = false; // a page is on its way: reaching the end must not request it again
    private boolean isLastPage = false; // the last page came back short: there is nothing more to fetch

    /**
     * Only a logged-in user gets the options menu and a first load here. For a logged-out user,
     * onStart shows the noLogin view instead.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (App.getInstance().getAccountManager().isLogin()) {
            setHasOptionsMenu(true);
            loadData();
        }
    }

    /**
     * The argument bundle is empty. It is set so the fragment always has one.
     */
    public static MyClassFragment newInstance() {
        MyClassFragment instance = new MyClassFragment();
        Bundle b = new Bundle();
        instance.setArguments(b);
        return instance;
    }

    /**
     * The menu is inflated only while logged in, so a logged-out user sees none of its actions.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
        if (App.getInstance().getAccountManager().isLogin()) {
            inflater.inflate(R.menu.menu_fragment_myclass, menu);
            MenuItem item = menu.findItem(R.id.action_add);
            Drawable drawable = item.getIcon();
            if (drawable != null) {
                // mutate gives this item its own drawable state, so the gray tint is not shared
                // with other places that use the same icon resource.
                drawable.mutate();
                drawable.setColorFilter(getResources().getColor(R.color.text_gray),
                        PorterDuff.Mode.SRC_ATOP);
            }
        }
    }

    /**
     * Returns false only when leaving a class without having one, or when the superclass does not
     * handle the item. The office item returns true even when it only shows a toast because no
     * class is joined.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean suc = true;
        if (item.getItemId() == R.id.joinClass) {
            JoinClassActivity.startForResult(this, request_code_joinClass);
        } else if (item.getItemId() == R.id.joinOffice) {
            if (!TextUtils.isEmpty(App.getInstance().getAccountManager().getClassId())) {
                ApplyInOfficeActivity.start(getActivity());
            } else {
                ToastUtils.showToast("请先加入班级再任职");
            }
        } else if (item.getItemId() == R.id.exitClass) {
            String classId = App.getInstance().getAccountManager().getClassId();
            if (!TextUtils.isEmpty(classId)) {
                exitClass();
            } else {
                suc = false;
                ToastUtils.showToast("请先加入班级");
            }
        } else {
            suc = super.onOptionsItemSelected(item);
        }
        return suc;
    }

    /**
     * Returning from joining a class or publishing a note resets pageIndex to 0, so the reload
     * replaces the list. Joining also rebuilds the menu because the class id has changed. The
     * detail screen returns an "option" delta that is added to optionNote, the note opened last.
     * For example, option 1 on isPraise 0 and praiseCount 5 gives 1 and 6, option -1 reverses
     * that, and the default 0 leaves both unchanged.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == request_code_joinClass && resultCode == Activity.RESULT_OK) {
            pageIndex = 0;
            getActivity().invalidateOptionsMenu();
            loadData();
        } else if (requestCode == request_code_noteDetail && resultCode == Activity.RESULT_OK) {
            int option = data.getIntExtra("option", 0);
            optionNote.isPraise += option;
            optionNote.praiseCount += option;
            mAdapter.notifyDataSetChanged();
        } else if (requestCode == request_code_publish_note && resultCode == Activity.RESULT_OK) {
            pageIndex = 0;
            loadData();
        }
    }

    /**
     * getConfirmTeacherList appends to this list, so emptying it here keeps the fetch at the next
     * start from adding the same requests a second time. Removing the listener ends network
     * callbacks while the fragment is stopped.
     */
    @Override
    public void onStop() {
        super.onStop();
        if (confirmTeacherList != null) {
            confirmTeacherList.clear();
        }
        NetworkUtils.getInstance().removeListener(this);
    }

    /**
     * Set by onNetworkStateChanged and read only for the log line in setupContentView. Paging
     * decisions query connectivity directly instead.
     */
    private boolean isNetWorkActive = true;

    /**
     * Only the receiver is registered here. This fragment's listener is added in onStart and
     * removed in onStop.
     */
    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        NetworkUtils.getInstance().registerNetworkReceiver();
    }

    /**
     * Runs on every start. While logged in, it redraws rows in case notes changed on other
     * screens, fetches pending confirmations, and sets the network banner from the current
     * connectivity. For example, if user A was on this page and user B is now logged in, the saved
     * flag is true but the ids differ, so A's notes are cleared and page 0 is loaded for B.
     */
    @Override
    public void onStart() {
        super.onStart();
        NetworkUtils.getInstance().addOnNetworkStateChangedListener(this);

        if (App.getInstance().getAccountManager().isLogin()) {
            if (mAdapter != null) {
                mAdapter.notifyDataSetChanged();
            }
            getConfirmTeacherList();

            if (noLogin != null) {
                noLogin.setVisibility(View.GONE);
            }
            if (!NetworkUtils.isInternetConnected(getContext())) {
                netWorkError.setVisibility(View.VISIBLE);
            } else {
                netWorkError.setVisibility(View.GONE);
            }
            // The user logged in since this page last ran, or a different account is logged in,
            // so the previous user's notes are dropped and the first page is loaded once.
            if (!isAccountLogin_lastInThisPage
                    || !TextUtils.equals(App.getInstance().getAccountManager().getUserId(), userId)) {
                userId = App.getInstance().getAccountManager().getUserId();
                pageIndex = 0;

                if (dataList != null) {
                    dataList.clear();
                }
                if (mAdapter != null) {
                    mAdapter.notifyDataSetChanged();
                }
                loadData();
            }

        } else {
            if (noLogin != null) {
                noLogin.setVisibility(View.VISIBLE);
            }
        }
        // Saved after every start, including a logged-out one, so the next start can tell whether
        // the account changed in between. The menu is enabled only for a logged-in user.
        userId = App.getInstance().getAccountManager().getUserId();
        isAccountLogin_lastInThisPage = App.getInstance().getAccountManager().isLogin();
        setHasOptionsMenu(isAccountLogin_lastInThisPage);
    }

    /**
     * After login the user returns here, and onStart then sees the changed login state and loads
     * the feed.
     */
    @OnClick(R.id.btnLogin)
    public void noLoginClick() {
        LoginActivity.start(getActivity(), LoginActivity.class);
    }

    @Override
    protected int getContentView() {
        return R.layout.fragment_my_class;
    }

    /**
     * The adapter may already exist from a load begun in onCreate, so it is attached here once the
     * RecyclerView is bound. Pull-to-refresh sets pageIndex to 0 so its response replaces the
     * list.
     */
    @Override
    protected void setupContentView(View contentView) {
        if (mRecyclerView.getAdapter() == null) {
            mRecyclerView.setAdapter(mAdapter);
        }
        mRefreshLayout.setColorSchemeColors(getResources().getColor(R.color.colorAccent));
        mRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                pageIndex = 0;
                loadData();
            }
        });

        // Makes sure dataList and the adapter exist and are attached. With pageIndex 0 it also
        // empties an existing list, and otherwise it only redraws.
        dataChanged(null);

        if (!NetworkUtils.isInternetConnected(getContext())) {
            netWorkError.setVisibility(View.VISIBLE);
        } else {
            netWorkError.setVisibility(View.GONE);
        }
        Timber.d("isNetWorkActive:%s", isNetWorkActive);
    }

    /**
     * Loads the next page at the default size, without scrolling afterwards.
     */
    private void loadData() {
        loadData(pageSize, -1);
    }

    /**
     * @param pageSize         请求条数
     * @param positionScrollTo 刷新后  滚到到哪个位置  -1 为不滚动
     */
    private void loadData(int pageSize, final int positionScrollTo) {
        // isLoading stays true until onComplete, so reaching the end of the list meanwhile cannot
        // start a second request for the same page.
        if (mRefreshLayout != null) {
            mRefreshLayout.setRefreshing(true);
        }
        isLoading = true;
        // The page number is the pageIndex at the moment of the call, and the callbacks below read
        // and update the fields when the response arrives.
        HttpClient.newInstance().getNoteList(pageIndex, pageSize, new HttpClient
                .HttpJsonRequestWrapper() {
            @Override
            public void onComplete() {
                // Clearing isLoading here lets the next scroll to the end request another page.
                isLoading = false;
                mRefreshLayout.setRefreshing(false);
            }

            @Override
            public void onSuccess(JSONObject jsonObject) {
                // optJSONArray gives null when "data" is missing or is not an array, and then
                // dataChanged adds nothing.
                JSONArray array = jsonObject.optJSONArray("data");
                // For the unpin reload, pageIndex is reset before dataChanged so the response
                // replaces the whole list rather than being appended.
                if (positionScrollTo != -1) {
                    pageIndex = 0;
                }
                dataChanged(array);
                // Here pageSize is the size this call requested. For example, with 10 requested, 7
                // notes back mark the last page. With 10 back, the flag stays false, and if the
                // next request returns 0 the flag is set without pageIndex moving.
                isLastPage = array == null || array.length() < pageSize;
                if (array != null && array.length() > 0) {
                    // pageIndex counts the pages received so far. An empty page leaves it
                    // unchanged, and as a short page it marks the end.
                    pageIndex++;
                }

                // This assignment overrides the increment above. For example, if 3 pages were
                // loaded, quitTopNote requests 30 notes from page 0, and 30 / 10 sets pageIndex
                // back to 3 before the list scrolls to the saved row.
                if (positionScrollTo != -1) {
                    // Inside this callback pageSize is the method parameter, not the field, so
                    // after quitTopNote it is the field's pageSize * pages loaded. The reload
                    // covered those pages, so the next request follows them.
                    pageIndex = pageSize / MyClassFragment.this.pageSize;
                    // positionScrollTo is an adapter position that counts the header, as the layout
                    // manager's are.
                    mAdapter.scrollToPosition(positionScrollTo);
                }
            }

            // Logs the raw response text after the wrapper's own handling of it.
            @Override
            public void onSuccess(String result) {
                super.onSuccess(result);
                Timber.d("%s", result);
            }

            // Failures get only the wrapper's default handling, and no field of this fragment is
            // changed here.
            @Override
            public void onFail(Exception ex, String failInfo) {
                super.onFail(ex, failInfo);
            }
        });
    }

    /**
     * Runs before pageIndex is incremented, so it sees the number of the page that was requested.
     * For example, the first response arrives with pageIndex 0, so the list is cleared and 10
     * notes are added, and pageIndex becomes 1. The second response arrives with pageIndex 1 and
     * is appended, giving 20 notes.
     */
    private void dataChanged(JSONArray ja) {
        if (dataList == null) {
            dataList = new ArrayList<>();
        } else if (pageIndex == 0) {
            dataList.clear();
        }
        if (ja != null) {
            // Notes are added in the order the server returned them.
            for (int i = 0; i < ja.length(); i++) {
                JSONObject jo = ja.optJSONObject(i);
                Note note = new Note(jo);
                dataList.add(note);
            }
        }
        // A newly created adapter is not notified, because it reads the list when it is attached.
        // Only an existing adapter needs notifyDataSetChanged.
        if (mAdapter == null) {
            mAdapter = new NLAdapter();
            if (mRecyclerView != null) {
                mRecyclerView.setAdapter(mAdapter);
            }
            // This listener is what calls onLastItemVisibility when the last row appears.
            mAdapter.setLastItemVisibilityListener(this);
        } else {
            mAdapter.notifyDataSetChanged();
        }
    }

    /**
     * With no connection, reaching the end does nothing at all: it sends no request and shows no
     * message.
     */
    @Override
    public void onLastItemVisibility() {
        // While a page is loading, reaching the end of the list neither loads nor shows a message.
        if (NetworkUtils.isInternetConnected(getContext()) && !isLoading) {
            // If the last page came back short, there is nothing more to fetch. Notes deleted here
            // do not count, and a full last page is followed by one empty request.
            if (isLastPage) {
                ToastUtils.showToast("没有更多帖子了");
            } else {
                loadData();
            }
        }
    }

    /**
     * The flag only records the state for the log in setupContentView. No request depends on it.
     */
    @Override
    public void onNetworkStateChanged(String state, int stateCode) {
        // -2 表示无网络
        isNetWorkActive = stateCode != -2;
    }

    /**
     * 退出班级
     */
    private void exitClass() {
        // The progress HUD stays up until onComplete. After a successful exit, refreshUserInfo
        // reloads the account and then the feed.
        KProgressHUD p = DialogUtils.pregressDialog(getContext()).show();
        HttpClient.newInstance().exitClass(new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                ToastUtils.showToast("退出班级成功");
                refreshUserInfo();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                p.dismiss();
            }
        });
    }

    /**
     * Once the account data has been refreshed, the menu is rebuilt for the new class state and
     * the list is reloaded from page 0. If the refresh fails, the list and menu stay as they were.
     */
    private void refreshUserInfo() {
        App.getInstance().getAccountManager().refUserInfo(new AccountManager.Callback() {
            @Override
            public void onComplete(boolean isSuccess, String info) {
                if (isSuccess) {
                    getActivity().invalidateOptionsMenu();
                    pageIndex = 0;
                    loadData();
                }
            }
        });
    }

    /**
     * Builds the management popup for one note. This code only makes options visible and never
     * hides one, so whichever of the three views start hidden decides the default. The background,
     * outside-touchable and focusable settings let touches outside the popup close it.
     */
    private PopupWindow createPopupWindow(final Note note) {
        PopupWindow pw = new PopupWindow(getContext());
        View view = View.inflate(getContext(), R.layout.layout_manage, null);
        pw.setContentView(view);

        View addTop = view.findViewById(R.id.addTop);
        View quitTop = view.findViewById(R.id.quitTop);
        View delete = view.findViewById(R.id.delete);
        pw.setWidth(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setHeight(WindowManager.LayoutParams.WRAP_CONTENT);
        pw.setBackgroundDrawable(new BitmapDrawable());
        pw.setOutsideTouchable(true);
        pw.setFocusable(true);

        // 身份 2 为班主任
        // Identity 2 is treated as class head teacher, which allows pinning and deleting any note.
        // Authors can only delete their own.
        boolean isClassManager = App.getInstance().getAccountManager().getIdentity() == 2;
        boolean isMyNote = note.userId != null && note.userId.equals(App.getInstance()
                .getAccountManager().getUserId());
        // An f_IsTop value other than 0 or 1 shows neither pin option, though the delete option
        // can still appear.
        if (isClassManager) {
            if (note.f_IsTop == 0) {
                addTop.setVisibility(View.VISIBLE);
            } else if (note.f_IsTop == 1) {
                quitTop.setVisibility(View.VISIBLE);
            }
        }
        if (isClassManager || isMyNote) {
            delete.setVisibility(View.VISIBLE);
        }
        // One listener serves all three options. It closes the popup first and then acts on the id
        // of the clicked view.
        View.OnClickListener listener = new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                pw.dismiss();
                if (v.getId() == R.id.delete) {
                    deleteNote(note);
                } else if (v.getId() == R.id.addTop) {
                    addTopNote(note);
                } else if (v.getId() == R.id.quitTop) {
                    quitTopNote(note);
                }
            }
        };
        addTop.setOnClickListener(listener);
        delete.setOnClickListener(listener);
        quitTop.setOnClickListener(listener);
        return pw;
    }

    /**
     * 管理按钮的 点击事件
     *
     * @param v 被点击的 view
     */
    private void manageBtnClick(View v) {
        // The tag is the row's Note, set in onBindViewHolder.
        Object tag = v.getTag();
        if (tag != null && tag instanceof Note) {
            final Note note = (Note) tag;
            PopupWindow pw = createPopupWindow(note);

            if (pw != null) {
                pw.showAsDropDown(v, 0, 0);
            } else {
                Timber.i("---note : %s", note.toJSonObject());
                // This menu offers the same choices under the same rules as createPopupWindow,
                // built as menu items whose ids match the popup's views.
                PopupMenu pm = new PopupMenu(getContext(), v);
                boolean isClassManager = App.getInstance().getAccountManager().getIdentity() == 2;
                boolean isMyNote =
                        note.userId != null && note.userId.equals(App.getInstance().getAccountManager().getUserId());
                if (isClassManager) {
                    if (note.f_IsTop == 0) {
                        pm.getMenu().add(Menu.NONE, R.id.addTop, Menu.NONE, "置顶");
                    } else if (note.f_IsTop == 1) {
                        pm.getMenu().add(Menu.NONE, R.id.quitTop, Menu.NONE, "取消置顶");
                    }
                }
                if (isClassManager || isMyNote) {
                    pm.getMenu().add(Menu.NONE, R.id.delete, Menu.NONE, "删除");
                }
                pm.setOnMenuItemClickListener(new PopupMenu.OnMenuItemClickListener() {
                    @Override
                    public boolean onMenuItemClick(MenuItem item) {
                        if (item.getItemId() == R.id.addTop) {
                            addTopNote(note);
                        } else if (item.getItemId() == R.id.quitTop) {
                            quitTopNote(note);
                        } else if (item.getItemId() == R.id.delete) {
                            deleteNote(note);
                        }
                        return false;
                    }
                });
                pm.show();
            }
        }
    }

    /**
     * On success the same Note object is removed. Note does not override equals, so the match is
     * by reference. pageIndex is left as it was.
     */
    private void deleteNote(final Note note) {
        KProgressHUD p = DialogUtils.pregressDialog(getContext()).show();
        HttpClient.newInstance().deleteNote(note.id, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject result) {
                ToastUtils.showToast("帖子删除成功");
                dataList.remove(note);
                mAdapter.notifyDataSetChanged();
            }

            @Override
            public void onComplete() {
                super.onComplete();
                p.dismiss();
            }
        });
    }

    /**
     * Pinning is applied locally without a reload. For example, a note at list index 5 moves to
     * index 0, which is adapter row 1 just under the header, and the notes before it shift down by
     * one.
     */
    private void addTopNote(final Note note) {
        KProgressHUD p = DialogUtils.pregressDialog(getContext()).show();
        HttpClient.newInstance().addTopNote(note.id, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                note.f_IsTop = 1;
                dataList.remove(note);
                dataList.add(0, note);
                mAdapter.notifyDataSetChanged();
                ToastUtils.showToast("帖子置顶成功");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                p.dismiss();
            }
        });
    }

    private void quitTopNote(final Note note) {
        KProgressHUD p = DialogUtils.pregressDialog(getContext()).show();
        HttpClient.newInstance().quitTopNote(note.id, new HttpClient.HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                // This is taken before the reload so the view can go back to the same row
                // afterwards. With no row wholly on screen it is the top, as -1 would mean no
                // reload from the start.
                int firstPosition = Math.max(0, mAdapter.findFirstCompleteVisibilityPosition());
                // Reloads every loaded page in one request, so the unpinned note takes its place
                // in the server's order. For example, with pageIndex 3 and row 8 fully visible,
                // this sends loadData(30, 8), which replaces the list, restores pageIndex 3 and
                // scrolls back to row 8.
                int tempIndex = pageIndex;
                pageIndex = 0;
                loadData(pageSize * tempIndex, firstPosition);
                ToastUtils.showToast("帖子取消置顶成功");
            }

            @Override
            public void onComplete() {
                super.onComplete();
                p.dismiss();
            }
        });
    }


    /**
     * isThumbs "1" likes the note and any other value removes the like. The count is changed
     * locally only after the server accepts, so a liked note with 4 likes shows 5, and removing
     * the like takes it back to 4.
     */
    private void thumbsNote(String noteId, final String isThumbs, final Note note) {
        HttpClient.newInstance().thumbsNote(noteId, isThumbs, new HttpClient
                .HttpJsonRequestWrapper() {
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
                mAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Holds one feed note built from a server object. With org.json, a missing text key becomes ""
     * and a missing number becomes 0. dutyName is read from and written to the key "f_DutyName".
     * toJSonObject writes every field except f_Identity.
     */
    public static class Note {
        public String id;
        public String title;
        public int type;
        public String content;
        public int chatCount;
        public int praiseCount;
        public String userId;
        public String userImg;
        public String userName;
        public String time;
        public int isPraise;
        public String noteImg;
        public String dutyName;
        //0 默认 1 置顶
        public int f_IsTop;
        public int f_Identity;

        public Note(JSONObject jo) {
            id = jo.optString("id");
            title = jo.optString("title");
            type = jo.optInt("type");
            content = jo.optString("content");
            chatCount = jo.optInt("chatCount");
            praiseCount = jo.optInt("praiseCount");
            userId = jo.optString("userId");
            userImg = jo.optString("userImg");
            userName = jo.optString("userName");
            time = jo.optString("time");
            isPraise = jo.optInt("isPraise");
            noteImg = jo.optString("noteImg");
            dutyName = jo.optString("f_DutyName");
            f_IsTop = jo.optInt("f_IsTop");
            f_Identity = jo.optInt("f_Identity");
        }

        /**
         * onItemViewClick sends this string to the detail screen, so its format is what that
         * screen receives.
         */
        @Override
        public String toString() {
            return toJSonObject().toString();
        }

        /**
         * Any JSONException is only printed, and the object built up to that point is still
         * returned.
         */
        public JSONObject toJSonObject() {
            JSONObject jo = new JSONObject();
            try {
                jo.put("id", id);
                jo.put("title", title);
                jo.put("type", type);
                jo.put("content", content);
                jo.put("chatCount", chatCount);
                jo.put("praiseCount", praiseCount);
                jo.put("userId", userId);
                jo.put("userImg", userImg);
                jo.put("userName", userName);
                jo.put("time", time);
                jo.put("isPraise", isPraise);
                jo.put("noteImg", noteImg);
                jo.put("f_DutyName", dutyName);
                jo.put("f_IsTop", f_IsTop);
            } catch (JSONException e) {
                e.printStackTrace();
            }
            return jo;
        }
    }

    /**
     * Set by onItemViewClick just before the detail screen opens. onActivityResult applies the
     * returned like change to it.
     */
    private Note optionNote;

    /**
     * One pending request in which userId asks to be confirmed for authId (authName). Missing keys
     * become empty strings, and confirmDialog discards such entries.
     */
    static class ConfirmTeacher {
        String userId;
        String userName;
        String authId;
        String authName;


        public ConfirmTeacher(JSONObject jo) {


            this.userId = jo.optString("userId");
            this.userName = jo.optString("userName");
            this.authId = jo.optString("authId");
            this.authName = jo.optString("authName");
        }
    }


    /**
     * Binds the views of whichever holder subclass is being built. item and headView are the
     * view-type codes returned by getItemViewType.
     */
    static class NLHolder extends RecyclerView.ViewHolder {
        static final int item = 0;
        static final int headView = 1;

        NLHolder(View itemView) {
            super(itemView);
            ButterKnife.bind(this, itemView);
        }
    }

    /**
     * Views of one note row. The adapter sets their listeners and tags on every bind.
     */
    static class ItemHolder extends NLHolder {

        @BindView(R.id.head)
        ImageView head;
        @BindView(R.id.name)
        TextView name;
        @BindView(R.id.noteTitle)
        TextView title;
        @BindView(R.id.noteTag)
        TextView noteTag;
        @BindView(R.id.noteContent)
        TextView content;
        @BindView(R.id.time)
        TextView time;
        @BindView(R.id.txtPraise)
        TextView txtPraise;
        @BindView(R.id.imgPraise)
        ImageView imgPraise;
        @BindView(R.id.txtComment)
        TextView txtComment;
        @BindView(R.id.imgComment)
        ImageView imgComment;
        @BindView(R.id.manage)
        TextView manageBtn;
        @BindView(R.id.view)
        View view;


        ItemHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Views of the header row, which shows the account's name, identity, school, class and avatar,
     * plus the post button.
     */
    static class HeadHolder extends NLHolder {
        @BindView(R.id.userHead)
        ImageView userHead;
        @BindView(R.id.userName)
        TextView userName;
        @BindView(R.id.userClass)
        TextView userClass;
        @BindView(R.id.postNote)
        TextView postNote;


        HeadHolder(View itemView) {
            super(itemView);
        }
    }

    /**
     * Position 0 is the header and every later position p shows dataList.get(p - 1). The adapter
     * also handles clicks for both row kinds and dispatches them by view id.
     */
    private class NLAdapter extends Adapter<NLHolder> implements View.OnClickListener {
        private LinearLayoutManager manager;

        /**
         * The layout manager is kept so the first-visible query and the scroll can use it. Those
         * calls need the adapter to have been attached to a RecyclerView first.
         */
        @Override
        public void onAttachedToRecyclerView(RecyclerView recyclerView) {
            super.onAttachedToRecyclerView(recyclerView);
            manager = new LinearLayoutManager(getActivity());
            recyclerView.setLayoutManager(manager);
            recyclerView.setItemAnimator(new DefaultItemAnimator());
        }

        public int findFirstCompleteVisibilityPosition() {
            return manager.findFirstCompletelyVisibleItemPosition();
        }

        public void scrollToPosition(int position) {
            manager.scrollToPosition(position);
        }

        /**
         * The view type from getItemViewType chooses between the header layout and the note
         * layout.
         */
        @Override
        public NLHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            NLHolder holder;
            if (viewType == NLHolder.headView) {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout
                        .item_nladapter_head, parent, false);
                holder = new HeadHolder(view);
            } else {
                View view = LayoutInflater.from(getActivity()).inflate(R.layout
                        .item_nladapter, parent, false);
                holder = new ItemHolder(view);
            }

            return holder;
        }

        /**
         * Null school or class names are replaced with "" so the header does not print "null". For
         * example, school "X" with no class shows "X ".
         */
        @Override
        public void onBindViewHolder(NLHolder holder, int position) {

            if (holder instanceof HeadHolder) {
                HeadHolder headHolder = (HeadHolder) holder;


                String classStr = "%s %s";
                AccountManager manager = App.getInstance().getAccountManager();
                String schoolName = manager.getSchoolName();
                if (schoolName == null) {
                    schoolName = "";
                }

                String className = manager.getClassName();
                if (className == null) {
                    className = "";
                }
                classStr = String.format(Locale.CHINA, classStr, schoolName, className);
                String userName = "%s  %s";

                userName = String.format(Locale.CHINA, userName, manager.getNickName(),
                        manager.getIdentityString());
                headHolder.userName.setText(userName);
                headHolder.userClass.setText(classStr);
                ImageUtil.loadImageFitInside(headHolder.userHead, App.getInstance()
                        .getAccountManager()
                        .getHeadImg(), R.drawable.ic_head);
                headHolder.postNote.setOnClickListener(this);


            } else if (holder instanceof ItemHolder) {
                ItemHolder itemHolder = (ItemHolder) holder;

                // Listeners and tags are set on every bind because holders are recycled. The tag
                // tells each click handler which note its row now shows.
                itemHolder.itemView.setOnClickListener(this);
                itemHolder.txtComment.setOnClickListener(this);
                itemHolder.imgComment.setOnClickListener(this);
                itemHolder.txtPraise.setOnClickListener(this);
                itemHolder.imgPraise.setOnClickListener(this);
                itemHolder.manageBtn.setOnClickListener(this);

                Note note = dataList.get(position - 1);

                itemHolder.itemView.setTag(note);
                itemHolder.txtComment.setTag(note);
                itemHolder.txtPraise.setTag(note);
                itemHolder.imgComment.setTag(note);
                itemHolder.imgPraise.setTag(note);
                itemHolder.manageBtn.setTag(note);

                setNoteTag(itemHolder.noteTag, note.type);
                itemHolder.txtComment.setText(String.valueOf(note.chatCount));
                itemHolder.txtPraise.setText(String.valueOf(note.praiseCount));
                ImageUtil.loadImageFitInside(itemHolder.head, note.userImg, R.drawable.ic_head);
                if (note.isPraise > 0) {
                    itemHolder.imgPraise.setImageResource(R.drawable.ic_praised);
                } else {
                    itemHolder.imgPraise.setImageResource(R.drawable.ic_praise);
                }

                AccountManager manager = App.getInstance().getAccountManager();
                // The manage button follows the same rule as the popup: identity 2, or the author
                // of the note.
                boolean showManageBtn = manager.getIdentity() == 2;

                if (showManageBtn || (note.userId != null && note
                        .userId.equals(manager.getUserId()))) {
                    showManageBtn = true;
                }
                if (showManageBtn) {
                    itemHolder.manageBtn.setVisibility(View.VISIBLE);
                } else {
                    itemHolder.manageBtn.setVisibility(View.GONE);
                }

                // The background is cleared for unpinned rows so a recycled view does not keep a
                // pinned row's color. setBackground exists only from API 16, so older versions use
                // setBackgroundDrawable.
                if (note.f_IsTop == 1) {
                    itemHolder.view.setBackgroundResource(R.color.note_top);
                } else {
                    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
                        itemHolder.view.setBackground(null);
                    } else {
                        itemHolder.view.setBackgroundDrawable(null);
                    }
                }
                String name = "%s %s";
                String duty = "";
                // Identity codes other than 0, 1 and 2 give an empty duty, which leaves the user
                // name followed by a trailing space.
                if (note.f_Identity == 0) {
                    duty = "老师";
                } else if (note.f_Identity == 1) {
                    duty = "家长";
                } else if (note.f_Identity == 2) {
                    duty = "班主任";
                }
                name = String.format(Locale.CHINA, name, note.userName, duty);


                itemHolder.name.setText(name);
                itemHolder.title.setText(note.title);
                itemHolder.content.setText(note.content);

                itemHolder.time.setText(DateUtils.getShowTime(note.time));


            }
        }

        /**
         * For a type other than 0, 1 or 2, the recycled view keeps whatever visibility and text it
         * last had.
         */
        void setNoteTag(TextView textView, int tag) {
            if (tag == 0) {
                textView.setVisibility(View.GONE);
            } else if (tag == 1) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("课程表");
            } else if (tag == 2) {
                textView.setVisibility(View.VISIBLE);
                textView.setText("作业");
            }
        }

        /**
         * The header is always counted, so an empty or not-yet-created list still shows one row.
         */
        @Override
        public int getItemCount() {
            return dataList == null ? 1 : dataList.size() + 1;
        }

        @Override
        public int getItemViewType(int position) {
            return position == 0 ? NLHolder.headView : NLHolder.item;
        }

        /**
         * Ids not matched here, in practice the row itself, open the note's detail screen.
         */
        @Override
        public void onClick(View v) {
            if (v.getId() == R.id.postNote) {
                CreateNoteActivity.startForResult(MyClassFragment.this, request_code_publish_note);
            } else if (v.getId() == R.id.imgComment || v.getId() == R.id.txtComment) {
                onCommentClick(v);
            } else if (v.getId() == R.id.imgPraise || v.getId() == R.id.txtPraise) {
                onPraiseClick(v);
            } else if (v.getId() == R.id.manage) {
                manageBtnClick(v);
            } else {
                onItemViewClick(v);
            }
        }

        //评论
        void onCommentClick(View v) {
            // Comments are read and written in the note's detail screen.
            onItemViewClick(v);
        }

        //点击 文章
        void onItemViewClick(View v) {
            // optionNote is saved before the screen starts, so the result can be applied to this
            // note when it returns.
            Object tag = v.getTag();
            if (tag instanceof Note) {
                optionNote = (Note) tag;
                NoteDetailActivity.startForResult(MyClassFragment.this, tag.toString(),
                        request_code_noteDetail);
            }
        }

        //点赞
        void onPraiseClick(View v) {
            // The request asks for the opposite of the note's current state. The note itself
            // changes only in thumbsNote's success callback.
            Object tag = v.getTag();
            if (tag instanceof Note) {
                Note note = (Note) tag;
                String isThumbs;
                if (note.isPraise > 0) {
                    isThumbs = "0";
                } else {
                    isThumbs = "1";
                }
                thumbsNote(note.id, isThumbs, note);
            }
        }
    }

    /**
     * Queue of pending confirmations, with the head shown in the dialog. It stays null until a
     * fetch returns a non-empty array, and onStop empties it.
     */
    List<ConfirmTeacher> confirmTeacherList;

    /**
     * Fetched requests are appended to the queue. Only a non-empty response triggers a dialog.
     */
    private void getConfirmTeacherList() {
        HttpClient.newInstance().getConfirmTeacherList(new HttpClient
                .HttpJsonRequestWrapper() {
            @Override
            public void onSuccess(JSONObject jsonObject) {
                JSONArray array = jsonObject.optJSONArray("data");
                if (array != null && array.length() > 0) {
                    if (confirmTeacherList == null) {
                        confirmTeacherList = new ArrayList<>();
                    }
                    for (int i = 0; i < array
                            .length(); i++) {
                        ConfirmTeacher cTeacher = new ConfirmTeacher(array.optJSONObject(i));
                        confirmTeacherList.add(cTeacher);
                    }
                    confirmDialog();
                }
            }
        });
    }

    /**
     * Shows the head request only when no confirmation dialog is marked as open. Entries without
     * an authId or userId are dropped one after another until a valid one is found or the list is
     * empty.
     */
    private void confirmDialog() {
        if (confirmTeacherList.size() != 0 && !hasDialogOnWindow) {
            final ConfirmTeacher teacher = confirmTeacherList.get(0);
            if (TextUtils.isEmpty(teacher.authId) || TextUtils.isEmpty(teacher.userId)) {
                confirmTeacherList.remove(0);
                confirmDialog();
            } else {
                String message = teacher.userName + "正在认证" + teacher.authName + ",请选择您的意见";
                Dialog dialog = DialogUtils.confirmDialog(getContext(), "认证提示", message, "同意", "拒绝",
                        new DialogUtils.DialogClickCallback() {
                            @Override
                            public void onPositiveClick(DialogInterface dialog) {
                                hasDialogOnWindow = false;
                                confirmUser(teacher.userId, teacher.authId, 1);
                            }

                            @Override
                            public void onNegativeClick(DialogInterface dialog) {
                                hasDialogOnWindow = false;
                                confirmUser(teacher.userId, teacher.authId, 0);
                            }
                        });
                // The flag is set after the dialog is built and cleared by either button. Outside
                // taps are disabled so the dialog cannot close without a choice.
                hasDialogOnWindow = true;
                dialog.setCanceledOnTouchOutside(false);
            }
        }
    }

    /**
     * dutyId receives the request's authId, and isConfirm is 1 for agree and 0 for refuse. The HUD
     * is dismissed in onComplete, whatever the result.
     */
    private void confirmUser(String userId, String dutyId, final int isConfirm) {
        final KProgressHUD p = DialogUtils.pregressDialog(getContext());
        p.show();
        HttpClient.newInstance().confirmTeacher(userId, dutyId, isConfirm,
                new HttpClient
                        .HttpJsonRequestWrapper() {
                    @Override
                    public void onSuccess(JSONObject jsonObject) {
                        if (isConfirm == 0) {
                            ToastUtils.showToast("已拒绝");
                        } else {
                            ToastUtils.showToast("已同意");
                        }
                        // The head is removed only after the server accepts the choice. On failure
                        // it stays at the head, and the next dialog only appears on a later fetch.
                        // onStop may have emptied the list while the dialog was open.
                        if (!confirmTeacherList.isEmpty()) {
                            confirmTeacherList.remove(0);
                        }
                        confirmDialog();
                    }

                    @Override
                    public void onComplete() {
                        super.onComplete();
                        p.dismiss();
                    }
                });
    }
}
