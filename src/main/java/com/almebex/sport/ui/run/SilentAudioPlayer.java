/*
 * Loops a silent MP3 from the app assets through MediaPlayer and starts it once asynchronous
 * preparation finishes. release frees the player and sets a flag, so any later playSilence returns
 * null without playing.
 */
package com.almebex.sport.ui.run;

import android.content.Context;
import android.content.res.AssetFileDescriptor;
import android.media.AudioManager;
import android.media.MediaPlayer;

import com.almebex.sport.util.AppLog;

/**
 * 静音音频播放器
 * 循环播放静音音频
 */
public class SilentAudioPlayer {
    protected MediaPlayer player;
    /**
     * Never reset, so a released instance cannot play again.
     */
    private boolean released = false;
    /**
     * 播放静音音频
     * @param context 上下文
     * @return MediaPlayer实例
     */
    public MediaPlayer playSilence(Context context) {
        // A player released before the delayed start plays nothing.
        if (released) {
            return null;
        }
        try {
            player = new MediaPlayer();
            AssetFileDescriptor afd = context.getAssets().openFd("no_sound.mp3");
            player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());//指定音频文件
            // The descriptor is closed once setDataSource has been handed its range.
            afd.close();
            player.setAudioStreamType(AudioManager.STREAM_MUSIC);//指定播放的流类型
            player.setLooping(true);//设置循环播放
            // start is called only here, since prepareAsync returns before the player is ready.
            player.setOnPreparedListener((mediaPlayer) -> {
                player.start();
                AppLog.logDebug(RunningService.TAG, " play prepared");
            });
            player.setOnCompletionListener((mediaPlayer) -> {
                AppLog.logDebug(RunningService.TAG, " play completion");
            });
            player.prepareAsync();
            return player;
        } catch (Exception e) {
            e.printStackTrace();
            // A failed setup also sets released, so later playSilence calls on this instance
            // return null.
            release();
            return null;
        }
    }

    /**
     * Stops and frees the player; a later playSilence does nothing.
     */
    public void release() {
        released = true;
        if (player != null) {
            player.release();
            player = null;
        }
    }
}
