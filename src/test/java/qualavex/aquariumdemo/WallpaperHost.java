package qualavex.aquariumdemo;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Rect;
import android.os.Binder;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.IWallpaperConnection;
import android.service.wallpaper.IWallpaperEngine;
import android.service.wallpaper.IWallpaperService;
import android.service.wallpaper.WallpaperService;
import android.view.MotionEvent;
import android.view.WindowManager;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.function.Predicate;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.util.ReflectionHelpers;

import host.GpuStandIn;

/** Starts MyWallpaperService as the system does and drives its engine through IWallpaperEngine. */
class WallpaperHost {
	final ServiceController<MyWallpaperService> service;
	IWallpaperEngine engine;

	WallpaperHost() throws Exception {
		Intent intent = new Intent(WallpaperService.SERVICE_INTERFACE);
		service = Robolectric.buildService(MyWallpaperService.class, intent).create();
		IWallpaperConnection connection = (IWallpaperConnection) Proxy.newProxyInstance(getClass().getClassLoader(),
				new Class<?>[] { IWallpaperConnection.class }, (proxy, method, args) -> {
					if (method.getName().equals("attachEngine")) {
						engine = (IWallpaperEngine) args[0];
					}
					return method.getName().equals("asBinder") ? new Binder() : null;
				});
		IWallpaperService.Stub.asInterface(service.get().onBind(intent)).attach(connection, new Binder(),
				WindowManager.LayoutParams.TYPE_WALLPAPER, false, 480, 800, new Rect(), 0, 1, null);
		idle();
	}

	/** The app's engine behind the IWallpaperEngine. */
	MyWallpaperService.MyEngine myEngine() {
		return ReflectionHelpers.getField(engine, "mEngine");
	}

	MyRenderer renderer() {
		return myEngine().renderer;
	}

	/** Shows or hides the wallpaper, then waits for `frames` more frames to end (0: none). */
	boolean show(boolean visible, int frames) throws Exception {
		int before = GpuStandIn.frames();
		engine.setVisibility(visible);
		idle();
		return GpuStandIn.awaitFrames(before + frames, 10000);
	}

	void touch(float x, float y) throws Exception {
		long now = SystemClock.uptimeMillis();
		engine.dispatchPointer(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
		idle();
	}

	void destroy() throws Exception {
		engine.destroy();
		idle();
		service.destroy();
	}

	/** Waits up to 10 s for a frame that `wanted` accepts and returns it, else the last frame. */
	static List<GpuStandIn.Call> awaitFrame(Predicate<List<GpuStandIn.Call>> wanted) throws InterruptedException {
		long end = System.currentTimeMillis() + 10000;
		while (!wanted.test(GpuStandIn.lastFrame()) && System.currentTimeMillis() < end) {
			GpuStandIn.awaitFrames(GpuStandIn.frames() + 1, 1000);
		}
		return GpuStandIn.lastFrame();
	}

	/**
	 * For each draw of a mesh of `indices` indices in the frame, the calls since the draw or matrix
	 * push before it that placed it: glTranslatef, glRotatef, glScalef and glBindTexture.
	 */
	static List<List<GpuStandIn.Call>> placements(List<GpuStandIn.Call> frame, int indices) {
		List<List<GpuStandIn.Call>> draws = new ArrayList<>();
		List<GpuStandIn.Call> placing = new ArrayList<>();
		for (GpuStandIn.Call call : frame) {
			if (call.name.equals("glDrawElements") || call.name.equals("glPushMatrix")) {
				if (call.name.equals("glDrawElements") && (indices < 0 || (Integer) call.args[1] == indices)) {
					placing.add(call);
					draws.add(placing);
				}
				placing = new ArrayList<>();
			} else if (call.name.matches("glTranslatef|glRotatef|glScalef|glBindTexture")) {
				placing.add(call);
			}
		}
		return draws;
	}

	/** The last glTranslatef among calls, as x, y, z. */
	static float[] translation(List<GpuStandIn.Call> calls) {
		float[] t = null;
		for (GpuStandIn.Call call : calls) {
			if (call.name.equals("glTranslatef")) {
				t = new float[] { call.f(0), call.f(1), call.f(2) };
			}
		}
		return t;
	}

	/** Triangle corners of a model the app ships: 3 per face line. */
	static int corners(String model) throws Exception {
		int faces = 0;
		try (BufferedReader obj = new BufferedReader(
				new InputStreamReader(RuntimeEnvironment.getApplication().getAssets().open(model)))) {
			for (String line = obj.readLine(); line != null; line = obj.readLine()) {
				faces += line.startsWith("f ") ? 1 : 0;
			}
		}
		return 3 * faces;
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
