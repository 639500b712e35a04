/*
 * Holds one process-wide SoundPool loaded with six raw clips. getInstance creates the singleton on
 * first use. loadSounds builds the pool and starts the loads, and playSound plays by sample ID,
 * doing nothing while the pool is null. release frees the pool and drops the singleton, so the
 * next getInstance builds a new one.
 */
package com.almebex.sport.ui.run;

import android.content.Context;
import android.media.AudioAttributes;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Build;

import com.almebex.sport.R;

public class SoundPlayer {
    public Context context;
    public SoundPool soundPool;

    public SoundPlayer( Context context ) {
        this.context = context;
    }

    private static SoundPlayer instance = null;

    public synchronized static SoundPlayer getInstance( Context context ) {
        if ( instance == null ) {    // 懒汉式实现
            // The application context is stored, so the singleton does not keep an activity alive.
            instance = new SoundPlayer( context.getApplicationContext() );
        }
        return instance;
    }

    /**
     * Loads the six clips only once per pool. If the pool already exists, a non-null listener is
     * called at once with a null pool, sampleId 6 and status 0. On an exception it gets sampleId -1.
     */
    public void loadSounds( SoundPool.OnLoadCompleteListener listener ) {
        try {
            if ( soundPool == null ) {
                if ( Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP ) {
                    AudioAttributes audioAttrib = new AudioAttributes.Builder()
                            .setUsage( AudioAttributes.USAGE_MEDIA )
                            .setContentType( AudioAttributes.CONTENT_TYPE_MUSIC )
                            .build();
                    // Up to 16 clips can play at once.
                    soundPool = new SoundPool.Builder()
                            .setMaxStreams( 16 )
                            .setAudioAttributes( audioAttrib )
                            .build();// 设置可以接收的流数量
                } else {
                    soundPool = new SoundPool( 16, AudioManager.STREAM_MUSIC, 0 );
                }
                // SoundPool loads asynchronously; each clip can be played only after its
                // load-complete callback, which fires once per clip.
                soundPool.load( context, R.raw.start_1, 1 );
                soundPool.load( context, R.raw.start_2, 1 );
                soundPool.load( context, R.raw.start_3, 1 );
                soundPool.load( context, R.raw.start_4, 1 );
                soundPool.load( context, R.raw.gps_invalidate, 1 );
                soundPool.load( context, R.raw.paobu_weilan, 1 );
                if ( listener != null ) {
                    soundPool.setOnLoadCompleteListener( listener );
                }
            } else if ( listener != null ) {
                listener.onLoadComplete( null, 6, 0 );
            }
        } catch ( Exception e ) {
            e.printStackTrace();
            if ( listener != null ) {
                listener.onLoadComplete( null, -1, 0 );
            }
        }
    }

    /**
     * Plays once at full volume on both channels, with priority 0, no loop and normal rate.
     */
    public void playSound( int soundID ) {
        if ( soundPool != null ) {
            soundPool.play( soundID, 1, 1, 0, 0, 1 );
        }
    }

    /**
     * Static, so it can be called without an instance. Clearing the field lets a later loadSounds
     * build a fresh pool.
     */
    public static void release() {
        if ( instance != null && instance.soundPool != null ) {
            instance.soundPool.release();
            instance.soundPool = null;
        }
        instance = null;
    }
}
