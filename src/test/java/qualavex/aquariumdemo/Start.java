/*
 * Drives the live wallpaper through WallpaperHost, waits on the GL calls that GpuStandIn records,
 * and prints each mesh a frame drew with its index count, texture and placing calls. It then lays
 * out the Settings, About and Unlock activities at full display size and writes each one as a PNG.
 * Tests run in name order, so the wallpaper part runs before the screens.
 */
package qualavex.aquariumdemo;

import static qualavex.aquariumdemo.WallpaperHost.awaitFrame;
import static qualavex.aquariumdemo.WallpaperHost.corners;
import static qualavex.aquariumdemo.WallpaperHost.placements;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.File;
import java.io.FileOutputStream;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import host.GpuStandIn;
import host.GpuStandIn.Call;
import host.HostRunner;

/**
 * Starts the app here: the live wallpaper as the system starts it, printing what a frame drew,
 * then the settings, About and Unlock screens, saved as PNG under target/screens/.
 * Run it with: mvn -q test -Dtest=Start
 */
@RunWith(HostRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class Start {

	@Test
	public void a_wallpaper() throws Exception {
		// Names meshes by index count, at three corners per face line of each shipped .obj model,
		// so a model with 12 face lines is keyed 36. A later model with an equal count replaces
		// the earlier name.
		Map<Integer, String> meshes = new HashMap<>();
		meshes.put(36, "destination marker");
		for (String model : RuntimeEnvironment.getApplication().getAssets().list("")) {
			if (model.endsWith(".obj")) {
				meshes.put(corners(model), model);
			}
		}

		WallpaperHost host = new WallpaperHost();
		host.show(true, 2);
		// Waits up to 10 s for 60 more frames to end, then up to 10 s more for a frame with at
		// least seven draws; otherwise the last frame is kept.
		GpuStandIn.awaitFrames(GpuStandIn.frames() + 60, 10000);
		List<Call> frame = awaitFrame(f -> placements(f, -1).size() >= 7);
		System.out.println("Frame " + GpuStandIn.frames() + " of the wallpaper drew " + placements(frame, -1).size() + " meshes:");
		for (List<Call> draw : placements(frame, -1)) {
			// placements puts the glDrawElements call last in each group, and its second argument
			// is the index count.
			Call elements = draw.get(draw.size() - 1);
			String texture = "none";
			StringBuilder placing = new StringBuilder();
			for (Call call : draw.subList(0, draw.size() - 1)) {
				if (call.name.equals("glBindTexture")) {
					// The texture name comes from glGenTextures, which counts from 1; when there
					// are several binds, the last one is shown.
					texture = String.valueOf(call.args[1]);
				} else {
					placing.append(' ').append(call);
				}
			}
			// An index count that no model matches prints as null.
			System.out.printf("  %-20s %3d indices, texture %-4s placed by%s%n", meshes.get((Integer) elements.args[1]),
					elements.args[1], texture, placing);
		}
		host.show(false, 0);
		host.destroy();
		System.out.println("Wallpaper hidden and destroyed after " + GpuStandIn.frames() + " frames.");
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	@Config(qualifiers = "w360dp-h1400dp")
	public void b_screens() throws Exception {
		save(Robolectric.buildActivity(Settings.class).setup().get(), "settings");
		save(Robolectric.buildActivity(About.class).setup().get(), "about");
		save(Robolectric.buildActivity(Unlock.class).setup().get(), "unlock");
	}

	private static void save(Activity activity, String name) throws Exception {
		// Runs pending main-looper work so that the activity's posted work is done before drawing.
		WallpaperHost.idle();
		View screen = activity.getWindow().getDecorView();
		int width = activity.getResources().getDisplayMetrics().widthPixels;
		int height = activity.getResources().getDisplayMetrics().heightPixels;
		screen.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		screen.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		screen.draw(new Canvas(bitmap));
		File file = new File("target/screens/" + name + ".png");
		file.getParentFile().mkdirs();
		try (FileOutputStream out = new FileOutputStream(file)) {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		System.out.println("Saved the " + name + " screen as " + file);
	}
}
