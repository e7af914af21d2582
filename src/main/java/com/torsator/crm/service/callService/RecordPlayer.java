/*
 * Plays call recordings through one shared static MediaPlayer. Each play call first stops and
 * releases any current player, then builds a new one. Local files are prepared synchronously and
 * started at once, while HTTP sources are prepared asynchronously and started from onPrepared.
 * playRecordWithPath resolves a bare file name against the recording directory before playing. The
 * pause, resume and stop helpers act on whatever player is current and do nothing when there is
 * none.
 */
package com.torsator.crm.service.callService;

import android.media.AudioManager;
import android.media.MediaPlayer;
import android.net.Uri;

import com.torsator.crm.base.MyApplication;
import com.torsator.crm.untils.FileUtils;
import com.torsator.crm.untils.ToastUtils;
import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.File;
import java.io.IOException;

public class RecordPlayer {

    private static MediaPlayer mediaPlayer;

    /**
     * 开始播放
     */
    public static void playRecordFile(File recordFile) {
        // A null or missing file only shows a toast, and the current player keeps running.
        if (recordFile == null || !recordFile.exists()) {
            ToastUtils.showShort("录音文件不存在");
            return;
        }
        Uri myUri = Uri.fromFile(recordFile);    // initialize Uri here
        // Releasing the old player first keeps only one recording playing at a time.
        if (mediaPlayer != null) {
            stopPalyer();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(MyApplication.getContext(), myUri);
            mediaPlayer.prepare();
        } catch (IOException e) {
            e.printStackTrace();
        }
        mediaPlayer.start();
        LogUtil.d("开始播放");

    }

    /**
     * 开始播放
     */
    public static void playRecordUrl(final String cleanPath) {

        // Any string starting with "http" is accepted, https URLs included; null or anything else
        // shows a toast and leaves the current player alone.
        if (cleanPath == null || !cleanPath.startsWith("http")) {
            ToastUtils.showShort("录音录音不能为空");
            return;
        }

        if (mediaPlayer != null) {
            stopPalyer();
        }
        mediaPlayer = new MediaPlayer();
        try {
            mediaPlayer.reset();
            mediaPlayer.setAudioStreamType(AudioManager.STREAM_MUSIC);
            mediaPlayer.setDataSource(cleanPath);
            // prepareAsync returns at once while the stream buffers; playback starts only in
            // onPrepared.
            mediaPlayer.prepareAsync();// 缓冲
            mediaPlayer.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
                @Override
                public void onPrepared(MediaPlayer mediaPlayer) {
                    mediaPlayer.start();
                    LogUtil.d("开始播放");
                }
            });
        } catch (IOException e) {
            e.printStackTrace();
        }

    }

    public static void playRecordWithPath(String recordPath) {
        try {
            File recordFile = null;
            // A value with no slash is taken as a file name inside RECORDPATH under the external
            // public directory, so "a.amr" resolves into torsator/record; anything with a slash is
            // used as the path as given.
            if (!recordPath.contains("/")) {
                File dir = FileUtils.getInstance().createExternalPublicDir(TelListener.RECORDPATH);
                recordFile = FileUtils.getInstance().makeFile(dir, recordPath);

            } else {
                recordFile = new File(recordPath);
            }

            RecordPlayer.playRecordFile(recordFile);
        } catch (IllegalArgumentException e) {
            LogUtil.e("播放失败", e);
        }
    }

    public static MediaPlayer getMediaPlayer() {
        return mediaPlayer;
    }


    /**
     * 是否处于播放状态
     *
     * @return true 在播放,false 没有播放
     */
    public static boolean isplaying() {

        return mediaPlayer == null ? false : mediaPlayer.isPlaying();
    }

    /**
     * 暂停播放
     */
    public static void pausePalyer() {
        if (mediaPlayer == null) {
            return;
        }
        if (mediaPlayer.isPlaying()) {
            mediaPlayer.pause();
            LogUtil.d("暂停播放");
        }
    }

    /**
     * 继续播放
     */
    public static void resumePalyer() {
        if (mediaPlayer == null) {
            return;
        }
        if (!mediaPlayer.isPlaying()) {
            mediaPlayer.start();
            LogUtil.d("开始播放");
        }
    }

    /**
     * 停止播放()
     */
    public static void stopPalyer() {
        if (mediaPlayer != null) {
            // Listeners are cleared before release so that no callback from the old player runs
            // after it is dropped.
            mediaPlayer.setOnCompletionListener(null);
            mediaPlayer.setOnPreparedListener(null);
            mediaPlayer.setOnErrorListener(null);
            mediaPlayer.setOnBufferingUpdateListener(null);
            mediaPlayer.reset();
            mediaPlayer.pause();
            mediaPlayer.seekTo(0);
            mediaPlayer.stop();
            mediaPlayer.release();
            // Nulling the field lets isplaying and the other helpers see that nothing is playing.
            mediaPlayer = null;
            LogUtil.d("停止播放");
        }
    }


}
