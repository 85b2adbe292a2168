/*
 * Robolectric tests for AudioPopupWindow's record, save, play, re-record, upload and dismiss flow.
 * setUp gives the shadow AudioRecord a paced source of a fixed byte pattern, shows the popup at
 * the bottom of a plain activity and idles the looper. Each test then taps views by id, waits on
 * labels against the real clock, and inspects the popup's fields and the written WAV file.
 * tearDown taps the record button once more if recordState is still 1, so no capture keeps running
 * after a test.
 */
package com.quavito.quavito.view;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;

import com.quavito.quavito.R;
import com.quavito.quavito.TestUtil;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAudioRecord;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.util.DataSource;

import java.io.File;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class AudioPopupWindowTest {
    private View clicked;
    private AudioPopupWindow popup;

    @Before
    public void setUp() {
        // The microphone hears the sample 0x0102 again and again, in real time.
        ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
            @Override
            public int readInByteArray(byte[] audioData, int offsetInBytes, int sizeInBytes, boolean isBlocking) {
                try {
                    // The 10 ms pause per read paces the capture thread, so a second of recording
                    // takes a second of wall time.
                    Thread.sleep(10);
                } catch (InterruptedException e) {
                    throw new RuntimeException(e);
                }
                // The pattern 1,2,1,2… restarts at each read, so it stays unbroken across the file
                // only while every read length is even.
                for (int i = 0; i < sizeInBytes; i++) audioData[offsetInBytes + i] = (byte) (i % 2 + 1);
                return sizeInBytes;
            }
        });
        Activity activity = Robolectric.setupActivity(Activity.class);
        // The listener records whichever view the popup forwards a click for.
        popup = new AudioPopupWindow(activity, v -> clicked = v);
        popup.showAtLocation(activity.getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
        shadowOf(Looper.getMainLooper()).idle();
    }

    @After
    public void tearDown() {
        if (popup.recordState == 1) tap(R.id.rlAudio);
    }

    private View view(int id) {
        return popup.getContentView().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
    }

    /** Lets the MediaPlayer play the saved recording, as if it lasted ms. */
    private static void playable(int ms) {
        // ShadowMediaPlayer only plays sources that have registered media info; this one gets a
        // duration of ms and no preparation delay.
        ShadowMediaPlayer.addMediaInfo(DataSource.toDataSource(AudioPopupWindow.getFileName()),
                new ShadowMediaPlayer.MediaInfo(ms, 0));
    }

    private void assertSaved() throws Exception {
        assertEquals("已保存", popup.tvStateTex.getText().toString());
        // getCreatedFromResId shows which mipmap the state icon was loaded from.
        assertEquals(R.mipmap.ic_recoder_done, shadowOf(popup.imState.getDrawable()).getCreatedFromResId());
        for (int id : new int[]{R.id.btRerecord, R.id.btPaly, R.id.btUpload}) {
            assertEquals(View.VISIBLE, view(id).getVisibility());
        }
        byte[] wav = Files.readAllBytes(new File(AudioPopupWindow.getFileName()).toPath());
        assertEquals("RIFF", new String(wav, 0, 4));
        // The first 44 bytes are the WAV header; more than 1000 bytes must follow, and all of them
        // must match the alternating 1,2 pattern from the fake microphone.
        assertTrue(wav.length > 44 + 1000);
        byte[] samples = new byte[wav.length - 44];
        for (int i = 0; i < samples.length; i++) samples[i] = (byte) (i % 2 + 1);
        assertArrayEquals(samples, Arrays.copyOfRange(wav, 44, wav.length));
    }

    @Test
    public void recordsAndSaves() throws Exception {
        assertEquals("点击录音", popup.tvStateTex.getText().toString());
        tap(R.id.rlAudio);
        assertEquals("正在录音", popup.tvStateTex.getText().toString());
        assertEquals(View.VISIBLE, popup.ivBg.getVisibility());
        assertEquals(R.mipmap.ic_recodering, shadowOf(popup.imState.getDrawable()).getCreatedFromResId());
        // The time label follows real time, so waitFor polls it. By 00:01 the bar holds at least
        // 10 of 300, in line with 300 at 00:30 below.
        TestUtil.waitFor(() -> popup.tvTime.getText().toString().equals("00:01"));
        assertTrue(popup.progressBar.getProgress() >= 10);
        TestUtil.waitFor(() -> popup.tvTime.getText().toString().equals("00:02"));

        tap(R.id.rlAudio);
        assertSaved();
        // After saving, the background goes INVISIBLE, not GONE.
        assertEquals(View.INVISIBLE, popup.ivBg.getVisibility());
    }

    @Test
    public void stopsByItselfAfterThirtySeconds() throws Exception {
        tap(R.id.rlAudio);
        // No second tap is made: recording stops by itself at 30 s, which is within waitFor's 40 s
        // limit, with the label at 00:30 and the bar full at 300.
        TestUtil.waitFor(() -> popup.recordState == 2);
        assertEquals("00:30", popup.tvTime.getText().toString());
        assertEquals(300, popup.progressBar.getProgress());
        assertSaved();
    }

    @Test
    public void savedRecordingPlaysRerecordsAndUploads() throws Exception {
        tap(R.id.rlAudio);
        TestUtil.waitFor(() -> popup.tvTime.getText().toString().equals("00:01"));
        tap(R.id.rlAudio);
        // The saved path is kept to compare against the path after a re-record.
        String fileName = AudioPopupWindow.getFileName();
        playable(1000);

        tap(R.id.btPaly);
        assertEquals("播放中", popup.btPaly.getText().toString());
        assertEquals(DataSource.toDataSource(fileName), shadowOf(popup.mediaPlayer).getDataSource());
        assertTrue(popup.mediaPlayer.isPlaying());
        // Advancing the looper 1100 ms lets the 1000 ms media finish, and the button text returns
        // to "试听".
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1100));
        assertEquals("试听", popup.btPaly.getText().toString());

        tap(R.id.btUpload);
        // Upload and exit are both forwarded to the listener given in setUp.
        assertSame(view(R.id.btUpload), clicked);
        tap(R.id.tvExit);
        assertSame(view(R.id.tvExit), clicked);

        // Re-record resets the label, the time, the progress and the play button to the state
        // before any recording.
        tap(R.id.btRerecord);
        assertEquals("点击录音", popup.tvStateTex.getText().toString());
        assertEquals("00:00", popup.tvTime.getText().toString());
        assertEquals(0, popup.progressBar.getProgress());
        assertEquals(View.INVISIBLE, view(R.id.btPaly).getVisibility());

        // A new recording starts from the beginning and is saved in a new file.
        tap(R.id.rlAudio);
        TestUtil.waitFor(() -> popup.tvTime.getText().toString().equals("00:01"));
        tap(R.id.rlAudio);
        // The new recording is saved under a different path from the first.
        assertNotEquals(fileName, AudioPopupWindow.getFileName());
        assertSaved();
        playable(1000);
        tap(R.id.btPaly);
        // Playback now uses the new file, not the old one.
        assertEquals(DataSource.toDataSource(AudioPopupWindow.getFileName()), shadowOf(popup.mediaPlayer).getDataSource());
    }

    @Test
    public void touchAboveExitDismissesAndStopsPlayback() throws Exception {
        tap(R.id.rlAudio);
        // Two taps in a row make a very short recording; its content is not checked here.
        tap(R.id.rlAudio);
        // Giving the media 5000 ms keeps it playing while the touches below are sent.
        playable(5000);
        tap(R.id.btPaly);
        assertTrue(popup.mediaPlayer.isPlaying());

        View root = popup.getContentView();
        // tvExit's top edge in the content view is the boundary. An ACTION_UP 5 px below it keeps
        // the popup open; 5 px above it dismisses the popup and stops playback.
        int top = view(R.id.tvExit).getTop();
        assertTrue(top > 0);
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top + 5, 0));
        assertTrue(popup.isShowing());
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 10, top - 5, 0));
        assertFalse(popup.isShowing());
        assertFalse(popup.mediaPlayer.isPlaying());
    }
}
