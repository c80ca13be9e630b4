/*
 * Tests FFTWindowingHelper by windowing all-ones arrays, so each result equals the window's
 * coefficients, and checks that window names map to types and back.
 */
package com.ti.util.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;

import java.util.Arrays;

import org.junit.Test;

import com.ti.util.math.FFTWindowingHelper.WindowFunction;

public class FFTWindowingHelperTest {

	private static final double EPS = 1e-12;

	private static double[] ones(int n) {
		double[] values = new double[n];
		Arrays.fill(values, 1);
		return values;
	}

	private static double[] windowed(String name, int n) {
		double[] values = ones(n);
		FFTWindowingHelper.applyWindow(name, values);
		return values;
	}

	@Test
	public void namedWindowsScaleByTheirCoefficients() {
		// For n = 5 the expected Bartlett values fit 1 - |2i/(n-1) - 1|: i = 0 gives 0, i = 1
		// gives 0.5, and i = 2 gives 1.
		assertArrayEquals(new double[] {0, 0.5, 1, 0.5, 0}, windowed("Bartlett", 5), EPS);
		assertArrayEquals(new double[] {0, 0.5, 1, 0.5, 0}, windowed("Hanning", 5), EPS);
		// These fit 0.54 - 0.46·cos(2πi/4): i = 0 gives 0.08, i = 1 gives 0.54, and i = 2 gives 1.
		assertArrayEquals(new double[] {0.08, 0.54, 1, 0.54, 0.08}, windowed("Hamming", 5), EPS);
		// These fit 0.42 - 0.5·cos(2πi/4) + 0.08·cos(4πi/4): i = 1 gives 0.42 - 0 - 0.08 = 0.34,
		// and i = 0 gives 0.
		assertArrayEquals(new double[] {0, 0.34, 1, 0.34, 0}, windowed("Blackman", 5), EPS);
		assertArrayEquals(ones(5), windowed("Rectangular", 5), 0);
		// Kaiser is expected to leave the data unchanged, just like Rectangular.
		assertArrayEquals(ones(5), windowed("Kaiser", 5), 0);
	}

	@Test
	public void namesRoundTripAndUnknownNamesMapToUnknown() {
		for (WindowFunction window : WindowFunction.values()) {
			if (window != WindowFunction.UNKNOWN) {
				// The name from getWindowTypeName must map back to the same type; UNKNOWN is
				// skipped.
				assertEquals(window, FFTWindowingHelper.getWindowType(FFTWindowingHelper.getWindowTypeName(window)));
			}
		}
		// The lookup is case-sensitive: lowercase "hanning" maps to UNKNOWN.
		assertEquals(WindowFunction.UNKNOWN, FFTWindowingHelper.getWindowType("hanning"));
	}

	@Test
	public void bartlettPeaksOnBothMiddleSamplesOfAnEvenLength() {
		double[] real = ones(8), imag = ones(8);
		FFTWindowingHelper.applyWindow("Bartlett", real, imag);
		// For n = 8, 1 - |2i/7 - 1| gives 6/7 at both i = 3 and i = 4, so the peak of 1 is never
		// reached, and the real and imaginary arrays get the same window.
		double[] expected = {0, 2. / 7, 4. / 7, 6. / 7, 6. / 7, 4. / 7, 2. / 7, 0};
		assertArrayEquals(expected, real, EPS);
		assertArrayEquals(expected, imag, EPS);
	}

}
