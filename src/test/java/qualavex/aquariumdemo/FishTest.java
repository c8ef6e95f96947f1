/*
 * Checks Fish under one set of tank limits: random legs stay inside them with the fish facing its
 * travel, a dead fish floats to the top and stays, and a touch maps to tank coordinates.
 */
package qualavex.aquariumdemo;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

/** The rules each fish moves by, through Fish as MyRenderer uses it. */
public class FishTest {

	@Test
	public void eachLegEndsInsideItsLimitsAndTheFishTurnsTowardIt() {
		Fish fish = new Fish(0, "Clownfish", 10);
		// With these limits the asserts below expect x in -4..4, y in -8..3.2 and z in -8..0.
		fish.SetCoordLimits(4, 3.2f, -8, 0, -8);
		for (int leg = 0; leg < 500; leg++) {
			float[] from = fish.GetFishDest().clone();
			fish.SetNextDestinationAndSpeed();
			float[] to = fish.GetFishDest();
			assertTrue(to[0] >= -4 && to[0] <= 4);
			assertTrue(to[1] >= -8 && to[1] <= 3.2f);
			assertTrue(to[2] >= -8 && to[2] <= 0);

			// the model's nose points along +x; turned by y degrees about y it points (cos, -sin) in x/z
			double heading = Math.toRadians(fish.GetFishAngle()[1]);
			double dx = to[0] - from[0], dz = to[2] - from[2], length = Math.hypot(dx, dz);
			if (length > 1e-3) {
				// Heading (cos, -sin) dotted with the unit x/z travel must be 1: heading 90 gives
				// (0, -1), and a move of dz = -3 scores 3 / 3 = 1.
				assertEquals(1.0, (Math.cos(heading) * dx - Math.sin(heading) * dz) / length, 1e-3);
			}
		}
	}

	@Test
	public void aDeadFishRisesToTheTopAndStaysThere() {
		Fish fish = new Fish(0, "Clownfish", 10);
		fish.SetCoordLimits(4, 3.2f, -8, 0, -8);
		long legOver = fish.lStartTime + (long) fish.fFishTimeToDest + 1;

		float[] top = fish.GetDeadFishPos(legOver).clone();
		assertEquals(3.2f, top[1], 1e-6);
		assertTrue(top[0] >= -4 && top[0] <= 4 && top[2] >= -8 && top[2] <= 0);
		assertArrayEquals(top, fish.GetDeadFishPos(legOver + 60000), 0);

		float[] angle = fish.GetDeadFishAngle().clone();
		assertEquals(90, angle[0], 0);
		assertArrayEquals(angle, fish.GetDeadFishAngle(), 0);
	}

	@Test
	public void aTouchMapsFromScreenToTankWithItsHeightCappedAtTheTop() {
		Fish fish = new Fish(0, "Clownfish", 10);
		fish.SetCoordLimits(4, 3.2f, -8, 0, -8);

		// 810 is 0.75 of 1080 and lands at x = (2·0.75 − 1)·4 = 2, and 135 (0.125) lands at −3;
		// the touch near the top expects y 3.2, the top limit.
		fish.setDestination(810, 1440, 1080, 1920, 4, 8);
		assertArrayEquals(new float[] { 2, -4, 0 }, fish.GetFishDest(), 1e-4f);

		fish.setDestination(135, 240, 1080, 1920, 4, 8);
		assertArrayEquals(new float[] { -3, 3.2f, 0 }, fish.GetFishDest(), 1e-4f);
	}
}
