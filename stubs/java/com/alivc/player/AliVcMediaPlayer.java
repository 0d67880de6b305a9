// Stand-in for the AliVC player SDK's AliVcMediaPlayer (the SDK cannot be had here): a plain
// player that hands its work to the device's own android.media.MediaPlayer, showing the video on
// the given SurfaceView, and passes that player's events to the AliVC listeners on the main
// thread, with Android's info and error codes turned into the AliVC ones.
package com.alivc.player;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import java.io.IOException;

public class AliVcMediaPlayer {

    // AliVC error codes used here.
    private static final int ERROR_NETWORK = 401;
    private static final int ERROR_UNKNOWN = 501;
    private static final int ERROR_NO_INPUT_FILE = 502;
    private static final int ERROR_INVALID_INPUT_FILE = 504;
    private static final int ERROR_NO_SUPPORT_CODEC = 505;
    private static final int ERROR_LOADING_TIMEOUT = 511;
    // AliVC info codes for buffering.
    private static final int INFO_BUFFERING_START = 101;
    private static final int INFO_BUFFERING_END = 102;

    private final android.media.MediaPlayer mPlayer = new android.media.MediaPlayer();
    private final SurfaceView mSurfaceView;
    private final Handler mHandler = new Handler(Looper.getMainLooper());

    private MediaPlayer.MediaPlayerPreparedListener mPreparedListener;
    private MediaPlayer.MediaPlayerErrorListener mErrorListener;
    private MediaPlayer.MediaPlayerInfoListener mInfoListener;
    private MediaPlayer.MediaPlayerSeekCompleteListener mSeekCompleteListener;
    private MediaPlayer.MediaPlayerCompletedListener mCompletedListener;
    private MediaPlayer.MediaPlayerVideoSizeChangeListener mVideoSizeChangeListener;
    private MediaPlayer.MediaPlayerBufferingUpdateListener mBufferingUpdateListener;

    private MediaPlayer.VideoScalingMode mScalingMode = MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT;
    /** Prepared, started, paused or completed: the states in which the Android player can play. */
    private boolean mPrepared;
    private boolean mError;
    private boolean mReleased;
    private boolean mPlayWhenPrepared;
    private int mErrorCode;

    public AliVcMediaPlayer(Context context, SurfaceView surfaceView) {
        mSurfaceView = surfaceView;
        mPlayer.setOnPreparedListener(new android.media.MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(android.media.MediaPlayer mp) {
                mPrepared = true;
                applyScalingMode();
                if (mPlayWhenPrepared) {
                    mp.start();
                }
                if (mPreparedListener != null) {
                    mPreparedListener.onPrepared();
                }
            }
        });
        mPlayer.setOnErrorListener(new android.media.MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(android.media.MediaPlayer mp, int what, int extra) {
                int code;
                if (what == android.media.MediaPlayer.MEDIA_ERROR_SERVER_DIED) {
                    code = ERROR_UNKNOWN;
                } else if (extra == android.media.MediaPlayer.MEDIA_ERROR_UNSUPPORTED) {
                    code = ERROR_NO_SUPPORT_CODEC;
                } else if (extra == android.media.MediaPlayer.MEDIA_ERROR_TIMED_OUT) {
                    code = ERROR_LOADING_TIMEOUT;
                } else if (extra == android.media.MediaPlayer.MEDIA_ERROR_IO) {
                    code = ERROR_NETWORK;
                } else {
                    // The source could not be opened or read (malformed, unknown).
                    code = ERROR_INVALID_INPUT_FILE;
                }
                fail(code, extra);
                return true;
            }
        });
        mPlayer.setOnInfoListener(new android.media.MediaPlayer.OnInfoListener() {
            @Override
            public boolean onInfo(android.media.MediaPlayer mp, int what, int extra) {
                if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_START) {
                    what = INFO_BUFFERING_START;
                } else if (what == android.media.MediaPlayer.MEDIA_INFO_BUFFERING_END) {
                    what = INFO_BUFFERING_END;
                }
                // MEDIA_INFO_VIDEO_RENDERING_START is 3, as AliVC's first-frame code.
                if (mInfoListener != null) {
                    mInfoListener.onInfo(what, extra);
                }
                return true;
            }
        });
        mPlayer.setOnSeekCompleteListener(new android.media.MediaPlayer.OnSeekCompleteListener() {
            @Override
            public void onSeekComplete(android.media.MediaPlayer mp) {
                if (mSeekCompleteListener != null) {
                    mSeekCompleteListener.onSeekCompleted();
                }
            }
        });
        mPlayer.setOnCompletionListener(new android.media.MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(android.media.MediaPlayer mp) {
                if (mCompletedListener != null) {
                    mCompletedListener.onCompleted();
                }
            }
        });
        mPlayer.setOnVideoSizeChangedListener(new android.media.MediaPlayer.OnVideoSizeChangedListener() {
            @Override
            public void onVideoSizeChanged(android.media.MediaPlayer mp, int width, int height) {
                if (mVideoSizeChangeListener != null) {
                    mVideoSizeChangeListener.onVideoSizeChange(width, height);
                }
            }
        });
        mPlayer.setOnBufferingUpdateListener(new android.media.MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate(android.media.MediaPlayer mp, int percent) {
                if (mBufferingUpdateListener != null) {
                    mBufferingUpdateListener.onBufferingUpdateListener(percent);
                }
            }
        });
    }

    public void setPreparedListener(MediaPlayer.MediaPlayerPreparedListener listener) {
        mPreparedListener = listener;
    }

    public void setErrorListener(MediaPlayer.MediaPlayerErrorListener listener) {
        mErrorListener = listener;
    }

    public void setInfoListener(MediaPlayer.MediaPlayerInfoListener listener) {
        mInfoListener = listener;
    }

    public void setSeekCompleteListener(MediaPlayer.MediaPlayerSeekCompleteListener listener) {
        mSeekCompleteListener = listener;
    }

    public void setCompletedListener(MediaPlayer.MediaPlayerCompletedListener listener) {
        mCompletedListener = listener;
    }

    public void setVideoSizeChangeListener(MediaPlayer.MediaPlayerVideoSizeChangeListener listener) {
        mVideoSizeChangeListener = listener;
    }

    public void setBufferingUpdateListener(MediaPlayer.MediaPlayerBufferingUpdateListener listener) {
        mBufferingUpdateListener = listener;
    }

    /** Android's player chooses its own decoder. */
    public void setDefaultDecoder(int decoder) {
    }

    /** Android's player treats live and on-demand sources alike. */
    public void setMediaType(MediaPlayer.MediaType type) {
    }

    /** Android's player writes no native log of its own. */
    public void disableNativeLog() {
    }

    public void setVideoScalingMode(MediaPlayer.VideoScalingMode mode) {
        mScalingMode = mode;
        if (mPrepared) {
            applyScalingMode();
        }
    }

    /**
     * Opens url and starts playing it once prepared; a failure is reported to the error listener.
     */
    public void prepareAndPlay(String url) {
        if (mReleased) {
            return;
        }
        mPlayer.reset();
        mPrepared = false;
        mError = false;
        mPlayWhenPrepared = true;
        if (url == null || url.length() == 0) {
            postError(ERROR_NO_INPUT_FILE);
            return;
        }
        try {
            mPlayer.setDataSource(url);
        } catch (IOException e) {
            postError(ERROR_INVALID_INPUT_FILE);
            return;
        } catch (IllegalArgumentException e) {
            postError(ERROR_INVALID_INPUT_FILE);
            return;
        }
        SurfaceHolder holder = mSurfaceView.getHolder();
        if (holder.getSurface() != null && holder.getSurface().isValid()) {
            mPlayer.setDisplay(holder);
        }
        mPlayer.prepareAsync();
    }

    public void play() {
        if (mReleased || mError) {
            return;
        }
        mPlayWhenPrepared = true;
        if (mPrepared) {
            mPlayer.start();
        }
    }

    public void pause() {
        mPlayWhenPrepared = false;
        if (mPrepared && !mReleased && mPlayer.isPlaying()) {
            mPlayer.pause();
        }
    }

    public void stop() {
        mPlayWhenPrepared = false;
        if (mPrepared && !mReleased) {
            mPlayer.stop();
            mPrepared = false;
        }
    }

    public void reset() {
        if (mReleased) {
            return;
        }
        mPlayer.reset();
        mPrepared = false;
        mError = false;
        mPlayWhenPrepared = false;
    }

    public void destroy() {
        if (!mReleased) {
            mReleased = true;
            mPrepared = false;
            mHandler.removeCallbacksAndMessages(null);
            mPlayer.release();
        }
    }

    public boolean isPlaying() {
        return !mReleased && !mError && mPlayer.isPlaying();
    }

    public int getCurrentPosition() {
        return mPrepared ? mPlayer.getCurrentPosition() : 0;
    }

    public int getDuration() {
        return mPrepared ? mPlayer.getDuration() : 0;
    }

    public void seekTo(int msec) {
        if (mPrepared) {
            mPlayer.seekTo(msec);
        }
    }

    /** volume from 0 to 100. */
    public void setVolume(int volume) {
        if (!mReleased && !mError) {
            float level = volume / 100f;
            mPlayer.setVolume(level, level);
        }
    }

    /** The AliVC code of the last error reported. */
    public int getErrorCode() {
        return mErrorCode;
    }

    /** Android's player keeps no such timing properties, so the default is returned. */
    public double getPropertyDouble(int key, double defaultValue) {
        return defaultValue;
    }

    public void setVideoSurface(Surface surface) {
        if (!mReleased) {
            mPlayer.setSurface(surface);
        }
    }

    public void releaseVideoSurface() {
        if (!mReleased) {
            mPlayer.setSurface(null);
        }
    }

    /** Android's player follows the surface's new size itself. */
    public void setSurfaceChanged() {
    }

    private void applyScalingMode() {
        mPlayer.setVideoScalingMode(mScalingMode == MediaPlayer.VideoScalingMode.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                ? android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
                : android.media.MediaPlayer.VIDEO_SCALING_MODE_SCALE_TO_FIT);
    }

    private void postError(final int code) {
        mError = true;
        mHandler.post(new Runnable() {
            @Override
            public void run() {
                fail(code, 0);
            }
        });
    }

    private void fail(int code, int extra) {
        mError = true;
        mPrepared = false;
        mErrorCode = code;
        if (mErrorListener != null) {
            mErrorListener.onError(code, extra);
        }
    }
}
