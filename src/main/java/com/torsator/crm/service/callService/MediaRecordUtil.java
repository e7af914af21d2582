/*
 * Keeps at most one MediaRecorder at a time in a static field. Both methods share the class lock,
 * so a start and a stop from different threads cannot interleave. Starting always stops any
 * earlier recording first. A recorder that fails to start is released at once, so a later stop
 * does nothing.
 */
package com.torsator.crm.service.callService;

import android.media.MediaRecorder;

import com.torsator.crm.untils.logUtils.LogUtil;

import java.io.File;

/**
 * Records the call from the microphone into an AMR file while a SIM call is off hook.
 */
public class MediaRecordUtil {
    private static MediaRecorder recorder;

    public static synchronized void StartMediaRecord(File recordFile) {
        // Ends any running recording first, so two recorders never hold the microphone together.
        StopediaRecorder();
        recorder = new MediaRecorder();
        try {
            // The order source, format, encoder, output file, prepare, start is the order
            // MediaRecorder requires; any other order throws.
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOutputFile(recordFile.getAbsolutePath());
            recorder.prepare();
            recorder.start();
        } catch (Exception e) {
            LogUtil.e("录音启动失败", e);
            recorder.release();
            recorder = null;
        }
    }

    public static synchronized void StopediaRecorder() {
        if (recorder == null) {
            return;
        }
        try {
            // stop throws when nothing was recorded yet; the error is only logged so release below
            // still runs.
            recorder.stop();
        } catch (Exception e) {
            LogUtil.e("录音停止失败", e);
        }
        recorder.release();
        recorder = null;
    }
}
