/*
 * Checks what the launched game activity sets up: the engine surface in its content view, a
 * shortcut broadcast, battery and signal callbacks to the game, voice recording to a WAV file, the
 * external folder, and browser opening. Each test starts from a freshly set-up activity after the
 * recorded call list is reset, so assertions on told see only that test's calls.
 */
package com.pridarel.game;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.telephony.CellSignalStrength;
import android.telephony.CellSignalStrengthCdma;
import android.telephony.TelephonyManager;
import android.view.ViewGroup;

import com.zendera.game.lib.R;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.Arrays;

import org.cocos2dx.lib.Cocos2dxGLSurfaceView;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.CellSignalStrengthGsmBuilder;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.SignalStrengthBuilder;

@RunWith(RobolectricTestRunner.class)
public class LaunchTest {
	private ActivityController<PridaRel> controller;
	private PridaRel activity;

	@Before
	public void launch() {
		// Empties the shared record of game calls left by earlier tests.
		ShadowPridaRel.reset();
		controller = Robolectric.buildActivity(PridaRel.class).setup();
		activity = controller.get();
	}

	@Test
	public void launchShowsEngineSurfaceAndAsksForShortcut() {
		ViewGroup content = activity.findViewById(android.R.id.content);
		// The engine's single surface view must be the first child of the first child of the
		// content view.
		assertEquals(Cocos2dxGLSurfaceView.getInstance(), ((ViewGroup) content.getChildAt(0)).getChildAt(0));
		// The first broadcast after launch must be the shortcut request, named after the app.
		Intent shortcut = shadowOf(activity.getApplication()).getBroadcastIntents().get(0);
		assertEquals("com.android.launcher.action.INSTALL_SHORTCUT", shortcut.getAction());
		assertEquals(activity.getString(R.string.app_name), shortcut.getStringExtra(Intent.EXTRA_SHORTCUT_NAME));
	}

	@Test
	public void batteryLevelReachesGameWhileResumed() {
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 57));
		ShadowLooper.idleMainLooper();
		// The level arrives as a float, so 57 reads as 57.0.
		assertEquals(Arrays.asList("batteryCallBack(57.0)"), ShadowPridaRel.told);
		controller.pause();
		activity.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 20));
		ShadowLooper.idleMainLooper();
		// After pause the receiver no longer reports, so the count stays at one.
		assertEquals(1, ShadowPridaRel.told.size());
	}

	@Test
	public void signalLevelByOperator() {
		TelephonyManager tm = (TelephonyManager) activity.getSystemService(Context.TELEPHONY_SERVICE);
		// Each operator code is paired with the kind of cell signal it is expected to report: GSM
		// here, CDMA below.
		shadowOf(tm).setSimOperator("46000");
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.<CellSignalStrength>asList(
				CellSignalStrengthGsmBuilder.newBuilder().setRssi(-97).build())).build());
		// The level is reported as soon as the signal strength changes, with no looper idling
		// needed.
		assertEquals(Arrays.asList("DBMCallBack(1)"), ShadowPridaRel.told);
		shadowOf(tm).setSimOperator("46003");
		shadowOf(tm).setSignalStrength(SignalStrengthBuilder.newBuilder().setCellSignalStrengths(Arrays.<CellSignalStrength>asList(
				new CellSignalStrengthCdma(-93, -20, -120, -160, -1))).build());
		assertEquals(Arrays.asList("DBMCallBack(1)", "DBMCallBack(2)"), ShadowPridaRel.told);
	}

	@Test
	public void recordingLeavesWavFile() throws Exception {
		File wav = new File(activity.getFilesDir(), "voice.wav");
		GameJNI.startRecord(wav.getPath());
		// Lets 500 ms of main-looper time pass between start and stop.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		GameJNI.stopRecord();
		ByteBuffer wavBytes = ByteBuffer.wrap(Files.readAllBytes(wav.toPath())).order(ByteOrder.LITTLE_ENDIAN);
		assertEquals(0x46464952, wavBytes.getInt(0));// "RIFF"
		// In a canonical 44-byte WAV header, offset 40 holds the data size, so it must equal the
		// file length minus 44.
		assertEquals(wav.length() - 44, wavBytes.getInt(40));
		// At least one byte of audio follows the header.
		assertTrue(wav.length() > 44);
	}

	@Test
	public void deviceFoldersAndBrowser() {
		File snap = new File((String) GameJNI.getExternalDirectory());
		assertTrue(snap.isDirectory());
		// The external directory must already exist and carry this fixed name.
		assertEquals("jxGameSnap", snap.getName());
		PridaRel.OpenBrowser("http://127.0.0.1/page");
		// Opening a browser is checked as a started VIEW intent carrying the same URL.
		Intent view = shadowOf(activity.getApplication()).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, view.getAction());
		assertEquals(Uri.parse("http://127.0.0.1/page"), view.getData());
	}
}
