/*
 * Plays a live stream full-screen from a URL passed in the launching Intent, with touch controls
 * over the video. onCreate reads the URL and title, builds the views and adds a SurfaceView; the
 * player is only created, in surfaceCreated, once that surface exists, and later surfaces are
 * re-attached to the same player. Player callbacks handle buffering, first-frame timing, errors
 * and end of stream, and some of them end the page through a dialog. The screen wake lock is held
 * from onResume to onPause, and onDestroy stops and destroys the player.
 */
package cn.dalvera.app.avtivity;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Point;
import android.os.Bundle;
import android.os.PowerManager;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import cn.dalvera.app.R;
import cn.dalvera.app.utils.Log;

import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;

/**
 * 直播播放器页面
 *
 */
public class LivePlayerActivity extends BasePlayerActivity {

    private ImageView closePlayerBtn;//关闭播放器按钮

    private ImageView danmuBtn;//弹幕开关按钮

    private View liveHostLayout;//主播信息布局

    private TextView hostName;//主播名称

    private ImageView hostHeadImg;//主播头像

    private TextView txtWatchCount;//观看人数

    private TextView txtLiveTitle;//直播标题

    /**
     * Read from the Intent in onCreate and used by prepareAndPlay, both on first start and on the
     * retry for error 510.
     */
    private String liveUrl;

    /**
     * Stays null when the page is opened through the start overload that takes no title.
     */
    private String liveTitle;

    private static final String TAG = "------LivePlayer";

    private SurfaceHolder mSurfaceHolder;

    private SurfaceView mSurfaceView;

    //用于播放SDK
    private AliVcMediaPlayer mPlayer;

    /**
     * Set by pause and cleared by start, together with isPausedByUser.
     */
    private boolean isPausePlayer = false;

    //是否是用户点击暂停
    private boolean isPausedByUser = false;

    private boolean isStopPlayer = false;

    // 是否是前台进程
    private boolean isCurrentRunningForeground = true;

    private GestureDetector mGestureDetector;

    //用于管理屏幕高亮
    private PowerManager.WakeLock mWakeLock;

    //云播录入框布局,直播中用不到
    private View mInputLayout;

    //视频空白界面
    private View mEmptyLayout;

    private View loadProcess;

    /**
     * Current player volume, starting at 50 and kept within 0..100 by onVolumeSlide.
     */
    private int mVolumn = 50;

    private View videoLayout;

    /**
     * 用于记录宽度和高度
     */
    private Point videoSize = new Point();

    /**
     * Puts the URL and title into the Intent under the same keys that onCreate reads back.
     */
    public static void start(Context context, String liveUrl,String liveTitle) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("liveUrl", liveUrl);
        intent.putExtra("liveTitle",liveTitle);
        context.startActivity(intent);
    }

    /**
     * Without a "liveTitle" extra, getStringExtra in onCreate returns null for the title.
     */
    public static void start(Context context, String liveUrl) {
        Intent intent = new Intent(context, LivePlayerActivity.class);
        intent.putExtra("liveUrl", liveUrl);
        context.startActivity(intent);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // requestWindowFeature must run before setContentView, or Android throws because the
        // content has already been added.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_live_player);
        super.onCreate(savedInstanceState);
        // The extras are read before initView because initView writes liveTitle into its TextView.
        liveUrl = getIntent().getStringExtra("liveUrl");
        liveTitle=getIntent().getStringExtra("liveTitle");
        initView();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // The same lock object is acquired again on every resume, matching the release in onPause.
        acquireWakeLock();
    }

    @Override
    protected void onPause() {
        // Releasing the lock lets the screen dim again while the page is not in front.
        super.onPause();
        mWakeLock.release();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Playback is stopped here, not in onPause, so the player lives as long as the activity.
        stopAndRelease();
    }

    public void goBack(View v) {
        finish();
    }

    /**
     * The player is stopped and destroyed whatever its state. The field is cleared in every case,
     * so later callbacks that check for null treat the player as gone.
     */
    private void stopAndRelease() {
        if (mPlayer != null) {
            mPlayer.stop();
            mPlayer.destroy();
        }
        mPlayer = null;
    }


    /**
     * Called from surfaceCreated only when there is no player yet, so the player is created with a
     * surface in place. The fit scaling mode set here lasts only until onPrepared replaces it.
     */
    private void startToPlay() {
        initMediaListener();
        mPlayer.setDefaultDecoder(1);
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        //不需要底层库输出log
        mPlayer.disableNativeLog();
        mPlayer.prepareAndPlay(liveUrl);
    }

    /**
     * Guarded by the null check so that buffering and touch callbacks arriving after
     * stopAndRelease do nothing.
     */
    private void start() {
        if (mPlayer != null) {
            isPausePlayer = false;
            isPausedByUser = false;
            isStopPlayer = false;
            mPlayer.play();
        }
    }

    /**
     * 播放器暂停
     */
    private void pause() {
        if (mPlayer != null) {
            //暂停的时候也保存当前状态
            mPlayer.pause();
            isPausePlayer = true;
            isPausedByUser = true;
        }
    }


    /**
     * The close button and host layout are registered with addOptionView before hideOptionsView is
     * called, so the call covers both views.
     */
    private void initView(){
        closePlayerBtn= (ImageView) findViewById(R.id.closePlayer);
        liveHostLayout=findViewById(R.id.live_host_layout);
        hostName= (TextView) findViewById(R.id.host_name);
        loadProcess=findViewById(R.id.load_process);
        hostHeadImg= (ImageView) findViewById(R.id.host_headImg);
        txtWatchCount= (TextView) findViewById(R.id.watch_count);
        txtLiveTitle= (TextView) findViewById(R.id.liveTitle);
        txtLiveTitle.setText(liveTitle);
        addOptionView(closePlayerBtn);
        addOptionView(liveHostLayout);
        initSurfaceView();
        hideOptionsView();
    }

    public void closePlayer(View v){
        finish();
    }

    /**
     * 创建SurfaceView对象
     */
    private void initSurfaceView() {
        // The container is emptied first so it holds only the newly created SurfaceView.
        FrameLayout surfaceContainer = (FrameLayout) findViewById(R.id.surfaceContainer);
        mSurfaceView = new SurfaceView(this);
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
                FrameLayout.LayoutParams.FILL_PARENT,
                FrameLayout.LayoutParams.FILL_PARENT);
        Point size = new Point();
        getWindowManager().getDefaultDisplay().getSize(size);
        // The detector must exist before any touch reaches mOnTouchListener, which calls it first.
        mGestureDetector = new GestureDetector(this, new MyGestureListener());
        mSurfaceView.setLayoutParams(params);
        surfaceContainer.removeAllViews();
        surfaceContainer.addView(mSurfaceView);
        mSurfaceView.setZOrderOnTop(false);
        mSurfaceView.setOnTouchListener(mOnTouchListener);
        mSurfaceHolder = mSurfaceView.getHolder();
        // Registering the callback is what starts playback: surfaceCreated runs once the surface
        // is ready.
        mSurfaceHolder.addCallback(mCallback);
    }


    /**
     * onScroll compares the drag's start point with the current point, so each scroll event
     * changes the volume by one step, whatever the distance. Example: press at y=800, current
     * y=700, giving 800-700=100 > 0.5, so the volume goes up by 1.
     */
    private class MyGestureListener extends GestureDetector.SimpleOnGestureListener {

        @Override
        public boolean onScroll(MotionEvent e1, MotionEvent e2,
                                float distanceX, float distanceY) {
            if (e1.getY() - e2.getY() > 0.5 && Math.abs(distanceY) > 0.5) {
                onVolumeSlide(1);
            }
            if (e1.getY() - e2.getY() < -0.5 && Math.abs(distanceY) > 0.5) {
                onVolumeSlide(-1);
            }
            // SimpleOnGestureListener returns false here, so the touch listener still reaches its
            // own down and up handling.
            return super.onScroll(e1, e2, distanceX, distanceY);
        }

    }

    /**
     * A down event toggles the option views and records the time. On the up event, a player that
     * is not playing and reports a duration above zero is resumed. Otherwise a quick tap pauses
     * it.
     */
    private View.OnTouchListener mOnTouchListener = new View.OnTouchListener() {

        private long mLastDownTimestamp = 0;

        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if (mGestureDetector.onTouchEvent(event)) {
                //经过处理，可能会将事件消费掉
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_DOWN) {
                if (isOptionViewsShow()) {
                    hideOptionsView(0);
                } else {
                    showOptionViews();
                }
                mLastDownTimestamp = System.currentTimeMillis();
                return true;
            } else if (event.getAction() == MotionEvent.ACTION_UP) {
                hideOptionsView();
                // getDuration() > 0 is required both to resume here and to pause below, so a
                // player reporting zero duration ignores taps.
                if (mPlayer != null && !mPlayer.isPlaying() && mPlayer.getDuration() > 0) {
                    start();
                    return false;
                } else {
                    // Example: down at 1000 ms and up at 1150 ms gives 150 <= 200, so it counts as
                    // a tap and pauses; a 300 ms press does not.
                    if (System.currentTimeMillis() - mLastDownTimestamp <= 200) {
                        if (mPlayer != null && mPlayer.getDuration() > 0) {
                            pause();
                        }
                        return false;
                    }
                    return true;
                }
            }
            return false;
        }
    };

    /**
     * SurfaceHodler的回调方法
     */
    private SurfaceHolder.Callback mCallback = new SurfaceHolder.Callback() {
        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            // Keeps the display on while this surface is shown, in addition to the wake lock.
            holder.setKeepScreenOn(true);
            // When the surface is recreated, for example after returning to the page, the existing
            // player gets the new surface instead of a second player being built.
            if (mPlayer != null) {
                mPlayer.setVideoSurface(mSurfaceView.getHolder().getSurface());
            } else {
                startToPlay();
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width,
                                   int height) {
            if (mPlayer != null) {
                mPlayer.setSurfaceChanged();
            }
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                // Only the surface is let go; the player survives so the next surfaceCreated can
                // re-attach it.
                mPlayer.releaseVideoSurface();
            }
        }
    };

    /**
     * 音量调调节
     *
     * @param vol 音量变化值
     */
    private void onVolumeSlide(int vol) {
        // Example: at 100 an upward scroll gives 101, which is clamped back to 100; nothing
        // changes when no player exists.
        if (mPlayer != null) {
            mVolumn += vol;
            if (mVolumn > 100) {
                mVolumn = 100;
            }
            if (mVolumn < 0) {
                mVolumn = 0;
            }
            mPlayer.setVolume(mVolumn);
        }
    }

    /**
     * End of stream shows a dialog whose only button closes the page.
     */
    private MediaPlayer.MediaPlayerCompletedListener completedListener =
            new MediaPlayer.MediaPlayerCompletedListener() {

                @Override
                public void onCompleted() {
                    finishDialog("播放结束");
                }
            };

    private MediaPlayer.MediaPlayerBufferingUpdateListener bufferingUpdateListener =
            new MediaPlayer.MediaPlayerBufferingUpdateListener() {
                @Override
                public void onBufferingUpdateListener(int percent) {
                }
            };

    private MediaPlayer.MediaPlayerVideoSizeChangeListener videoSizeChangeListener =
            new MediaPlayer.MediaPlayerVideoSizeChangeListener() {
                @Override
                public void onVideoSizeChange(int width, int height) {
                videoSize.set(width, height);
                }
            };


    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener =
            new MediaPlayer.MediaPlayerSeekCompleteListener() {

                @Override
                public void onSeekCompleted() {
                }
            };

    /**
     * Buffering start and end map onto pause and start, so start also clears isPausedByUser after
     * a buffering pause.
     */
    private MediaPlayer.MediaPlayerInfoListener infoListener =
            new MediaPlayer.MediaPlayerInfoListener() {

                @Override
                public void onInfo(int what, int extra) {
                    switch(what) {
                        // 开始缓冲
                        case 101: {
                            pause();
                            break;
                        }
                        // 缓冲结束
                        case 102: {
                            start();
                            break;
                        }
                        // 首帧渲染
                        case 3:{
                            if (mPlayer != null) {
                                // Two player properties are read with -1 as the fallback, and
                                // their difference is logged as the first-render time.
                                long startTs = (long) mPlayer.getPropertyDouble(18003, -1);
                                long frameTs = (long) mPlayer.getPropertyDouble(18004, -1);
                                Log.d(TAG, "on Info first render start : " + (frameTs - startTs));
                            }
                            break;
                        }
                        default: {
                            break;
                        }
                    }
                }
            };

    /**
     * The player's own getErrorCode decides the action, not the callback arguments. Most codes log
     * and reset. 401 and 504 also show a closing dialog, 510 resets and prepares the same URL
     * again, and 509 and 400 only log. Codes not listed are ignored, apart from hiding the loading
     * view.
     */
    private MediaPlayer.MediaPlayerErrorListener errorListener = new MediaPlayer.MediaPlayerErrorListener() {

        @Override
        public void onError(int what, int extra) {
            loadProcess.setVisibility(View.GONE);
            if (mPlayer != null) {
                int errCode = mPlayer.getErrorCode();
                switch (errCode) {
                    case 509:
                        Log.e(TAG, "auth failed");
                        break;
                    case 400:
                        Log.e(TAG, "illegal call");
                        break;
                    case 503:
                        Log.e(TAG, "no surface");
                        mPlayer.reset();
                        break;
                    case 505:
                        Log.e(TAG, "no codec");
                        mPlayer.reset();
                        break;
                    case 402:
                        Log.e(TAG, "no priority");
                        mPlayer.reset();
                        break;
                    case 501:
                        Log.e(TAG, "unknown error");
                        mPlayer.reset();
                        break;
                    case 502:
                        Log.e(TAG, "no input file");
                        mPlayer.reset();
                        break;
                    case 401:
                        Log.e(TAG, "视频资源或者网络不可用");
                        finishDialog("网络不可用");
                        mPlayer.reset();
                        break;
                    case 504:
                        finishDialog("主播尚未开启直播");
                        Log.e(TAG, "视频资源或者网络不可用");
                        mPlayer.reset();
                        break;
                    case 510:
                        Log.e(TAG, "资源访问失败,请重试");
                        mPlayer.reset();
                        // Each 510 error starts another attempt at the same URL.
                        mPlayer.prepareAndPlay(liveUrl);
                        break;
                    case 511:
                        Log.e(TAG, "缓冲超时,请确认网络连接正常后重试");
                        mPlayer.reset();
                        break;
                }
            }
        }
    };

    /**
     * 完成事件
     *
     * @param title 提示内容
     */
    private void finishDialog(final String title) {
        // The dialog has only an exit button. Pressing it finishes the activity, and onDestroy
        // then releases the player.
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setMessage(title);
        builder.setTitle("提示");
        builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.dismiss();
                        finish();
                    }
                }
        );
        builder.create().show();
    }

    /**
     * The lock object is created once and reused. onResume acquires it each time and onPause
     * releases it.
     */
    private void acquireWakeLock() {
        // getSystemService is called only the first time, when mWakeLock is still null.
        if (mWakeLock == null) {
            PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);//获取系统服务POWER_SERVICE，返回一个PowerManager对象
            mWakeLock = powerManager.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK, "SmsSyncService.sync() wakelock.");//得到一个WakeLock
        }
        mWakeLock.acquire();
    }

    /**
     * 初始化播放器数据
     */
    private void initMediaListener() {
        // All listeners are attached right after construction, before startToPlay calls
        // prepareAndPlay, so callbacks from that call reach them; the null check keeps a second
        // call from creating another player.
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, mSurfaceView);
            mPlayer.setPreparedListener(preparedListener);
            mPlayer.setErrorListener(errorListener);
            mPlayer.setInfoListener(infoListener);
            mPlayer.setSeekCompleteListener(seekCompleteListener);
            mPlayer.setCompletedListener(completedListener);
            mPlayer.setVideoSizeChangeListener(videoSizeChangeListener);
            mPlayer.setBufferingUpdateListener(bufferingUpdateListener);
        }
    }

    /**
     * 播放器加载监听器
     */
    private MediaPlayer.MediaPlayerPreparedListener preparedListener = new MediaPlayer.MediaPlayerPreparedListener() {
        // Replaces the fit mode set in startToPlay with fit-with-cropping and hides the loading
        // view once the stream is ready.
        @Override
        public void onPrepared() {
            Log.e(TAG,"onPrepared");
            if (mPlayer != null) {
                /**
                 *VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING,
                 *用于调整视频大小
                 */
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                loadProcess.setVisibility(View.GONE);
            }
        }
    };


}
