/*
 * Robolectric tests that load each AIR extension through the AirHost from stubs, call its
 * functions by name and compare the string form of each result. Robolectric shadows supply the
 * device hardware and services. Each test starts a fresh host in @Before, and files go to a
 * TemporaryFolder that JUnit deletes afterwards.
 */
package kr.co.garvetec.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.MediaRecorder;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;

import kr.co.garvetec.android.media.AudioRecorder;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowBuild;
import org.robolectric.shadows.ShadowMediaRecorder;
import org.robolectric.shadows.ShadowNetworkInfo;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

import stubs.AirHost;

@RunWith(RobolectricTestRunner.class)
public class ExtensionsTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private AirHost host;

	@Before
	public void startHost() {
		host = new AirHost().start();
	}

	@Test
	public void checkHWKeyboardFollowsTheDevice() throws Exception {
		host.load("com.garvetec.android.anehwkeyboard.HWKeyboardExtension");
		// With the default qualifiers there is no hardware keyboard; adding the qwerty qualifier
		// flips the same loaded function to true, so the result isn't fixed at load time.
		assertEquals("false", host.call("checkHWKeyboard"));
		RuntimeEnvironment.setQualifiers("+qwerty");
		assertEquals("true", host.call("checkHWKeyboard"));
	}

	@Test
	public void amrPlayerPlaysPausesAndSeeks() throws Exception {
		File audio = folder.newFile("voice.amr");
		Files.write(audio.toPath(), new byte[3200]);
		host.load("kr.co.garvetec.android.ane3gpplayer.AMRPlayerExtension");
		// A path that doesn't exist must make initPlayer answer false, while the 3200-byte file
		// loads.
		assertEquals("false", host.call("initPlayer", new File(folder.getRoot(), "missing.amr").getPath()));
		assertEquals("true", host.call("initPlayer", audio.getPath()));
		assertEquals("2000", host.call("getDuration"));
		assertEquals("true", host.call("start"));
		// After waiting 300 ms, the position is expected to be exactly 300.
		host.waitFor(300);
		assertEquals("true", host.call("isPlaying"));
		assertEquals("300", host.call("getCurrentPosition"));
		assertEquals("true", host.call("seek", 1500));
		host.waitFor(10);
		// Only a lower bound is checked, because the 10 ms wait may have moved playback on past
		// 1500.
		assertTrue(Integer.parseInt(host.call("getCurrentPosition")) >= 1500);
		assertEquals("true", host.call("pause"));
		assertEquals("false", host.call("isPlaying"));
		// stop and release answer null to the AIR side, and AudioPlayer's null checks let
		// stopPlayer run again below with nothing loaded.
		assertNull(host.call("stopPlayer"));
		assertNull(host.call("releasePlayer"));
		// With no file loaded: the getters give null, seek false, stop and release nothing.
		assertNull(host.call("getDuration"));
		assertEquals("false", host.call("seek", 10));
		assertEquals("false", host.call("isPlaying"));
		assertNull(host.call("stopPlayer"));
	}

	@Test
	public void amrRecorderRecordsAmrInto3gpp() throws Exception {
		File out = new File(folder.getRoot(), "rec.3gp");
		host.load("kr.co.garvetec.android.ane3gprecorder.AMRRecorderExtension");
		assertEquals("true", host.call("start", out.getPath(), 1, 12200, 8000));
		// The singleton's recorder field is read by reflection, so its shadow can be compared with
		// the arguments passed: 1 channel, 12200 bit rate, 8000 Hz.
		MediaRecorder recorder = ReflectionHelpers.getField(AudioRecorder.getInstance(), "recorder");
		ShadowMediaRecorder shadow = shadowOf(recorder);
		assertEquals(ShadowMediaRecorder.STATE_RECORDING, shadow.getState());
		assertEquals(MediaRecorder.AudioSource.MIC, shadow.getAudioSource());
		assertEquals(MediaRecorder.OutputFormat.THREE_GPP, shadow.getOutputFormat());
		assertEquals(MediaRecorder.AudioEncoder.AMR_NB, shadow.getAudioEncoder());
		assertEquals(1, shadow.getAudioChannels());
		assertEquals(12200, shadow.getAudioEncodingBitRate());
		assertEquals(8000, shadow.getAudioSamplingRate());
		// The file exists as soon as recording starts, because AudioRecorder opens it itself.
		assertTrue(out.isFile());
		assertNull(host.call("stop"));
		// stop must release the recorder, not only stop it.
		assertEquals(ShadowMediaRecorder.STATE_RELEASED, shadow.getState());
		// A path that can't be written fails the start, and stop then has nothing to end.
		assertEquals("false", host.call("start", folder.getRoot().getPath() + "/no/such/dir/a.3gp", 1, 12200, 8000));
		assertNull(host.call("stop"));
	}

	@Test
	public void startAppOpensTheLinkOrToastsAndOpensTheStore() throws Exception {
		host.load("kr.co.garvetec.android.aneexec.ExecExtension");
		// A URI that an app can open is started as an ACTION_VIEW intent carrying that URI, and
		// the call answers true.
		assertEquals("true", host.call("StartApp", "https://example.org/app", "https://example.org/store"));
		Intent started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, started.getAction());
		assertEquals("https://example.org/app", started.getDataString());

		// An unhandled scheme gives false, shows the toast text asserted below, and starts an
		// intent for the second argument instead.
		assertEquals("false", host.call("StartApp", "lesson://open", "https://example.org/store"));
		assertEquals("프로그램을 설치해야 합니다.", ShadowToast.getTextOfLatestToast());
		started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals("https://example.org/store", started.getDataString());
	}

	@Test
	public void soundPlayerAnswersEachFunction() throws Exception {
		host.load("kr.co.garvetec.android.anesoundplayer.SoundPlayerExtension");
		// Each of these must answer true with no arguments; the name is the assertion message, so
		// a failure shows which one.
		for (String name : new String[] { "Open", "Close", "Play", "Stop", "Pause", "Resume", "Seek", "SetSpeed" })
			assertEquals(name, "true", host.call(name));
		// The two getters answer -1 rather than a length or position.
		assertEquals("-1", host.call("GetLength"));
		assertEquals("-1", host.call("GetPosition"));
	}

	@Test
	public void systemGivesMacAddressAndModel() throws Exception {
		Context app = RuntimeEnvironment.getApplication();
		WifiManager wifi = (WifiManager) app.getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = wifi.getConnectionInfo();
		// The MAC address and the model are set before the extension loads, and the WifiInfo is
		// installed on the manager so that GetMacAddress reads it.
		shadowOf(info).setMacAddress("12:34:56:78:9a:bc");
		shadowOf(wifi).setConnectionInfo(info);
		ShadowBuild.setModel("SM-T111");
		host.load("kr.co.garvetec.android.anesystem.SystemExtension");
		assertEquals("12:34:56:78:9a:bc", host.call("GetMacAddress"));
		assertEquals("SM-T111", host.call("GetModel"));
	}

	@Test
	public void systemTellsWhichNetworkIsConnected() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// Wi-Fi is marked CONNECTED and mobile DISCONNECTED, so each function must read its own
		// network type.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.CONNECTED, ConnectivityManager.TYPE_WIFI, 0, true, true));
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_MOBILE, ShadowNetworkInfo.newInstance(
				NetworkInfo.DetailedState.DISCONNECTED, ConnectivityManager.TYPE_MOBILE, 0, true, false));
		host.load("kr.co.garvetec.android.anesystem.SystemExtension");
		assertEquals("true", host.call("IsWifiConnected"));
		assertEquals("false", host.call("IsMobileConnected"));
		// A device without that network has no NetworkInfo for it: false, not null.
		shadowOf(cm).setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
		assertEquals("false", host.call("IsWifiConnected"));
	}

	@Test
	public void wavRecorderLeavesAWavOfTheRecordedLength() throws Exception {
		File out = new File(folder.getRoot(), "rec.wav");
		host.load("kr.co.garvetec.android.anewavrecorder.WavRecorderExtension");
		// start answers true once recording has begun; the sleep gives the writer thread about
		// half a second of samples.
		assertEquals("true", host.call("start", out.getPath(), 16000));
		Thread.sleep(500);
		assertNull(host.call("stop"));

		// The offsets follow the 44-byte header WavRecorder writes: RIFF size at 4, channel count
		// at 22, sample rate at 24, bits per sample at 34 and data size at 40.
		ByteBuffer wav = ByteBuffer.wrap(Files.readAllBytes(out.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		int dataSize = wav.getInt(40);
		assertEquals("RIFF", new String(wav.array(), 0, 4, "US-ASCII"));
		// Both size fields must match the real file length, which shows stopRecording rewrote the
		// header after the last sample.
		assertEquals(wav.capacity() - 8, wav.getInt(4));
		assertEquals("WAVEfmt ", new String(wav.array(), 8, 8, "US-ASCII"));
		assertEquals(1, wav.getShort(22));
		assertEquals(16000, wav.getInt(24));
		assertEquals(16, wav.getShort(34));
		assertEquals(wav.capacity() - 44, dataSize);
		// Half a second of 16-bit mono at 16 kHz is 16000 bytes.
		assertTrue("data " + dataSize, dataSize >= 14000 && dataSize <= 40000);
		// A second stop, with nothing recording, leaves the file alone.
		assertNull(host.call("stop"));
		// The length is unchanged, so the second stop neither rewrote nor truncated the file.
		assertEquals(wav.capacity(), out.length());
	}
}
