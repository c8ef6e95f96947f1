/*
 * Runs every OBJ loader class against the bundled models through its draw method, with a GL whose
 * calls are recorded. drawn retries draw until a glDrawElements call shows up. checkModel then
 * draws once more to collect the vertex, normal and texture pointers, and checks one index per
 * corner, corner counts from WallpaperHost.corners, room for texture coordinates and smoothed
 * normals. The other tests mix models and loaders, start many loads at once, and check how the
 * texture name steers draw.
 */
package qualavex.aquariumdemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static qualavex.aquariumdemo.WallpaperHost.corners;

import android.content.Context;

import java.nio.FloatBuffer;
import java.nio.ShortBuffer;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Consumer;
import java.util.function.Function;

import javax.microedition.khronos.opengles.GL10;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;

import host.GpuStandIn;
import host.GpuStandIn.Call;
import host.HostRunner;

/** The OBJ loaders, on the placeholder models the app ships. */
@RunWith(HostRunner.class)
public class ModelLoaderTest {
	private final Context app = RuntimeEnvironment.getApplication();

	@Test
	public void eachLoaderGivesAnIndexPerCornerAndUnitNormalsSharedAtEachVertex() throws Exception {
		checkModel("goldfish.obj", new FishObject(app, "goldfish.obj")::draw);
		checkModel("severus.obj", new FishObject4(app, "severus.obj")::draw);
		checkModel("sheephead.obj", new FishObject5(app, "sheephead.obj")::draw);
		checkModel("bluegil.obj", new FishObject6(app, "bluegil.obj")::draw);
		checkModel("tank1.obj", new Tank(app, "tank1.obj")::draw);
		checkModel("water.obj", new Custom(app, "water.obj")::draw);
	}

	@Test
	public void everyLoaderReadsPartsWhoseVerticesFollowFacesAndFacesWithBareIndices() throws Exception {
		// Every loader class reads the goldfish and water models, not only the one it is paired
		// with above.
		for (String model : new String[] { "goldfish.obj", "water.obj" }) {
			for (Function<String, Consumer<GL10>> loader : loaders()) {
				checkModel(model, loader.apply(model));
			}
		}
	}

	@Test
	public void loadersStartedAtOnceEachLoadTheirOwnModel() throws Exception {
		for (Function<String, Consumer<GL10>> loader : loaders()) {
			List<Consumer<GL10>> draws = new ArrayList<>();
			for (int i = 0; i < 20; i++) {
				// Twenty loads of one class are started back to back, alternating two models; each
				// draw must report its own model's corner count, so loads in flight must not mix
				// their data.
				draws.add(loader.apply(i % 2 == 0 ? "clownfish.obj" : "bluetang.obj"));
			}
			for (int i = 0; i < draws.size(); i++) {
				assertEquals(corners(i % 2 == 0 ? "clownfish.obj" : "bluetang.obj"), drawn(draws.get(i)).args[1]);
			}
		}
	}

	private List<Function<String, Consumer<GL10>>> loaders() {
		return List.of(m -> new FishObject(app, m)::draw, m -> new FishObject4(app, m)::draw,
				m -> new FishObject5(app, m)::draw, m -> new FishObject6(app, m)::draw, m -> new Tank(app, m)::draw,
				m -> new Custom(app, m)::draw);
	}

	@Test
	public void aNoneTextureLeavesTheTextureCoordinatesOff() throws Exception {
		FishObject goldfish = new FishObject(app, "goldfish.obj");
		FishObject4 severus = new FishObject4(app, "severus.obj");
		FishObject5 sheephead = new FishObject5(app, "sheephead.obj");
		FishObject6 bluegill = new FishObject6(app, "bluegil.obj");
		Tank tank = new Tank(app, "tank1.obj");
		Custom water = new Custom(app, "water.obj");
		goldfish.loadGLTexture(GpuStandIn.gl(), app, "none");
		severus.loadGLTexture(GpuStandIn.gl(), app, "none");
		sheephead.loadGLTexture(GpuStandIn.gl(), app, "none");
		bluegill.loadGLTexture(GpuStandIn.gl(), app, "none");
		tank.loadGLTexture(GpuStandIn.gl(), app, "none");
		water.loadGLTexture(GpuStandIn.gl(), app, "none");
		for (Consumer<GL10> draw : List.<Consumer<GL10>>of(goldfish::draw, severus::draw, sheephead::draw,
				bluegill::draw, tank::draw, water::draw)) {
			// Waits until the model has loaded, so every call of the next draw comes from a loaded
			// model.
			drawn(draw);
			draw.accept(GpuStandIn.gl());
			for (Call call : GpuStandIn.takeCalls()) {
				assertFalse(call.name.equals("glEnableClientState") && (Integer) call.args[0] == GL10.GL_TEXTURE_COORD_ARRAY);
			}
		}
	}

	@Test
	public void anUnknownTextureFallsBackToWhiteInTheLoadersThatSaySo() throws Exception {
		FishObject4 severus = new FishObject4(app, "severus.obj");
		FishObject5 sheephead = new FishObject5(app, "sheephead.obj");
		FishObject6 bluegill = new FishObject6(app, "bluegil.obj");
		severus.loadGLTexture(GpuStandIn.gl(), app, "no_such_texture");
		sheephead.loadGLTexture(GpuStandIn.gl(), app, "no_such_texture");
		bluegill.loadGLTexture(GpuStandIn.gl(), app, "no_such_texture");
		for (Consumer<GL10> draw : List.<Consumer<GL10>>of(severus::draw, sheephead::draw, bluegill::draw)) {
			drawn(draw);
			// drawn already took every recorded call, so the list starts empty and get(0) below is
			// the first call of the next draw.
			assertTrue(GpuStandIn.takeCalls().isEmpty());
			draw.accept(GpuStandIn.gl());
			assertEquals("glBindTexture", GpuStandIn.takeCalls().get(0).name);
		}
	}

	/** Draws until the model has loaded; returns its glDrawElements call. */
	private static Call drawn(Consumer<GL10> draw) throws InterruptedException {
		// Gives a load up to 10 seconds, retrying every 10 ms.
		long end = System.currentTimeMillis() + 10000;
		while (System.currentTimeMillis() < end) {
			// Clears calls left from earlier draws, so only this draw's calls are scanned.
			GpuStandIn.takeCalls();
			draw.accept(GpuStandIn.gl());
			for (Call call : GpuStandIn.takeCalls()) {
				if (call.name.equals("glDrawElements")) {
					return call;
				}
			}
			Thread.sleep(10);
		}
		throw new AssertionError("model never drawn");
	}

	private void checkModel(String model, Consumer<GL10> draw) throws Exception {
		Call elements = drawn(draw);
		// drawn consumed the recorded calls, so one more draw records the pointer calls read
		// below.
		draw.accept(GpuStandIn.gl());
		FloatBuffer vertices = null;
		FloatBuffer normals = null;
		FloatBuffer textures = null;
		for (Call call : GpuStandIn.takeCalls()) {
			if (call.name.equals("glVertexPointer")) {
				// glVertexPointer and glTexCoordPointer take the buffer as their fourth argument,
				// glNormalPointer as its third.
				vertices = (FloatBuffer) call.args[3];
			} else if (call.name.equals("glNormalPointer")) {
				normals = (FloatBuffer) call.args[2];
			} else if (call.name.equals("glTexCoordPointer")) {
				textures = (FloatBuffer) call.args[3];
			}
		}
		assertNotNull(model, normals);
		// The second argument of glDrawElements is the index count, its fourth the index buffer.
		int count = (Integer) elements.args[1];
		assertEquals(model, corners(model), count);
		// At least one (u, v) pair per corner.
		assertTrue(model, textures.capacity() >= 2 * count);
		ShortBuffer indices = (ShortBuffer) elements.args[3];
		for (int i = 0; i < count; i++) {
			// Index i must be i: each corner has its own vertex entry and none is reused.
			assertEquals(model, i, indices.get(i));
		}

		// each corner's normal: the unit sum of the face normals of all corners at its vertex
		Map<String, double[]> sums = new HashMap<>();
		for (int t = 0; t < count; t += 3) {
			// The face normal is left unnormalised, so a larger triangle weighs more in the sum.
			double[] face = cross(vertices, t);
			for (int c = t; c < t + 3; c++) {
				// Corners at equal positions share one sum, keyed by their coordinates as text; a
				// vertex in four triangles adds four face normals.
				double[] sum = sums.computeIfAbsent(key(vertices, c), k -> new double[3]);
				for (int k = 0; k < 3; k++) {
					sum[k] += face[k];
				}
			}
		}
		for (int c = 0; c < count; c++) {
			double[] sum = sums.get(key(vertices, c));
			double length = Math.sqrt(sum[0] * sum[0] + sum[1] * sum[1] + sum[2] * sum[2]);
			for (int k = 0; k < 3; k++) {
				assertEquals(model + " corner " + c, sum[k] / length, normals.get(c * 3 + k), 1e-4);
			}
		}
	}

	private static String key(FloatBuffer v, int corner) {
		// Equal coordinates give equal text, so corners at the same position map to one key.
		return v.get(corner * 3) + " " + v.get(corner * 3 + 1) + " " + v.get(corner * 3 + 2);
	}

	private static double[] cross(FloatBuffer v, int first) {
		double[] a = new double[3];
		double[] b = new double[3];
		for (int k = 0; k < 3; k++) {
			a[k] = v.get((first + 1) * 3 + k) - v.get(first * 3 + k);
			b[k] = v.get((first + 2) * 3 + k) - v.get(first * 3 + k);
		}
		// Cross product (v1 − v0) × (v2 − v0); for a = (1, 0, 0) and b = (0, 1, 0) it is (0, 0,
		// 1), so the winding decides which side the normal points to.
		return new double[] { a[1] * b[2] - a[2] * b[1], a[2] * b[0] - a[0] * b[2], a[0] * b[1] - a[1] * b[0] };
	}
}
