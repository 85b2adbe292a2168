/*
 * Shows a full-width popup that records one voice clip of up to 30 seconds as MP3, lets the user
 * play it back, and passes the exit and upload taps to the caller's listener. The constructor
 * first inflates and wires the views, then sets up the RecordManager and the MediaPlayer. While
 * recording, a Timer posts a message every 100 ms to a Handler. The Handler advances ticks,
 * updates the clock text and progress bar, and at 300 ticks switches to the saved state just as a
 * second tap does. The recorder's result callback writes the saved path into the static fileName,
 * which playback and getFileName read.
 */
package com.quavito.quavito.view;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.media.MediaPlayer;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quavito.quavito.R;
import com.quavito.quavito.utils.LogUtil;
import com.zlw.main.recorderlib.RecordManager;
import com.zlw.main.recorderlib.recorder.RecordConfig;
import com.zlw.main.recorderlib.recorder.RecordHelper;
import com.zlw.main.recorderlib.recorder.listener.RecordResultListener;
import com.zlw.main.recorderlib.recorder.listener.RecordStateListener;

import java.io.File;
import java.io.IOException;
import java.util.Locale;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Recording popup with three states held in recordState: 0 idle, 1 recording, 2 saved. Tapping
 * rlAudio moves 0 to 1 to 2, re-record goes back to 0, and a 30-second limit forces 2.
 */
public class AudioPopupWindow extends PopupWindow {
    private final static String TAG = "AudioPopupWindow";
    private Activity mContext;

    private View mView;
    /**
     * The same listener gets clicks from both the exit text and the upload button, so the View
     * passed to it is the only thing that tells them apart.
     */
    private View.OnClickListener mUploadAudioListener;
    TextView tvStateTex;
    TextView tvTime;
    ImageView imState;
    Button btUpload;
    Button btRerecord;
    XCRoundProgressBar progressBar;
    ImageView ivBg;
    Button btPaly;
    /**
     * Static, so the last recording's path is shared by every instance and readable through
     * getFileName without one. It stays null until the first result callback.
     */
    static String fileName;

    public static String getFileName() {
        return fileName;
    }

    RecordManager recordManager;
    MediaPlayer mediaPlayer;

    /**
     * Starts true because the player is created with no source.
     */
    boolean needDataSource = true;


    /**
     * audioWindow
     *
     * @param context  上下文对象
     * @param listener 上传录音按钮监听
     */
    public AudioPopupWindow(Activity context, View.OnClickListener listener) {
        super(context);
        mContext = context;
        mUploadAudioListener = listener;


        // initView runs first, but its click and dismiss handlers use mediaPlayer, which
        // initRecord creates. They only fire on later taps, after both have run.
        initView();
        initRecord();

    }

    private void initRecord() {

        mediaPlayer = new MediaPlayer();


        recordManager = RecordManager.getInstance();
        recordManager.init(mContext.getApplication());

        // Format, sample rate and directory are all set here. start() is first called from the
        // record tap, so they are in place before any recording begins.
        recordManager.changeFormat(RecordConfig.RecordFormat.MP3);

        RecordConfig recordConfig = recordManager.getRecordConfig();
        // setSampleRate is chained on the config read back from the manager, and its return value
        // is what changeRecordConfig receives.
        recordManager.changeRecordConfig(recordConfig.setSampleRate(16000));


        // The directory is <external storage root>/Quavito/Record/ with a trailing slash. The
        // locale has no effect on a plain %s substitution.
        String rootPath = String.format(Locale.getDefault(), "%s/Quavito/Record/",
                Environment.getExternalStorageDirectory().getAbsolutePath());
        LogUtil.e("sundata", "录音地址：" + rootPath);
        recordManager.changeRecordDir(rootPath);
        recordManager.setRecordStateListener(new RecordStateListener() {
            @Override
            public void onStateChange(RecordHelper.RecordState state) {

                switch (state) {
                    default:
                }
            }

            @Override
            public void onError(String error) {

            }
        });

        recordManager.setRecordResultListener(new RecordResultListener() {
            @Override
            public void onResult(File result) {
                // This is the only place fileName is written, so playback uses whatever path this
                // callback delivered last, or null before the first result.
                fileName = result.getAbsolutePath();

            }
        });


        mediaPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mediaPlayer) {
                // After stop() the player keeps its source but must be prepared again, which is
                // why the play handler calls prepare() before every start().
                mediaPlayer.stop();
                btPaly.setText("试听");
            }
        });


    }

    /**
     * 内容区域实例化
     */
    private void initView() {
        // 获取LayoutInflater实例
        LayoutInflater inflater = (LayoutInflater) mContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        // 这里需要传入PopupWindow展示的布局资源
        mView = inflater.inflate(R.layout.audio_item, null);


        TextView exitTextView = mView.findViewById(R.id.tvExit);
        ivBg = mView.findViewById(R.id.ivBg);
        btRerecord = mView.findViewById(R.id.btRerecord);
        RelativeLayout rlReocord = mView.findViewById(R.id.rlAudio);
        progressBar = mView.findViewById(R.id.pbAudio);
        imState = mView.findViewById(R.id.imState);
        tvStateTex = mView.findViewById(R.id.tvStateTex);
        btPaly = mView.findViewById(R.id.btPaly);
        tvTime = mView.findViewById(R.id.tvTime);
        btUpload = mView.findViewById(R.id.btUpload);


        exitTextView.setOnClickListener(mUploadAudioListener);

        // The re-record handler sets these same views and texts to return to the idle layout.
        ivBg.setVisibility(View.INVISIBLE);
        btRerecord.setVisibility(View.INVISIBLE);
        btPaly.setVisibility(View.INVISIBLE);
        btUpload.setVisibility(View.INVISIBLE);
        tvStateTex.setText("点击录音");
        btPaly.setText("试听");

        imState.setImageResource(R.mipmap.ic_recoder);


        setOnDismissListener(new OnDismissListener() {
            @Override
            public void onDismiss() {
                // Only playback is stopped on dismiss.
                if (mediaPlayer.isPlaying())
                    mediaPlayer.stop();
            }
        });

        rlReocord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (recordState == 0) {
                    // State 0 is only reached at construction or through re-record, and both leave
                    // ticks at 0, so the clock and progress bar count from zero.
                    staetTimer();
                    recordState = 1;
                    imState.setImageResource(R.mipmap.ic_recodering);
                    tvStateTex.setText("正在录音");
                    ivBg.setVisibility(View.VISIBLE);
//                 开始 暂停 操作
                    doRecord();

                } else if (recordState == 1) {
                    // A second tap makes the same view changes as the 300-tick limit in the
                    // handler, then stops the recorder and the timer.
                    recordState = 2;
                    imState.setImageResource(R.mipmap.ic_recoder_done);
                    tvStateTex.setText("已保存");
                    ivBg.setVisibility(View.INVISIBLE);
                    btRerecord.setVisibility(View.VISIBLE);
                    btPaly.setVisibility(View.VISIBLE);
                    btUpload.setVisibility(View.VISIBLE);
                    // 停止
                    doStop();
                    // With the timer cancelled no more ticks arrive, so the clock and progress bar
                    // stay at the length just recorded.
                    timer.cancel();
                }

            }
        });
        btRerecord.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                recordState = 0;
                ivBg.setVisibility(View.INVISIBLE);
                btRerecord.setVisibility(View.INVISIBLE);
                btPaly.setVisibility(View.INVISIBLE);
                btUpload.setVisibility(View.INVISIBLE);
                tvStateTex.setText("点击录音");
                imState.setImageResource(R.mipmap.ic_recoder);
                // Zeroing ticks and the bar here lets the next recording count from 00:00 again.
                ticks = 0;
                progressBar.setProgress(ticks);
                if (mediaPlayer.isPlaying()) {
                    mediaPlayer.stop();
                }
                // The next recording is a new file: the player takes it as its source again.
                mediaPlayer.reset();
                needDataSource = true;
                tvTime.setText("00:00");
            }
        });

        btPaly.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The label changes even when the early return below skips playback; a failed load
                // sets it back.
                btPaly.setText("播放中");

                if (mediaPlayer.isPlaying())  //如果正在播放就不会再执行播放(会报错)
                    return;
                try {
                    // needDataSource turns false after setDataSource, so later plays of the same
                    // recording only run prepare() and start(); re-record sets it back.
                    if (needDataSource) {
                        mediaPlayer.setDataSource(fileName);
                        needDataSource = false;
                    }
                    mediaPlayer.prepare();
                    mediaPlayer.start();
                } catch (IOException e) {
                    e.printStackTrace();
                    // Nothing plays: the label goes back and the next tap loads the file afresh.
                    btPaly.setText("试听");
                    mediaPlayer.reset();
                    needDataSource = true;
                }


            }
        });
        btUpload.setOnClickListener(mUploadAudioListener);

        // 设置PopupWindow的视图内容
        setContentView(mView);
        // 设置PopupWindow窗口大小
        setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
        setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
        // 设置PopupWindow窗口是否可点击
        setFocusable(true);
        setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));


        // 点击PopupWindow外进行销毁操作
        mView.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // 这里如果返回true的话，touch事件将被拦截
                // 拦截后 PopupWindow的onTouchEvent不被调用，这样点击外部区域无法dismiss
                int height = mView.findViewById(R.id.tvExit).getTop();
                int y = (int) event.getY();
                // The popup closes only on the release of a touch whose y lies above the exit
                // view's top. A press, or a release at or below that edge, is consumed without
                // closing.
                if (event.getAction() == MotionEvent.ACTION_UP) {
                    if (y < height) {
                        dismiss();
                    }
                }
                return true;
            }
        });
    }


    private Timer timer;
    private TimerTask timerTask;
    /**
     * Counts 100 ms timer periods of the current recording. The progress bar is fed this raw
     * count, and 300 of them end the recording.
     */
    private int ticks = 0;

    private void staetTimer() {

        // An earlier timer is cancelled first so only one feeds the handler. Two running timers
        // would each add a tick per period, and the clock would run at double speed.
        if (timer != null) {
            timer.cancel();
            timer = null;
        }


        if (timerTask != null) {
            timerTask = null;
        }

        timerTask = new TimerTask() {
            @Override
            public void run() {
                // The task runs on the Timer's own thread, so it only posts a message. The count
                // and the views are changed by the handler.
                Message message = new Message();
                message.what = 0;
                handler.sendMessage(message);

            }
        };
        timer = new Timer();
        // Ticks every 100 ms from the start, so ticks counts tenths of a second.
        timer.schedule(timerTask, 0, 100);


    }


    /**
     * Read and written by the record-area tap, the re-record button and the 300-tick check in the
     * handler.
     */
    int recordState = 0;

    @SuppressLint("HandlerLeak")
    private Handler handler = new Handler() {

        @Override
        public void handleMessage(Message msg) {

            // When that thread is the UI thread, runOnUiThread runs the runnable at once, so the
            // view shows the tick just counted.
            ticks++;

            mContext.runOnUiThread(new Runnable() {
                @Override
                public void run() {

                    // The text changes once per 10 ticks. For example, 70 ticks show "00:07" and
                    // 120 ticks show "00:12". Only the single-digit case needs the padding zero.
                    if (ticks < 100) {
                        if (ticks % 10 == 0) {
                            tvTime.setText("00:0" + ticks / 10);
                        }
                    } else {
                        if (ticks % 10 == 0) {
                            tvTime.setText("00:" + ticks / 10);
                        }
                    }
                    progressBar.setProgress(ticks);

                    // 300 ticks of 100 ms is the 30-second limit. At this tick the clock has just
                    // been set to "00:30" (300 is at least 100 and divisible by 10, giving "00:" +
                    // 30), and the popup switches to saved without a tap.
                    if (ticks == 300) {
                        recordState = 2;
                        imState.setImageResource(R.mipmap.ic_recoder_done);
                        tvStateTex.setText("已保存");
                        ivBg.setVisibility(View.INVISIBLE);
                        btRerecord.setVisibility(View.VISIBLE);
                        btPaly.setVisibility(View.VISIBLE);
                        btUpload.setVisibility(View.VISIBLE);
                        // 停止
                        timer.cancel();
                        doStop();
                    }

                    return;
                }
            });
        }


    };


    /**
     * isStart and isPause tell doRecord whether the recorder is running, paused or neither. doStop
     * clears both.
     */
    private boolean isStart = false;
    private boolean isPause = false;

    /**
     * 停止录音
     */
    private void doStop() {
        // Clearing both flags after the stop makes the next doRecord call begin a new recording
        // instead of resuming.
        recordManager.stop();
        /* 恢复初始状态 */
        isPause = false;
        isStart = false;
    }

    private void doRecord() {

        // running → pause, paused → resume, neither → start. From the idle tap, after construction
        // or a doStop, both flags are false, so the recorder starts.
        if (isStart) {
            recordManager.pause();
            isPause = true;
            isStart = false;

        } else {
            if (isPause) {
                recordManager.resume();
            } else {
                recordManager.start();

            }
            isStart = true;
        }
    }

}
