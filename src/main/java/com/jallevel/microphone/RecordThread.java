/*
 * Worker thread that reads 16-bit mono microphone audio at 8000 Hz. Roughly every 100 ms it sends
 * the mean absolute sample value as a string in a what=1 message to the handler, and it keeps
 * going until pause clears the run flag. The recorder is stopped and released when the loop ends,
 * including after an exception.
 */
package com.jallevel.microphone;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Handler;
import android.os.Message;

/**
 * 读麦克风音量: 每读一段, 把平均振幅以字符串发给handler (what=1)
 */
public class RecordThread extends Thread {
	private static final int SAMPLE_RATE = 8000;
	private static final int INTERVAL = 100;
	private final Handler handler;
	/**
	 * Volatile so that a pause call made on another thread is seen by the loop.
	 */
	private volatile boolean isRun = false;

	public RecordThread(Handler handler) {
		this.handler = handler;
	}

	@Override
	public void run() {
		int bufferSize = AudioRecord.getMinBufferSize(SAMPLE_RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT);
		AudioRecord audioRecord = new AudioRecord(MediaRecorder.AudioSource.MIC,
				SAMPLE_RATE, AudioFormat.CHANNEL_IN_MONO,
				AudioFormat.ENCODING_PCM_16BIT, bufferSize);
		short[] buffer = new short[bufferSize];
		isRun = true;
		try {
			audioRecord.startRecording();
			while (isRun) {
				int read = audioRecord.read(buffer, 0, bufferSize);
				if (read > 0) {
					long sum = 0;
					for (int i = 0; i < read; i++) {
						// For example, samples 100, -300 and 200 sum to 600, and the message
						// carries "200".
						sum += Math.abs(buffer[i]);
					}
					Message msg = handler.obtainMessage(1, String.valueOf(sum / read));
					handler.sendMessage(msg);
				}
				// The loop rechecks isRun only after this sleep, so pause takes effect within one
				// read plus 100 ms.
				Thread.sleep(INTERVAL);
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			audioRecord.stop();
			audioRecord.release();
		}
	}

	public void pause() {
		isRun = false;
	}
}
