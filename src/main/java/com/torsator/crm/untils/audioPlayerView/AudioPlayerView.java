/*
 * Shows a centered popup that plays one recording through the shared RecordPlayer, with a seek bar
 * and elapsed and total times in mm:ss. onCreate finds the views, starts a monitor thread that
 * posts a tick to the UI handler about once a second, and plays any path set before creation. The
 * handler moves the bar to the player's position unless the user is dragging, the popup was
 * closed, or playback is paused. The close button stops the player and dismisses; onDestroy and
 * destroy also stop it; setStatus(1) pauses it while playing.
 */
package com.torsator.crm.untils.audioPlayerView;

import android.annotation.SuppressLint;
import android.content.Context;
import android.media.MediaPlayer;
import android.os.Message;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.torsator.crm.R;
import com.torsator.crm.base.WeakHandler;
import com.torsator.crm.service.callService.RecordPlayer;
import com.torsator.crm.untils.logUtils.LogUtil;
import com.lxj.xpopup.core.CenterPopupView;

import java.lang.ref.WeakReference;

@SuppressLint("ViewConstructor")
public class AudioPlayerView extends CenterPopupView implements View.OnClickListener {
    /**
     * Holds a path given before onCreate, so that onCreate can start playback once the views
     * exist.
     */
    private String audio_path;
    private UIHandle uiHandle;
    private SeekBar mediaSeekBar;
    private TextView start, close;
    private TextView start_time, total_time;
    /**
     * Stored as given; only the value 1 triggers any action, in setStatus.
     */
    private int status;

    /**
     * Set by the close button and cleared each time playback starts; while true, the handler and
     * setStatus leave the player alone.
     */
    private boolean is_close;
    /**
     * True between start and stop of a drag, so the once-a-second update does not pull the thumb
     * away from the user's finger.
     */
    private boolean isDrage;

    public AudioPlayerView(@NonNull Context context) {
        super(context);
    }


    @Override
    protected void onCreate() {
        super.onCreate();
        // Created before the monitor thread starts, because the thread reads uiHandle on its first
        // pass.
        uiHandle=new UIHandle(this);
//播放进度
        mediaSeekBar = findViewById(R.id.mediaSeekBar);
        //监听 seekBar播放的时间进度条
        mediaSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                isDrage=false;
                if (RecordPlayer.getMediaPlayer() != null) {
                    // Progress is in whole seconds (max is duration / 1000), so it is scaled back
                    // to milliseconds: progress 75 seeks to 75000 ms.
                    RecordPlayer.getMediaPlayer().seekTo(seekBar.getProgress() * 1000);
                }
            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
               isDrage=true;
            }

            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                // Runs for both user drags and handler updates, so the elapsed label follows
                // either source.
                start_time.setText(getShowTime(progress));
            }
        });

        //播放暂停
        start = findViewById(R.id.start);
        //关闭
        close = findViewById(R.id.close);
        //起始时间
        start_time = findViewById(R.id.start_time);
        //总共时间
        total_time = findViewById(R.id.total_time);

        start.setOnClickListener(this);
        close.setOnClickListener(this);

        //监控mediaPlayer
        MonitorThread monitorThread = new MonitorThread(this);
        // The thread holds only a weak reference and keeps looping until this view is garbage
        // collected.
        monitorThread.start();
        // Covers a path set before onCreate, when setAudio_path skipped playback because the views
        // were still null.
        if (audio_path != null) {
            playAudioWithPath(audio_path);
        }
    }

    public void setAudio_path(String path){
        audio_path=path;
        // A non-null seek bar means onCreate has run; otherwise playback waits for onCreate.
        if (mediaSeekBar!=null){
            playAudioWithPath(path);
        }
    }

    public void setStatus(int status){
        this.status=status;
        // Pauses only when the button shows playing and the popup is not closed; any other status
        // is just stored.
        if (status==1){
            if (start!=null&&start.isSelected()&&!is_close){
                start.setSelected(false);
                RecordPlayer.pausePalyer();
                start.setText("播放");
            }
        }
    }

    /**
     * Paths starting with "http" are streamed as URLs; all others are played as local files.
     */
    private void playAudioWithPath(String path) {
        if (path.startsWith("http")) {
            RecordPlayer.playRecordUrl(path);
        } else {
            RecordPlayer.playRecordWithPath(path);
        }
        is_close = false;
        // Duration in ms is floored to whole seconds: 125400 ms gives 125, shown as "02:05"; the
        // buffering listener below may reset it later.
        int div = RecordPlayer.getMediaPlayer().getDuration() / 1000;
        LogUtil.d("总时间为" + div + "s");
        mediaSeekBar.setProgress(0);
        mediaSeekBar.setMax(div);
        start_time.setText("00:00");
        total_time.setText(getShowTime(div));
        start.setText("暂停");
        start.setSelected(true);
        //监听音频播放停止
        RecordPlayer.getMediaPlayer().setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // start is null only if onCreate never ran.
                if (start==null ){
                    return;
                }
                LogUtil.d("===播放完成===");
                start.setSelected(false);
                start.setText("播放");
                mediaSeekBar.setProgress(0);
                start_time.setText("00:00");
                if (RecordPlayer.getMediaPlayer() != null) {
                    RecordPlayer.getMediaPlayer().seekTo(0);
                }
            }
        });

        RecordPlayer.getMediaPlayer().setOnErrorListener(new MediaPlayer.OnErrorListener() {
            @Override
            public boolean onError(MediaPlayer mediaPlayer, int i, int i1) {
                LogUtil.d("播放失败");
                LogUtil.d("a == "+i+" b== "+i1);
                // Returning true marks the error handled, so MediaPlayer does not go on to call
                // the completion listener.
                return true;
            }
        });

        RecordPlayer.getMediaPlayer().setOnBufferingUpdateListener(new MediaPlayer.OnBufferingUpdateListener() {
            @Override
            public void onBufferingUpdate( MediaPlayer mp, int percent) {
                // Max and total time are recomputed on each buffering update, as a streamed source
                // may report its duration only after loading begins.
                int div = mp.getDuration() / 1000;
                LogUtil.d("===onBufferingUpdate===" + div + "s");
                if (mediaSeekBar==null)return;;
                mediaSeekBar.setMax(div);
                total_time.setText(getShowTime(div));

            }
        });

    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.close) {
            is_close = true;
            RecordPlayer.stopPalyer();
            dismiss();
        } else if (v.getId() == R.id.start) {
            // Selected means playing: the click flips it, then resumes or pauses to match.
            v.setSelected(!v.isSelected());
            if (v.isSelected()) {
                start.setText("暂停");
                RecordPlayer.resumePalyer();
            } else {
                RecordPlayer.pausePalyer();
                start.setText("播放");
            }
        }
    }

    private static class UIHandle extends WeakHandler<AudioPlayerView>{

        private UIHandle(AudioPlayerView reference) {
            super(reference);
        }

        @Override
        protected void handleMessage(AudioPlayerView reference, Message msg) {
            // The weak reference is null once the view has been collected.
            if (reference==null)return;
            if (reference.isDrage)return;
            // Updates only while actually playing, so a paused or finished player leaves the bar
            // where it is.
            if (!reference.is_close && RecordPlayer.getMediaPlayer() != null && RecordPlayer.getMediaPlayer().isPlaying()) {
                LogUtil.d("更新进度与时间");
                int div = RecordPlayer.getMediaPlayer().getCurrentPosition() / 1000;
                reference.mediaSeekBar.setProgress(div);
                reference.start_time.setText(reference.getShowTime(div));
            }
        }
    }

    private static class MonitorThread extends Thread {
        WeakReference<AudioPlayerView> mRef;

        MonitorThread(AudioPlayerView reference) {
            mRef = new WeakReference<>(reference);
        }

        @Override
        public void run() {
            while (mRef != null && mRef.get() != null) {
                // The handler ignores the message code, so each message is only a tick.
                mRef.get().uiHandle.sendEmptyMessage(110);
                try {
                    sleep(1000);
                } catch (InterruptedException e) {
                    // An interrupt is only logged and the loop goes on; only collection of the
                    // view ends it.
                    e.printStackTrace();
                }
            }
            LogUtil.d("线程结束====" + Thread.currentThread());
        }
    }


    /**
     * Converts seconds to "mm:ss"; minutes are not capped at 59, so 3725 gives "62:05".
     */
    private String getShowTime(int num) {
        int minute = num / 60;
        int second = num % 60;
        return String.format("%02d:%02d", minute, second);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops the shared player so audio does not outlive the popup.
        RecordPlayer.stopPalyer();
    }

    @Override
    public void destroy() {
        super.destroy();
        RecordPlayer.stopPalyer();
    }

    @Override
    protected int getImplLayoutId() {
        return R.layout.audio_player_view;
    }



}
