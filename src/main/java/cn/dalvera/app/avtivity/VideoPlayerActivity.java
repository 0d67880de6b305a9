/*
 * A full-screen video player screen that plays one URL from its launch extras and turns touches
 * into playback controls. Playback starts when the surface is first created: startToPlay builds
 * the player through initMediaListener and hands it the URL, and the prepared listener then sets
 * up the duration views and starts a one-second progress timer. A touch on the surface goes to a
 * GestureDetector; the first scroll of each touch fixes a mode (seek, volume or brightness), later
 * scrolls adjust a working value, and lifting the finger applies any seek and clears the mode.
 * Lifecycle callbacks pause and resume through the shared isPausePlayer and isPausedByUser flags
 * and hold the wake lock only while the screen is resumed, and onDestroy stops the progress timer
 * and releases the player.
 */
package cn.dalvera.app.avtivity;

import android.Manifest;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.PackageManager;
import android.graphics.Point;
import android.media.AudioManager;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.PowerManager;
import android.support.annotation.NonNull;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.PermissionChecker;
import android.support.v4.widget.ContentLoadingProgressBar;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;

import cn.dalvera.app.R;
import cn.dalvera.app.utils.ToastUtils;
import cn.dalvera.app.view.VideoProgressView;

import com.activeandroid.util.Log;
import com.alivc.player.AliVcMediaPlayer;
import com.alivc.player.MediaPlayer;

import java.util.Locale;

import timber.log.Timber;

/**
 * Reads videoUrl and videoTitle from the launching Intent; use the static start overloads so the
 * extra keys match.
 */
public class VideoPlayerActivity extends BasePlayerActivity {

    private VideoProgressView progressView;
    private SeekBar videoProgress;
    private TextView txtVoice, mTxtTotalTime, mTxtWatchedTime, txtBright, txtVideoTitle;
    private View optionLayout, progressLayout, goBackBtn;
    private FrameLayout surfaceContainer;
    private SurfaceView surfaceView;
    private AliVcMediaPlayer mPlayer;
    /**
     * Cleared while the user drags the SeekBar so the timer does not move the thumb; set again
     * only when a seek completes.
     */
    private boolean mEnableUpdateProgress = true;
    private ImageView pauseAndStart;
    private PowerManager.WakeLock mWakeLock;
    private String videoUrl;
    private String videoTitle;

    /**
     * The three mode values only need to differ from each other and from 0, which GESTURE_FLAG
     * holds when no mode is active.
     */
    private final int GESTURE_MODE_VOLUME = 45;//滑动改变音量
    private final int GESTURE_MODE_PROGRESS = 46;//滑动改变进度条
    private final int GESTURE_MODE_BRIGHT = 47;//滑动改变亮度
    private boolean isStopPlayer = false; //是否调用了结束播放
    private boolean isPausePlayer = false;//是否调用暂停播放
    /**
     * Set on each ACTION_DOWN so that only the first onScroll of a touch chooses the gesture mode.
     */
    private boolean firstScroll = false;
    private boolean isPlaying = false;
    /**
     * Kept as a percentage from 0 to 100, seeded from the system music stream and changed one step
     * per qualifying scroll event.
     */
    private int volume = 0;//音量
    /**
     * Window brightness as a fraction; negative until the first brightness drag seeds it, and
     * setBright keeps it between 0.01 and 1.0 once it has run.
     */
    private float brightness = -1f;//亮度
    /**
     * Gesture mode chosen for the current touch, or 0 between touches.
     */
    private int GESTURE_FLAG;//判断手势
    /**
     * Target position in milliseconds built up during a horizontal drag and passed to seekTo on
     * ACTION_UP.
     */
    private int currVideoPosition;//获取当前视频位置
    private ContentLoadingProgressBar loadingProgressBar;
    /**
     * The display size in pixels; the swipe zones and brightness scale read it.
     */
    private Point screenSize = new Point();

    /**
     * Runs updateProgressRunnable on the main thread once a second.
     */
    private Handler timerHandler = new Handler();

    /**
     * Launches the player with both extras set; onCreate reads them under the same keys.
     */
    public static void start(Context context,String videoUrl,String videotitle){
        Intent i = new Intent(context,VideoPlayerActivity.class);
        i.putExtra("videoUrl",videoUrl);
        i.putExtra("videoTitle",videotitle);
        context.startActivity(i);
    }
    
    /**
     * Leaves the title extra unset, so videoTitle is null in onCreate.
     */
    public static void start(Context context,String videoUrl){
        Intent i = new Intent(context,VideoPlayerActivity.class);
        i.putExtra("videoUrl",videoUrl);
        context.startActivity(i);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Window features must be requested before setContentView, so the full-screen setup comes
        // first.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
                WindowManager.LayoutParams.FLAG_FULLSCREEN);
        videoUrl = getIntent().getStringExtra("videoUrl");
        videoTitle = getIntent().getStringExtra("videoTitle");
        setContentView(R.layout.activity_video_player);
        super.onCreate(savedInstanceState);

        // Runtime permissions apply from API 23, so the storage check runs only there.
        if (Build.VERSION.SDK_INT > 22) {
            permissions = new String[]{
                    Manifest.permission.READ_EXTERNAL_STORAGE,
                    Manifest.permission.WRITE_EXTERNAL_STORAGE
            };
            permissionCheck();
        }

        // Fills screenSize with the screen size before any touch can read it.
        getWindowManager().getDefaultDisplay().getSize(screenSize);
        // The volume percentage is read before initView so the first volume swipe starts from the
        // system level.
        getSystemVolume();
        initView();
        Timber.i("playurl:%s", videoUrl);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        timerHandler.removeCallbacks(updateProgressRunnable);
        stopAndRelease();
    }

    /**
     * Stops and destroys the player and nulls the field, so callbacks that check mPlayer for null
     * do nothing afterwards.
     */
    private void stopAndRelease() {
         if (mPlayer != null) {
         mPlayer.stop();
         mPlayer.destroy();
         }
         mPlayer = null;
    }

    /**
     * Called from surfaceCreated when no player exists yet.
     */
    private void startToPlay() {
        // Must run first: it creates mPlayer, which the following calls use.
        initMediaListener();
        mPlayer.setDefaultDecoder(0);
        mPlayer.setMediaType(MediaPlayer.MediaType.Vod);
        mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT);
        mPlayer.disableNativeLog();
        // Starts loading and plays once prepared; preparedListener then fills in duration and
        // progress.
        mPlayer.prepareAndPlay(videoUrl);
    }

    String[] permissions;
    /**
     * Set by onRequestPermissionsResult from the user's answer; nothing shown here reads it.
     */
    boolean permissionDenied = true;
    private static final int PERMISSION_REQUEST_CODE = 1022;

    /**
     * Requests all listed permissions together if any one of them is not yet granted.
     */
    private void permissionCheck() {
        int permissionCheck = PackageManager.PERMISSION_GRANTED;
        for (String permission : permissions) {
            if (PermissionChecker.checkSelfPermission(this, permission) != PackageManager.PERMISSION_GRANTED) {
                permissionCheck = PackageManager.PERMISSION_DENIED;
            }
        }
        if (permissionCheck != PackageManager.PERMISSION_GRANTED) {
            ActivityCompat.requestPermissions(this, permissions, PERMISSION_REQUEST_CODE);
        }
    }

    /**
     * 权限管理
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull
            int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        if (requestCode == PERMISSION_REQUEST_CODE) {
            // Walks the grant results in the order requested; a denied read permission shows a
            // toast, sets permissionDenied to true and stops, while any other denial sets it to
            // false.
            for (int i = 0; i < permissions.length; i++) {
                if (grantResults[i] == PackageManager.PERMISSION_DENIED) {
                    if (Manifest.permission.READ_EXTERNAL_STORAGE.equals(permissions[i])) {
                        ToastUtils.showToast("没有权限读取存储设备，请开启读取存储设备权限");
                        permissionDenied = true;
                        return;
                    }
                    permissionDenied = false;
                }
            }
        }
    }

    /**
     * 初始化阿里视频播放器
     */
    private void initMediaListener() {
        // Creates the player once against the current surfaceView and attaches every listener;
        // later calls leave the existing player untouched.
        if (mPlayer == null) {
            mPlayer = new AliVcMediaPlayer(this, surfaceView);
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
     * Looks up the views, sets the title and registers the option bars; initSurfaceView runs last
     * because it needs surfaceContainer and the overlay views.
     */
    private void initView() {
        loadingProgressBar = (ContentLoadingProgressBar) findViewById(R.id.loadingProgressBar);
        videoProgress = (SeekBar) findViewById(R.id.video_progress);
        goBackBtn = findViewById(R.id.goBack);
        mTxtWatchedTime = (TextView) findViewById(R.id.watched_time);
        txtVideoTitle = (TextView)findViewById(R.id.videoTitle);
        mTxtTotalTime = (TextView) findViewById(R.id.total_time);
        txtVoice = (TextView) findViewById(R.id.voiceChange);
        pauseAndStart = (ImageView) findViewById(R.id.pause);
        txtBright = (TextView) findViewById(R.id.brightChange);
        progressLayout = findViewById(R.id.progressLayout);
        optionLayout = findViewById(R.id.optionLayout);
        progressView = (VideoProgressView) findViewById(R.id.videoProgressView);
        surfaceContainer = (FrameLayout) findViewById(R.id.surfaceContainer);

        pauseAndStart.setOnClickListener(pauseAndStartClick);

        txtVideoTitle.setText(videoTitle);
        // addOptionView comes from BasePlayerActivity; the option and progress bars are the views
        // it is given.
        addOptionView(optionLayout);
        addOptionView(progressLayout);

        initSurfaceView();
    }

    public void goBack(View v){
        finish();
    }

    /**
     视频播放手势的监听，音量改变，亮度改变，屏幕位置改变
     */
    private void initSurfaceView() {
        // Clears the container so calling this again does not stack surfaces.
        surfaceContainer.removeAllViews();
        surfaceView = new SurfaceView(this);
        Point p = new Point();
        //获取屏幕大小赋值给p
        getWindowManager().getDefaultDisplay().getSize(p);
        //获取宽高比
        int height = (int)((p.x * 1.0f / p.y) * p.x);
        // In portrait the surface height is width squared over height, for example a 1080x1920
        // screen gives (1080/1920)*1080 = 607 pixels; otherwise it fills the container.
        FrameLayout.LayoutParams params;
        //如果处于竖直位置，设为宽高比
        if (getRequestedOrientation() == ActivityInfo.SCREEN_ORIENTATION_PORTRAIT) {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, height);
        } else {
            params = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        }
        surfaceView.setLayoutParams(params);
        // The callback starts or reattaches playback when the surface appears and detaches it when
        // it goes.
        SurfaceHolder surfaceHolder = surfaceView.getHolder();
        // 设置SurfaceHolder回调函数
        surfaceHolder.addCallback(mSurfaceCallback);

        // Only onDown and onScroll do work; every callback returns false.
        final GestureDetector gestureDetector = new GestureDetector(this, new GestureDetector.OnGestureListener() {

            /**
             * 手按下的时候调用此函数
             */
            @Override
            public boolean onDown(MotionEvent e) {
                // Marks the start of a new touch so the next scroll picks a mode.
                firstScroll = true;
                return false;
            }

            @Override
            public void onShowPress(MotionEvent e) {

            }

            @Override
            public boolean onSingleTapUp(MotionEvent e) {
                return false;
            }

            @Override
            public boolean onScroll(MotionEvent e1, MotionEvent e, float distanceX,
                                    float distanceY) {
                // e1 is the touch-down event, so mOldX and mOldY are where the finger first
                // landed.
                float mOldX = e1.getX();
                float mOldY = e1.getY();
                int y = (int) e.getRawY();
                //第一次进入滑动屏幕时判断滑动方向
                if (firstScroll) {
                    firstScroll = false;
                    // The first scroll picks horizontal seeking when the X step is at least the Y
                    // step, otherwise a vertical mode.
                    if (Math.abs(distanceX) >= Math.abs(distanceY)) {
                        if (mPlayer != null) {
                            // Seeking starts from the player's position at the moment the drag
                            // began.
                            currVideoPosition = mPlayer.getCurrentPosition();
                        }
                        GESTURE_FLAG = GESTURE_MODE_PROGRESS;
                        progressView.setVisibility(View.VISIBLE);
                    } else {//改变音量  
                        // Vertical swipes starting in the right two fifths of screenSize.x control
                        // volume and in the left two fifths brightness; the middle fifth sets no
                        // mode, so the drag does nothing.
                        if (mOldX > screenSize.x * 3.0 / 5) {
                            GESTURE_FLAG = GESTURE_MODE_VOLUME;
                            txtVoice.setVisibility(View.VISIBLE);
                        } // 亮度
                        else if (mOldX < screenSize.x * 2.0 / 5) {
                            GESTURE_FLAG = GESTURE_MODE_BRIGHT;
                            txtBright.setVisibility(View.VISIBLE);
                        }
                    }
                }
                // 如果每次触摸屏幕后第一次scroll是调节音量，那之后的scroll事件都处理音量调节，直到离开屏幕执行下一次操作
                if (GESTURE_FLAG == GESTURE_MODE_VOLUME) {
                    // GestureDetector's distanceY is the previous Y minus the current Y, so a
                    // positive value means the finger moved up and raises volume by one percent
                    // per event of at least 2dp.
                    if (Math.abs(distanceY) > Math.abs(distanceX)) {
                        if (distanceY >= dip2px(2)) {
                            if (volume < 100)
                                volume++;
                        } else if (distanceY <= -dip2px(2)) {
                            if (volume > 0)
                                volume--;
                        }
                        if (volume == 0) {
                            txtVoice.setText("静音：" + volume + "%");
                        } else {
                            txtVoice.setText("音量：" + volume + "%");
                        }
                        // The 0 to 100 percentage is passed to the player; the system stream
                        // volume is not changed.
                        mPlayer.setVolume(volume);
                    }
                    // 如果每次触摸屏幕后第一次scroll是调节亮度，那之后的scroll事件都处理亮度调节，直到离开屏幕执行下一次操作
                } else if (GESTURE_FLAG == GESTURE_MODE_BRIGHT) {
                    if (brightness < 0) {
                        if (brightness <= 0.0f) {
                            brightness = 0.5f;
                        } else if (brightness < 0.01f) {
                            brightness = 0.01f;
                        }
                    }
                    // disY is the start Y minus the current raw Y, positive when the finger is
                    // above where it landed, so dragging up brightens.
                    setBright(mOldY - y);
                } else if (GESTURE_FLAG == GESTURE_MODE_PROGRESS) {
                    if (Math.abs(distanceX) > Math.abs(distanceY)) {
                        // distanceX is previous X minus current X, so a positive value means a
                        // leftward drag, which rewinds by one second per event of at least 2dp
                        // down to 0.
                        if (distanceX >= dip2px(2)) {
                            //快退
                            if (currVideoPosition > 1000) {
                                currVideoPosition = currVideoPosition - 1000;
                            } else {
                                currVideoPosition = 0;
                            }
                        } else if (distanceX <= -dip2px(2)) {
                            //快进
                            if (currVideoPosition < mPlayer.getDuration() - 16000) {
                                currVideoPosition = currVideoPosition + 1000;
                            } else if (currVideoPosition < mPlayer.getDuration() - 10000) {
                                // Forward steps add one second until the target is within 16
                                // seconds of the end, then it snaps to 10 seconds before the end;
                                // with a 60000 ms video, 44500 jumps to 50000, and a target
                                // already past that stays where it is.
                                currVideoPosition = mPlayer.getDuration() - 10000;
                            }
                        }
                        if (currVideoPosition < 0) {
                            currVideoPosition = 0;
                        }
                        // Only the preview and SeekBar move here; the actual seek waits for
                        // ACTION_UP.
                        progressView.setCurrPosition(currVideoPosition);//设置当前时间
                        videoProgress.setProgress(currVideoPosition);
                    }
                }
                return false;
            }

            @Override
            public void onLongPress(MotionEvent e) {

            }

            @Override
            public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                                   float velocityY) {
                return false;
            }
        });
        // Handles show/hide and the end of a gesture itself, then passes every event on to the
        // detector.
        surfaceView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Every touch-down toggles the option views, including the start of a swipe.
                if (event.getAction() == MotionEvent.ACTION_DOWN) {
                    if (isOptionViewsShow()) {
                        hideOptionsView(0);
                    } else {
                        showOptionViews();
                    }
                }
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    hideOptionsView();
                    txtBright.setVisibility(View.GONE);
                    txtVoice.setVisibility(View.GONE);
                    progressView.setVisibility(View.GONE);
                    // A finished seek drag applies the target and shows the spinner until
                    // seekCompleteListener hides it.
                    if (GESTURE_FLAG == GESTURE_MODE_PROGRESS) {
                        mPlayer.seekTo(currVideoPosition);
                        loadingProgressBar.setVisibility(View.VISIBLE);
                    }
                    // Clears the mode so the next touch starts fresh.
                    GESTURE_FLAG = 0;
                }
                // The detector's callbacks return false, so this usually returns true, which keeps
                // the move and up events of the touch coming to this view.
                return !gestureDetector.onTouchEvent(event);
            }
        });
        surfaceContainer.addView(surfaceView);
    }

    SurfaceHolder.Callback mSurfaceCallback = new SurfaceHolder.Callback() {

        @Override
        public void surfaceCreated(SurfaceHolder holder) {
            // Keeps the screen on while the surface exists, on top of the wake lock.
            holder.setType(SurfaceHolder.SURFACE_TYPE_GPU);
            holder.setKeepScreenOn(true);

            // The first surface starts playback; a later one, such as after returning from the
            // background, is handed to the existing player.
            if (mPlayer == null) {
                startToPlay();
            } else {
                mPlayer.setVideoSurface(surfaceView.getHolder().getSurface());
            }
        }

        @Override
        public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        }

        @Override
        public void surfaceDestroyed(SurfaceHolder holder) {
            if (mPlayer != null) {
                // Detaches the player from the surface being destroyed without stopping it.
                mPlayer.releaseVideoSurface();
            }
        }
    };

    /**
     * 设置亮度
     *
     * @param disY 手指划过的距离
     */
    private void setBright(float disY) {
        // Adds a small step to the stored brightness, clamps it, applies it to the window only and
        // stores the result as the base for the next call.
        WindowManager.LayoutParams lpa = getWindow().getAttributes();
        // The step is 5% of the drag as a share of screenSize.y; a 200 px drag with y = 1920 adds
        // about 0.0052.
        lpa.screenBrightness = brightness + (disY / screenSize.y * 0.05f);
        if (lpa.screenBrightness > 1.0f) {
            lpa.screenBrightness = 1.0f;
        } else if (lpa.screenBrightness < 0.01f) {
            lpa.screenBrightness = 0.01f;
        }
        getWindow().setAttributes(lpa);
        txtBright.setText("亮度：" + (int) (lpa.screenBrightness * 100) + "%");
        brightness = lpa.screenBrightness;
    }

    /**
     * 获取系统当前音量
     */
    private void getSystemVolume() {
        // Converts the music stream level to a percentage; level 7 of 15 gives (7/15)*100 = 46.
        AudioManager audioManager = (AudioManager) this.getSystemService(AUDIO_SERVICE);
        volume = audioManager.getStreamVolume(AudioManager.STREAM_MUSIC);// 当前音量
        int maxVolume = audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC);// 最大音量
        volume = (int) ((volume * 1.0f / maxVolume) * 100);
    }

    private void updateTotalDuration(int ms) {
        // Rounds to the nearest second before splitting into minutes and seconds; 125400 ms gives
        // 125 s and the text 2:05, the seconds padded with a zero.
        int totalSeconds = (int) ((ms / 1000.0f) + 0.5f);
        int min = totalSeconds / 60;
        int sec = totalSeconds % 60;
        String timeStr = "%d:%02d";
        timeStr = String.format(Locale.CHINA, timeStr, min, sec);
        mTxtTotalTime.setText(timeStr);

        // The SeekBar works in milliseconds, so progress values can go straight to seekTo.
        videoProgress.setMax(ms);
        videoProgress.setKeyProgressIncrement(10 * 1000);
        videoProgress.setProgress(0);
        videoProgress.setSecondaryProgress(0);
        progressView.setVideoLength(ms);

        // Registered only after the duration is known, so drags before preparation do nothing.
        videoProgress.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Same rounding as the total; 59600 ms shows 1:00.
                int progressSeconds = (int) ((progress / 1000.0f) + 0.5f);
                int min = progressSeconds / 60;
                int sec = progressSeconds % 60;
                String strCur = String.format(Locale.CHINA, "%1$d:%2$02d", min, sec);
                mTxtWatchedTime.setText(strCur);
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
                // Stops timer updates so they do not move the thumb during the drag.
                mEnableUpdateProgress = false;
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int ms = seekBar.getProgress();
                // Seeks to the released position; seekCompleteListener re-enables updates and
                // hides the spinner.
                mPlayer.seekTo(ms);
                loadingProgressBar.setVisibility(View.VISIBLE);
            }
        });
    }

    private boolean isPausedByUser;
    /**
     * Toggles between pause and play and swaps the icon; both branches do nothing without a player
     * or after isStopPlayer is set.
     */
    View.OnClickListener pauseAndStartClick = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            if (isPausePlayer) {
                //恢复播放
                if (mPlayer != null && !isStopPlayer) {
                    isPausePlayer = false;
                    isPausedByUser = false;
                    mPlayer.play();
                    pauseAndStart.setImageResource(R.mipmap.icon_pause);
                }
            } else {
                //暂停
                if (!isStopPlayer && mPlayer != null) {
                    mPlayer.pause();
                    pauseAndStart.setImageResource(R.mipmap.media_start);
                    isPausePlayer = true;
                    // Marks the pause as the user's so onResume does not restart playback.
                    isPausedByUser = true;
                }
            }
        }
    };

    /**
     * Skips the update while the SeekBar is being dragged.
     */
    private void updateProgress(int ms) {
        if (mEnableUpdateProgress) {
            videoProgress.setProgress(ms);
        }
    }

    /**
     * Creates the lock once and acquires it each call; onResume calls it and onPause releases it.
     */
    private void acquireWakeLock() {
        if (mWakeLock == null) {
            PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
            mWakeLock = pm.newWakeLock(PowerManager.SCREEN_BRIGHT_WAKE_LOCK,
                    "SmsSyncService.sync() wakelock.");
        }
        mWakeLock.acquire();
    }

    /**
     * 每秒更新一次播放进度
     */
    private Runnable updateProgressRunnable = new Runnable() {
        @Override
        public void run() {
            // Updates the SeekBar only while playing, but always reschedules, so the loop keeps
            // running until onDestroy removes it.
            if (mPlayer != null && mPlayer.isPlaying()) {
                updateProgress(mPlayer.getCurrentPosition());
            }
            timerHandler.postDelayed(this, 1000);
        }
    };

    /**
     * 离开页面时暂停播放
     */
    @Override
    protected void onPause() {
        super.onPause();
        mWakeLock.release();
        // Pauses only if playing and not already paused, so onResume can tell a lifecycle pause
        // from a user pause.
        if (!isStopPlayer && !isPausePlayer && mPlayer != null) {
            mPlayer.pause();
            isPausePlayer = true;
        }
    }

    @Override
    protected void onResume() {
        super.onResume();
        acquireWakeLock();
        // Resumes only a pause that onPause made, never one the user chose.
        if (mPlayer != null && !isStopPlayer && isPausePlayer && !isPausedByUser) {
            isPausePlayer = false;
            mPlayer.play();
        }
    }

    private void resizeVideoSurface(int width, int height) {
    }

    /**
     * Rounds to the nearest pixel; 2dp at density 3.0 gives (int)(6.5) = 6.
     */
    public int dip2px( float dpValue) {
        final float scale =getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    /**
     * 播放准备完毕监听器
     */
    private MediaPlayer.MediaPlayerPreparedListener preparedListener = new MediaPlayer.MediaPlayerPreparedListener() {
        @Override
        public void onPrepared() {

            loadingProgressBar.setVisibility(View.GONE);
            if (mPlayer != null) {
                // Switches from fit to fit-with-cropping once the video is ready.
                mPlayer.setVideoScalingMode(MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING);
                updateTotalDuration(mPlayer.getDuration());

                // Starts the one-second progress loop; onDestroy cancels it.
                timerHandler.postDelayed(updateProgressRunnable, 1000);
            }
        }
    };

    /**
     * 视频播放完成后的监听器
     */
    private MediaPlayer.MediaPlayerCompletedListener completedListener = new MediaPlayer.MediaPlayerCompletedListener() {
        @Override
        public void onCompleted() {
            // Shows a dialog whose only button dismisses it and closes the screen.
            AlertDialog.Builder builder = new AlertDialog.Builder(VideoPlayerActivity.this);
            builder.setMessage("播放结束");
            builder.setTitle("提示");
            builder.setNegativeButton("退出", new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int which) {
                    dialog.dismiss();
                    finish();
                }
            });
            builder.create().show();
        }
    };

    /**
     * 播放器缓冲更新监听器
     */
    private MediaPlayer.MediaPlayerBufferingUpdateListener bufferingUpdateListener = new MediaPlayer.MediaPlayerBufferingUpdateListener() {
        @Override
        public void onBufferingUpdateListener(int i) {
        }
    };

    /**
     * 播放器出错监听器
     */
    private MediaPlayer.MediaPlayerErrorListener errorListener = new MediaPlayer.MediaPlayerErrorListener() {

        @Override
        public void onError(int what, int extra) {
            // Tells the user, then reads the player's own error code rather than what or extra;
            // the listed codes reset the player and the rest are ignored.
            ToastUtils.showToast("视频资源或者网络不可用");
            if (mPlayer != null) {
                int errCode = mPlayer.getErrorCode();
                switch (errCode) {
                    case 401:
                        mPlayer.reset();
                        break;
                    case 402:
                        mPlayer.reset();
                        break;
                    case 501:
                        mPlayer.reset();
                        break;
                    case 502:
                        mPlayer.reset();
                        break;
                    case 503:
                        mPlayer.reset();
                        break;
                    case 504:
                        mPlayer.reset();
                        break;
                    case 505:
                        mPlayer.reset();
                        break;
                    case 510:
                        mPlayer.reset();
                        break;
                    case 511:
                        mPlayer.reset();
                        break;
                    default:
                        break;
                }
            }
        }
    };

    private MediaPlayer.MediaPlayerSeekCompleteListener seekCompleteListener = new MediaPlayer.MediaPlayerSeekCompleteListener() {

        @Override
        public void onSeekCompleted() {
            // Ends a seek begun by the SeekBar or a swipe: timer updates resume and the spinner is
            // hidden.
            mEnableUpdateProgress = true;
            loadingProgressBar.setVisibility(View.GONE);
        }
    };


    private MediaPlayer.MediaPlayerVideoSizeChangeListener videoSizeChangeListener = new MediaPlayer.MediaPlayerVideoSizeChangeListener() {

        @Override
        public void onVideoSizeChange(int width, int height) {
            // The swipe zones and brightness scale keep to the screen's size, not the video's.
        }
    };

    /**
     * Simple class name, used as the log tag in infoListener.
     */
    private final String TAG = getClass().getSimpleName();

    private MediaPlayer.MediaPlayerInfoListener infoListener = new MediaPlayer.MediaPlayerInfoListener() {
        @Override
        public void onInfo(int what, int extra) {
            // For info code 3, logs the difference between two numeric player properties, each
            // read with a default of -1.
            switch (what) {
                case 3:
                    if (mPlayer != null) {
                        Log.d(TAG, "on Info first render start : " + ((long) mPlayer.getPropertyDouble(18004, -1d) - (long) mPlayer.getPropertyDouble(18003, -1d)));
                    }
                    break;
                default:
                    break;
            }
        }
    };
}
