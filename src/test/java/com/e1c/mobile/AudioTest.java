/*
 * Tests that MultimediaToolsImpl reports each audio recording's stop to the core exactly once,
 * with its handle. The stop may come from stopAudioRecording or from the recorder reaching its
 * maximum duration.
 */
package com.e1c.mobile;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.media.MediaRecorder;

import org.junit.Test;

import java.io.File;
import java.util.List;

public class AudioTest extends CoreTest
{
	@Test
	public void theCoreHearsOnceThatEachRecordingStopped() throws Exception
	{
		MultimediaToolsImpl tools = new MultimediaToolsImpl(42);
		String path = new File(app.getCacheDir(), "voice.m4a").getPath();
		tools.startAudioRecording(path, 60000);
		tools.stopAudioRecording();
		// A second stop on a stopped recorder must add no second line.
		tools.stopAudioRecording();
		idle(10);
		assertEquals(List.of("stop 42"), calls);

		tools.startAudioRecording(path, 1000);
		MediaRecorder recorder = tools.recorder;
		// Reaching the limit and then stopping still gives one line for this recording.
		shadowOf(recorder).getInfoListener().onInfo(recorder, MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED, 0);
		tools.stopAudioRecording();
		idle(10);
		assertEquals(List.of("stop 42", "stop 42"), calls);
	}
}
