// Stand-in for the AliVC player SDK's MediaPlayer interface (the SDK cannot be had here): the
// media types, scaling modes and listener interfaces that AliVcMediaPlayer takes.
package com.alivc.player;

public interface MediaPlayer {

    enum MediaType {
        Vod
    }

    enum VideoScalingMode {
        VIDEO_SCALING_MODE_SCALE_TO_FIT,
        VIDEO_SCALING_MODE_SCALE_TO_FIT_WITH_CROPPING
    }

    interface MediaPlayerPreparedListener {
        void onPrepared();
    }

    interface MediaPlayerCompletedListener {
        void onCompleted();
    }

    interface MediaPlayerBufferingUpdateListener {
        void onBufferingUpdateListener(int percent);
    }

    /** what is the AliVC error code (also given by getErrorCode()). */
    interface MediaPlayerErrorListener {
        void onError(int what, int extra);
    }

    interface MediaPlayerSeekCompleteListener {
        void onSeekCompleted();
    }

    interface MediaPlayerVideoSizeChangeListener {
        void onVideoSizeChange(int width, int height);
    }

    /** what: 3 first frame shown, 101 buffering started, 102 buffering ended. */
    interface MediaPlayerInfoListener {
        void onInfo(int what, int extra);
    }
}
