/*
 * Tests FFT against a direct O(n²) DFT on seeded random data. It covers complex and real-only
 * forward transforms, the magnitude and phase forms, polar conversion, the unscaled inverse,
 * handling of input lengths, and the lines printed by the demo main. Fixed seeds give the same
 * inputs on every run, and EPS absorbs rounding differences.
 */
package com.ti.util.math;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.util.Arrays;
import java.util.Random;

import org.junit.Test;

import com.ti.util.debug.ConsolePrinter;

public class FFTTest {

	private static final double EPS = 1e-9;

	private static double[] random(int n, long seed) {
		Random random = new Random(seed);
		double[] values = new double[n];
		// Each value is in [-0.5, 0.5).
		for (int i = 0; i < n; i++) values[i] = random.nextDouble() - 0.5;
		return values;
	}

	/** Direct DFT, e^(-2 pi i k t / n): returns {real, imaginary}. */
	private static double[][] dft(double[] re, double[] im) {
		int n = re.length;
		double[][] result = new double[2][n];
		for (int k = 0; k < n; k++) {
			for (int t = 0; t < n; t++) {
				double p = -2 * Math.PI * k * t / n;
				// Adds (re + i·im)(cos p + i·sin p): the real part goes here and the imaginary
				// part on the next line.
				result[0][k] += re[t] * Math.cos(p) - im[t] * Math.sin(p);
				result[1][k] += re[t] * Math.sin(p) + im[t] * Math.cos(p);
			}
		}
		return result;
	}

	@Test
	public void transformsMatchADirectDFT() throws Exception {
		double[] re = random(16, 1), im = random(16, 2);
		double[][] expected = dft(re, im);
		double[] magnitude = new double[16], phase = new double[16];
		for (int k = 0; k < 16; k++) {
			magnitude[k] = Math.hypot(expected[0][k], expected[1][k]);
			phase[k] = Math.atan2(expected[1][k], expected[0][k]);
		}

		// Clones are needed because the transforms overwrite their arrays in place.
		double[] fr = re.clone(), fi = im.clone();
		FFT.forwardTransform(fr, fi);
		assertArrayEquals(expected[0], fr, EPS);
		assertArrayEquals(expected[1], fi, EPS);

		double[] mr = re.clone(), mi = im.clone();
		// Expected to overwrite the real array with each bin's magnitude and the imaginary array
		// with its atan2 phase in radians.
		FFT.fftMagnitudeAndPhase(mr, mi);
		assertArrayEquals(magnitude, mr, EPS);
		assertArrayEquals(phase, mi, EPS);

		double[] real = re.clone();
		FFT.forwardTransform(real);
		// The one-array form treats the input as real and keeps only the real part of its DFT.
		assertArrayEquals(dft(re, new double[16])[0], real, EPS);
		real = re.clone();
		// Replaces each value with the magnitude of its bin in the DFT of the real input.
		FFT.fftMagnitude(real, false);
		double[][] realOnly = dft(re, new double[16]);
		for (int k = 0; k < 16; k++) assertEquals(Math.hypot(realOnly[0][k], realOnly[1][k]), real[k], EPS);

		double[] mag = new double[4], ph = new double[4];
		// Worked cases: (3,4) gives 5 and atan2(4,3); (0,2) gives 2 and π/2; (0,-1) gives 1 and
		// -π/2; (-2,0) gives 2 and π.
		FFT.complexToPolarTransform(new double[] {3, 0, 0, -2}, new double[] {4, 2, -1, 0}, 4, mag, ph, false);
		assertArrayEquals(new double[] {5, 2, 1, 2}, mag, EPS);
		assertArrayEquals(new double[] {Math.atan2(4, 3), Math.PI / 2, -Math.PI / 2, Math.PI}, ph, EPS);
		// With a null magnitude array and a phase array too short for n = 2, the results are read
		// from the returned {magnitude, phase} pair.
		double[][] polar = FFT.complexToPolarTransform(new double[] {0, 3}, new double[] {1, 4}, 2, null, new double[1], false);
		assertArrayEquals(new double[] {1, 5}, polar[0], EPS);
		assertArrayEquals(new double[] {Math.PI / 2, Math.atan2(4, 3)}, polar[1], EPS);
	}

	@Test
	public void reverseScalesByLengthAndOtherSizesTruncateOrThrow() throws Exception {
		double[] re = random(8, 3), im = random(8, 4);
		double[] fr = re.clone(), fi = im.clone();
		FFT.forwardTransform(fr, fi);
		// The inverse does not divide by n, so forward then reverse gives 8 times the input.
		FFT.reverseTransform(fr, fi);
		for (int i = 0; i < 8; i++) {
			assertEquals(8 * re[i], fr[i], EPS);
			assertEquals(8 * im[i], fi[i], EPS);
		}

		// 12 is not a power of two: the first 8 values are expected to transform as an 8-point
		// FFT, and the last 4 must stay unchanged (delta 0).
		double[] twelve = random(12, 5);
		double[] first8 = Arrays.copyOf(twelve, 8);
		double[] tail = Arrays.copyOfRange(twelve, 8, 12);
		FFT.forwardTransform(twelve);
		FFT.forwardTransform(first8);
		assertArrayEquals(first8, Arrays.copyOf(twelve, 8), EPS);
		assertArrayEquals(tail, Arrays.copyOfRange(twelve, 8, 12), 0);

		// 32768 = 2^15 is accepted, while 32769 throws FFTBigSizeException even though its largest
		// power of two is also 32768.
		FFT.forwardTransform(new double[32768]);
		try {
			FFT.forwardTransform(new double[32769]);
			fail("32769 samples were transformed");
		} catch (FFTBigSizeException e) {
			// expected
		}
	}

	@Test
	public void demoPrintsReverseThenForwardOfItsRealPart() {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		PrintStream systemOut = System.out;
		System.setOut(new PrintStream(out, true));
		try {
			// Switches printing on, since the demo's lines go through ConsolePrinter and its
			// switch is static and shared with other tests.
			ConsolePrinter.setPrint(true);
			FFT.main(new String[0]);
		} finally {
			System.setOut(systemOut);
		}

		String[] lines = out.toString().split(System.lineSeparator());
		// Two header lines plus 128 lines for each of the two sections.
		assertEquals(2 + 2 * 128, lines.length);
		assertEquals(" -------------reverse-------------", lines[0]);
		// The first reverse line is index 0, real part 150.0, imaginary part 0.0.
		assertEquals("0 , 150.0  ,  0.0", lines[1]);
		assertEquals(" -------------Forward FFT-------------", lines[129]);
		for (int i = 0; i < 128; i++) {
			String[] fields = lines[130 + i].split(" , ");
			assertEquals(Integer.toString(i), fields[0]);
			// Expected forward magnitudes: 3200 at bins 7 and 121 (128 - 7), 6400 at 15 and 113
			// (128 - 15), and zero elsewhere, with each mirrored pair as a real input gives.
			double expected = (i == 7 || i == 121) ? 3200 : (i == 15 || i == 113) ? 6400 : 0;
			assertEquals(expected, Double.parseDouble(fields[1]), 1e-6);
		}
	}

}
