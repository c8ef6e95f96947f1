/*
 * Checks the running wallpaper through the GL calls of its frames. Each test starts a
 * WallpaperHost and changes preferences, sensors, battery, touch or visibility. It then finds
 * meshes by index count through placements and reads positions through translation or the first
 * glMultMatrixf. Static unlock and ad-time state is reset before each test, and the host is
 * destroyed after it.
 */
package qualavex.aquariumdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;
import static qualavex.aquariumdemo.WallpaperHost.awaitFrame;
import static qualavex.aquariumdemo.WallpaperHost.placements;
import static qualavex.aquariumdemo.WallpaperHost.translation;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.preference.PreferenceManager;
import android.util.DisplayMetrics;

import java.lang.reflect.Proxy;
import java.util.Arrays;
import java.util.List;

import javax.microedition.khronos.egl.EGL10;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.SensorEventBuilder;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowSensor;
import org.robolectric.util.ReflectionHelpers;

import host.GpuStandIn;
import host.GpuStandIn.Call;
import host.HostRunner;

/** The live wallpaper as the system runs it, seen through what its frames draw. */
@RunWith(HostRunner.class)
public class WallpaperTest {
	// index counts of the meshes: the placeholder models have these many triangle corners
	static final int TANK = 24, WATER = 6, MARKER = 36, GOLDFISH = 33, CLOWNFISH = 42, SEVERUS = 54;

	private final Context app = RuntimeEnvironment.getApplication();
	private final SharedPreferences prefs = app.getSharedPreferences("wallpaperpreferences", 0);
	/**
	 * Set by shown; it stays null in a test that never calls shown, which is why destroy checks
	 * it.
	 */
	private WallpaperHost host;

	@Before
	public void locked() {
		Tools.bUnlocked = false;
		Notification.SetLastAdTime(0);
	}

	@After
	public void destroy() throws Exception {
		if (host != null) {
			host.destroy();
		}
	}

	/**
	 * Requires two frames within 10 s of showing, then waits up to 10 s for a frame with exactly
	 * `meshes` draws. On timeout the last frame comes back, and the caller's asserts fail.
	 */
	private List<Call> shown(int meshes) throws Exception {
		host = new WallpaperHost();
		assertTrue(host.show(true, 2));
		return awaitFrame(frame -> placements(frame, -1).size() == meshes);
	}

	@Test
	public void drawsTankFishByCountAndWater() throws Exception {
		// These counts of 2, 3 and 1, plus the tank and the water, give eight draws: 1 + 2 + 3 + 1
		// + 1.
		prefs.edit().putInt("iFishCount1", 2).putInt("iFishCount2", 3).putInt("iFishCount4", 1).commit();
		List<Call> frame = shown(8);
		assertEquals(1, placements(frame, TANK).size());
		assertEquals(2, placements(frame, GOLDFISH).size());
		assertEquals(3, placements(frame, CLOWNFISH).size());
		assertEquals(1, placements(frame, SEVERUS).size());
		assertEquals(1, placements(frame, WATER).size());
		assertEquals(0, placements(frame, MARKER).size());
	}

	@Test
	public void showDestinationMarksWhereEachFishHeads() throws Exception {
		prefs.edit().putBoolean("checkboxShowDestination", true).commit();
		// The seven draws of the default scene (tank, water and five clownfish) plus one marker
		// per fish give 7 + 5 = 12.
		List<Call> frame = shown(12);
		assertEquals(5, placements(frame, CLOWNFISH).size());
		assertEquals(5, placements(frame, MARKER).size());
	}

	@Test
	public void lowBatteryTurnsFishOverAndLowersTheWater() throws Exception {
		List<Call> frame = shown(7);
		float waterBefore = translation(placements(frame, WATER).get(0))[1];

		app.sendBroadcast(new Intent(Intent.ACTION_BATTERY_CHANGED).putExtra("level", 10).putExtra("scale", 50));
		WallpaperHost.idle();
		// Waits for a frame in which each clownfish draw includes glRotatef(90, 1, 0, 0).
		frame = awaitFrame(f -> placements(f, CLOWNFISH).stream().allMatch(WallpaperTest::turnedOver));

		for (List<Call> fish : placements(frame, CLOWNFISH)) {
			assertTrue(fish.toString(), turnedOver(fish));
		}
		assertTrue(translation(placements(frame, WATER).get(0))[1] < waterBefore);
	}

	private static boolean turnedOver(List<Call> fish) {
		return fish.stream().anyMatch(c -> c.name.equals("glRotatef")
				&& Arrays.equals(new float[] { c.f(0), c.f(1), c.f(2), c.f(3) }, new float[] { 90, 1, 0, 0 }));
	}

	@Test
	public void tiltMovesTheCameraAndTheTankCanBeLeftOut() throws Exception {
		SensorManager sensors = app.getSystemService(SensorManager.class);
		// Added before shown, so the sensor is present from the wallpaper's start.
		shadowOf(sensors).addSensor(ShadowSensor.newInstance(Sensor.TYPE_ORIENTATION));
		List<Call> frame = shown(7);
		float[] level = lookAt(frame);

		// Orientation values are azimuth, pitch and roll, so this tilts pitch by -40 and roll by
		// 60 degrees.
		shadowOf(sensors).sendSensorEventToListeners(SensorEventBuilder.newBuilder()
				.setSensor(sensors.getDefaultSensor(Sensor.TYPE_ORIENTATION)).setValues(new float[] { 0, -40, 60 }).build());
		frame = awaitFrame(f -> !Arrays.equals(lookAt(f), level));
		assertFalse(Arrays.equals(level, lookAt(frame)));

		// Changed while the wallpaper runs; the next frames must leave out the tank and still draw
		// all five clownfish.
		prefs.edit().putBoolean("checkbox3DBackground", false).commit();
		frame = awaitFrame(f -> placements(f, TANK).isEmpty());
		assertEquals(0, placements(frame, TANK).size());
		assertEquals(5, placements(frame, CLOWNFISH).size());
	}

	@Test
	public void aLevelViewStartsWithTheEyeAboveTheOrigin() throws Exception {
		ReflectionHelpers.setStaticField(OrientationManager.class, "pitch", 0f);
		ReflectionHelpers.setStaticField(OrientationManager.class, "roll", 0f);
		prefs.edit().putBoolean("checkboxOrientation", false).putString("oSensitivity", "2").commit();
		// In column-major order this is the identity except for elements 12 to 14, a shift of (0,
		// 0, -10).
		float[] eyeAt10 = { 1, 0, 0, 0, 0, 1, 0, 0, 0, 0, 1, 0, 0, 0, -10, 1 };
		assertArrayEquals(eyeAt10, lookAt(shown(7)), 0.0001f);
	}

	/**
	 * Copies the first glMultMatrixf argument, or returns null if the frame has none;
	 * Arrays.equals accepts the null.
	 */
	private static float[] lookAt(List<Call> frame) {
		for (Call call : frame) {
			if (call.name.equals("glMultMatrixf")) {
				return Arrays.copyOf((float[]) call.args[0], 16);
			}
		}
		return null;
	}

	@Test
	public void aWindowSurfaceNotReadyYetIsRetriedWithoutDeepeningTheStack() {
		// depths holds the stack depth at each of four EGL calls. The proxy answers null to the
		// first three and a window surface on the fourth, so equal first and last depths show the
		// factory retried in a loop rather than by recursion.
		int[] depths = new int[4];
		int[] tries = { 0 };
		EGL10 egl = (EGL10) Proxy.newProxyInstance(getClass().getClassLoader(), new Class<?>[] { EGL10.class },
				(proxy, method, args) -> {
					depths[tries[0]] = Thread.currentThread().getStackTrace().length;
					return ++tries[0] < depths.length ? null : GpuStandIn.egl().eglCreateWindowSurface(null, null, null, null);
				});
		assertNotNull(new DefaultWindowSurfaceFactory().createWindowSurface(egl, null, null, null));
		assertEquals(depths[0], depths[3]);
	}

	@Test
	public void hidingStopsFramesShowingAndSwipesResume() throws Exception {
		shown(7);
		host.show(false, 0);
		int hidden = GpuStandIn.frames();
		// About 18 frames' time at the 16 ms swap wait; the frame count must not move.
		Thread.sleep(300);
		assertEquals(hidden, GpuStandIn.frames());

		assertTrue(host.show(true, 20));
		// Swipes to the middle page with a -120 pixel offset. The test expects empty frames within
		// 3 frames and all seven draws back by 14.
		host.myEngine().onOffsetsChanged(0.5f, 0, 0.25f, 0, -120, 0);
		int swiped = GpuStandIn.frames();
		GpuStandIn.awaitFrames(swiped + 3, 5000);
		assertEquals(0, placements(GpuStandIn.lastFrame(), -1).size());
		GpuStandIn.awaitFrames(swiped + 14, 5000);
		assertEquals(7, placements(GpuStandIn.lastFrame(), -1).size());
	}

	@Test
	public void touchSendsFishToTheFingerOnlyWhenTouchIsOn() throws Exception {
		DisplayMetrics screen = app.getResources().getDisplayMetrics();
		prefs.edit().putBoolean("checkboxShowDestination", true).commit();
		shown(12);
		// A quarter of the width and half the height; with checkboxTouch off, no marker may move
		// to x = -2.
		host.touch(screen.widthPixels / 4f, screen.heightPixels / 2f);
		for (List<Call> marker : placements(awaitFrame(f -> true), MARKER)) {
			assertNotEquals(-2f, translation(marker)[0], 0.01f);
		}

		prefs.edit().putBoolean("checkboxTouch", true).commit();
		host.touch(screen.widthPixels / 4f, screen.heightPixels / 2f);
		List<Call> frame = awaitFrame(f -> placements(f, MARKER).size() == 5);
		for (List<Call> marker : placements(frame, MARKER)) {
			// With touch on, each of the five markers must sit at (-2, 0, 0).
			assertArrayEquals(new float[] { -2, 0, 0 }, translation(marker), 0.01f);
		}
	}

	@Test
	public void resumeAsksALockedUserForOneAdIn6HoursAndAnUnlockedOneForNone() throws Exception {
		shown(7);
		host.show(false, 0);
		host.show(true, 2);
		// The AdController class logs once per ad request, so one entry means the hide and show
		// asked for exactly one ad.
		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());
		host.destroy();

		// ShadowLog keeps entries across the restart within this test, so a count still at one
		// after the second start means no new request.
		Notification.SetLastAdTime(0);
		PreferenceManager.getDefaultSharedPreferences(app).edit().putBoolean("bRotateX", true).commit();
		shown(7);
		assertEquals(1, ShadowLog.getLogsForTag("AdController").size());
	}
}
