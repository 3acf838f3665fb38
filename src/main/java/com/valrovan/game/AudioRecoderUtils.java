/*
 * Records short voice clips from the microphone into numbered AMR files and plays them back,
 * through one shared instance. RecordVoice sends Start, Stop and Cancel to StartRecord, StopRecord
 * and CancelRecord. The isRecording flag and the mMediaRecorder field are shared by these three
 * and by OnDestroy. StopRecord reports the clip length and its relative path back through
 * AndroidTools.sendUnityMessage. OnCreate must create the player before PlayRecord or
 * StopPlayRecord can use it. Playback end is found by a timer task that polls the player.
 */
package com.valrovan.game;

import android.Manifest;
import android.app.Activity;
import android.content.pm.PackageManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.support.v4.app.ActivityCompat;
import android.support.v4.content.ContextCompat;

import java.io.File;
import java.util.Timer;
import java.util.TimerTask;

public class AudioRecoderUtils {
    /**
     * Created eagerly when the class loads, and the private constructor leaves Instance() as the
     * only way to reach it.
     */
    private static AudioRecoderUtils m_instance = new AudioRecoderUtils();
    private MediaRecorder mMediaRecorder;
    private String recordFile = "";
    /**
     * Relative to PathManager's persistentDataPath. The same relative form is sent in the stop
     * message and taken back by PlayRecord.
     */
    private String recordDir = "/record/";
    private String recordFilePrefix = "game_voice_record_";
    private String recordExt = ".amr";
    private long startTime = 0;
    private long endTime = 0;
    private Boolean isRecording = false;
    private int recordId = 0;
    /**
     * In milliseconds; also passed to setMaxDuration.
     */
    private static final int MAX_LENGTH = 1000 * 10;// 最大录音时长10秒
    MediaPlayer mp = null;
    private Timer mTimer = null;
    private TimerTask mTimerTask = null;
    private Boolean isPlayingRecord = false;
    /**
     * This differs from the code 100 that MainActivity.onRequestPermissionsResult handles, so a
     * grant made from this request starts no recording by itself. Start has to be sent again.
     */
    private static final int PERMISSION_REQUEST_CODE = 114;

    public static AudioRecoderUtils Instance() {
        return m_instance;
    }

    private AudioRecoderUtils() {
    }

    /**
     * Any option other than the three exact strings is ignored. A null option throws.
     */
    public void RecordVoice(String option,Activity curActivity) {
        if (option.equals("Start")) {
            // 检查RECORD_AUDIO权限
            if(ContextCompat.checkSelfPermission(curActivity, Manifest.permission.RECORD_AUDIO) !=
                    PackageManager.PERMISSION_GRANTED){
                ActivityCompat.requestPermissions(curActivity,new String[]{Manifest.permission.RECORD_AUDIO},PERMISSION_REQUEST_CODE);
            }else {
                StartRecord();
            }
        } else if (option.equals("Stop")) {
            StopRecord();
        } else if (option.equals("Cancel")) {
            CancelRecord();
        }
    }

    public void StartRecord() {
        if (!isRecording) {
            try {
                isRecording = true;
                if (mMediaRecorder == null) {
                    mMediaRecorder = new MediaRecorder();
                }
                // The directory is built again on each start, so a path set later through
                // SetPersistentDataPath is used.
                String newRecordDir = PathManager.Instance().persistentDataPath + recordDir;
                File dir = new File(newRecordDir);
                if (!dir.exists()) {
                    dir.mkdirs();
                }
                // The id cycles 1 to 5, so the sixth clip overwrites game_voice_record_1.amr. No
                // more than five files are ever kept.
                recordId += 1;
                if (recordId > 5) {
                    recordId = 1;
                }
                recordFile = recordFilePrefix + recordId + recordExt;
                String fullRecordFile = newRecordDir + recordFile;
                // A recorder kept from a failed start is reset before it is set up again.
                mMediaRecorder.reset();
                mMediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);  //audio input source
                mMediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.DEFAULT);
                mMediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                mMediaRecorder.setOutputFile(fullRecordFile);
                mMediaRecorder.setMaxDuration(MAX_LENGTH);
                mMediaRecorder.prepare();
                mMediaRecorder.start();
                //recording start
                startTime = System.currentTimeMillis();
            } catch (Exception ex) {
                // The recorder object is kept after a failure. The reset call above then clears
                // its state on the next start.
                isRecording = false;
                ex.printStackTrace();
            }
        }
    }

    public void StopRecord() {
        if (isRecording && mMediaRecorder != null) {
            endTime = System.currentTimeMillis();
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            isRecording = false;
            // For example, a 12000 ms gap is reported as 10100, which marks a clip cut at the cap.
            // A 4300 ms gap is reported as is.
            long deltime = endTime - startTime;
            if (deltime >= MAX_LENGTH) {
                deltime = MAX_LENGTH + 100;
            }
            // Message body is "length,path", e.g. "4300,/record/game_voice_record_2.amr".
            AndroidTools.sendUnityMessage("OnRecordVoiceEnd", deltime + "," + recordDir + recordFile);
        } else {
            // With no recording active, the length is 0 and the path is the last file name used,
            // or just the directory before any recording.
            AndroidTools.sendUnityMessage("OnRecordVoiceEnd", 0 + "," + recordDir + recordFile);
        }
    }

    /**
     * Stops and frees the recorder like StopRecord, but sends no message. The partial file stays
     * on disk.
     */
    public void CancelRecord() {
        if (isRecording && mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
            mMediaRecorder = null;
            isRecording = false;
        }
    }

    public void PlayRecord(String RecordFile) {
        // RecordFile is expected to be the relative path from the stop message.
        String fullPath = PathManager.Instance().persistentDataPath + RecordFile;
        try {
            if (mp.isPlaying()) {
                mp.stop();
            }
            mp.reset();
            mp.setDataSource(fullPath);
            mp.prepare();
            mp.start();

            // The task and timer are made once and never rescheduled. Every later PlayRecord
            // reuses the same 100 ms poll, which does nothing while isPlayingRecord is false.
            if (mTimerTask == null) {
                mTimerTask = new TimerTask() {
                    @Override
                    public void run() {
                        if (isPlayingRecord) {
                            // This runs on the Timer's own thread, not the caller's.
                            int length = mp.getCurrentPosition();
                            int total = mp.getDuration();
                            if (length >= total) {
                                StopPlayRecord();
                            }
                        }
                    }
                };
            }

            if (mTimer == null) {
                mTimer = new Timer();
                mTimer.schedule(mTimerTask, 0, 100);
            }
            // This is set only after start succeeds. Any exception leaves the previous flag value
            // and is silently dropped.
            isPlayingRecord = true;
        } catch (Exception ex) {

        }
    }

    public void StopPlayRecord() {
        try {
            if (mp.isPlaying()) {
                mp.stop();
            }
            // The player is left prepared rather than reset. PlayRecord resets it before the next
            // source is set.
            isPlayingRecord = false;
        } catch (Exception ex) {

        }
    }

    public void OnCreate() {
        if (mp == null) {
            mp = new MediaPlayer();
        }
    }

    /**
     * Frees the recorder, the timer and the player. After this, mp is null, so OnCreate must run
     * again before playback.
     */
    public void OnDestroy() {
        if (mMediaRecorder != null) {
            try {
                mMediaRecorder.stop();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                mMediaRecorder.reset();
                mMediaRecorder.release();
            }
        }
        if (mTimer != null) {
            mTimer.cancel();
            mTimerTask.cancel();
        }
        if (mp.isPlaying()) {
            mp.stop();
            mp.reset();
        }
        mp.release();

        mMediaRecorder = null;
        mp = null;
        mTimer = null;
        mTimerTask = null;
        isRecording = false;
    }

}
