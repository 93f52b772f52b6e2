/*
 * Checks the angles DefaultDegreeProvider returns over a 180-degree span: none for no items, the
 * centre for one, ends held inward for two or three, and both ends reached by five.
 */
package com.jaldeza.circularmenu;

import static org.junit.Assert.assertArrayEquals;

import org.junit.Test;

/** The angles at which the satellite menu lays out its items. */
public class DefaultDegreeProviderTest {
	private final IDegreeProvider provider = new DefaultDegreeProvider();

	@Test
	public void fewItemsKeepClearOfTheEndsAndManyReachThem() {
		assertArrayEquals(new float[0], provider.getDegrees(0, 180), 0f);
		assertArrayEquals(new float[] { 90 }, provider.getDegrees(1, 180), 0f);
		assertArrayEquals(new float[] { 20, 160 }, provider.getDegrees(2, 180), 0f);
		assertArrayEquals(new float[] { 5, 90, 175 }, provider.getDegrees(3, 180), 0f);
		// Five items sit 180/4 = 45 degrees apart.
		assertArrayEquals(new float[] { 0, 45, 90, 135, 180 }, provider.getDegrees(5, 180), 0f);
	}
}
