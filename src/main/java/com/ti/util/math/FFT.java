package com.ti.util.math;

import com.ti.util.debug.ConsolePrinter;

/*
 * This class provides the standard fft functions to do forward and reverse fft transforms, as well as some utility functions.
 *
 * To speed up the implementation, a bit reverse lookup table is prefilled for the power of two sizes from 2 to 32768.
 * The 'main' below can be used for testing/demo.
 */

public class FFT {

	/**
	 * Row b holds the bit-reversal of every index 0..2^(b+1)-1 for b+1 bits. For example, with 3 bits
	 * 1 (001) maps to 4 (100).
	 */
	private static int[][] FFTBitReverseTable= new int[FFT.MaxFastBits][];
	private static final int MaxFastBits = 15;
	private static final int reverseBits(int index,int NumBits){
		int i,rev;
		for(i=rev=0;i<NumBits;i++){
			rev = (rev<<1)|(index&1);
			index >>= 1;
		}
		return rev;

	}

	/**
	 * Sizes from 2 up to 2^15 use the table. A single sample (no bits) and larger widths fall back
	 * to the loop, though transform never asks for the larger ones.
	 */
	private static final int fastReverseBits(int i,int NumBits){
		if(NumBits>0 && NumBits<=MaxFastBits){
			return FFTBitReverseTable[NumBits-1][i];
		}
		else{
			return reverseBits(i,NumBits);
		}
	}

	static{
		int NumBits,i,len;
		// len doubles with NumBits, so each row has exactly 2^NumBits entries.
		for(NumBits=1,len=2;NumBits<=MaxFastBits;NumBits++,len<<=1){
    		FFTBitReverseTable[NumBits-1] = new int[len];
			for(i=0;i<(1<<NumBits);i++){
				FFTBitReverseTable[NumBits-1][i] = reverseBits(i,NumBits);
			}
		}
	}
	
	/*
	 * Normal forwardTransform, just the real health.
	 */
	public static void forwardTransform(double[] real) throws FFTBigSizeException{
		double[] imaginary = new double[real.length];
		transform(real,imaginary,false);
	}

	/*
	 * Normal forwardTransform, just the real health - with imaginary component passed in.
	 */
	public static void forwardTransform(double[] real, double[] imaginary) throws FFTBigSizeException{
		if (imaginary==null){
			// If we don't get an imaginary to start with, make one here - 0
			imaginary = new double[real.length];
		}
		transform(real,imaginary,false);
	}

	
	/*
	 * A function to do forward fft and return the magnitude and phase
	 */
	public static void fftMagnitudeAndPhase(double[] real, double[] imaginary) throws FFTBigSizeException{
		double magnitude, phase;
		transform(real,imaginary,false);
		for(int i = 0;i < real.length;i++){
			magnitude = Math.sqrt(real[i] * real[i] + imaginary[i] * imaginary[i]);
			phase = Math.atan2(imaginary[i], real[i]);
			real[i] = magnitude;
			imaginary [i] = phase;
		}
	}

	/*
	 * Reverse fft - convert fft data to time domain.
	 */
	public static void reverseTransform(double[] real, double[] imaginary) throws FFTBigSizeException{
		transform(real,imaginary,true);
	}

	/*
	 * This is the real beef - do the transform to frequency or back to time domain, depending on the flag.
	 */
	private static void transform(double[] real, double[] imaginary, boolean invFlag) throws FFTBigSizeException{
		// The length is truncated to a power of two. A 100-sample array gives bitCount 6, so only
		// the first 64 samples are transformed and the rest are left untouched. A float error in
		// log2 on an exact power could drop one bit.
		int bitCount = (int)log2(real.length);
		if (real.length > (1 << MaxFastBits))
			throw new FFTBigSizeException ();
		// Sizes above 32768 (2^15) are rejected before any data is touched.
		int length = 1<<bitCount;
		int halfLength = length / 2;
		int l,l1,k,i;
		double sinn,cosn,tempReal,tempImag,p;

		// Decimation in frequency. Each pass halves the butterfly span, and the twiddle angle
		// comes from the bit-reversed block index, so the output lands in bit-reversed order.
		for(l=0;l<bitCount;l++) {
			for(k=0;k<length;k+=halfLength){
				// k advances through the first half of each block, the outer step skips the second half
				for(i=0;i<halfLength;i++,k++){
					p = fastReverseBits(k/halfLength,bitCount);
					p = 2 * Math.PI * p / length;
					cosn = Math.cos(p);
					sinn = Math.sin(p);
					l1 = k+halfLength;
					// The inverse only flips the twiddle sign and applies no 1/N scaling. A
					// forward pass followed by a reverse pass returns the input multiplied by
					// length.
					if (invFlag) { sinn = -sinn; }

					tempReal = real[l1] * cosn + imaginary[l1] * sinn;
					tempImag = imaginary[l1] * cosn - real[l1] * sinn;
					real[l1] = real[k] - tempReal;
					imaginary[l1] = imaginary[k] - tempImag;
					real[k] += tempReal;
					imaginary[k] += tempImag;
				}
			}
			halfLength /= 2;
		}

		// Undoes the bit-reversed ordering. The swap happens only when i>k so each pair is
		// exchanged exactly once.
		for(k=0;k<length;k++){
			i = fastReverseBits(k,bitCount);
			if(i>k){
				tempReal = real[k];
				tempImag = imaginary[k];
				real[k] = real[i];
				imaginary[k] = imaginary[i];
				real[i] = tempReal;
				imaginary[i] = tempImag;
			}
		}

		if (!invFlag) {
			for (int n=0; n < length; n++) {
			}
		}
	}

	
	public static double log2(double d)
    {
		return Math.log10(d) / Math.log10(2D);
    }

	/*
	 * Some FFT helper functions. Returns {magnitude, phase}: the arrays passed in, or new ones
	 * when those are null or too short.
	 */
	public static double[][] complexToPolarTransform(double[] real, double[] imaginary, int numSamples, double[] mag, double[] ph, boolean logScale){

		if(mag == null || mag.length < numSamples || ph == null || ph.length < numSamples){
			// if arrays supplied are null or not long enough then make new ones of length numSamples
			mag = new double[numSamples];
			ph = new double[numSamples];
		}

		double value;
		for(int i =0; i < numSamples; i++){
			value = Math.sqrt(real[i]*real[i] + imaginary[i]*imaginary[i]);
			// Phase calculation
			if (imaginary[i] == 0) 
				mag[i] = real[i] < 0 ? Math.PI : 0;
			// Real part is 0; need to check the imaginary value
    		else if (real[i] == 0){
    			if (imaginary[i] < 0 )
    				mag[i] = -1*Math.PI/2; //-90 degrees
    			else
    				mag[i] = Math.PI/2; //+90 degrees
    		}
    		else
    			mag[i] = Math.atan2(imaginary[i],real[i]);
    		
			ph[i]= mag[i];
			// Overwrite the phase held in mag with the magnitude
			mag[i] = value;			
		}
		return new double[][] {mag, ph};
	}

	/**
	 * Leaves the imaginary array holding the transformed imaginary part. logScale has no effect.
	 */
	public static void fftMagnitude(double[] real, double[] imaginary, boolean logScale) throws FFTBigSizeException{
		double magnitude;
		transform(real,imaginary,false);
		for(int i = 0;i < real.length;i++){
			magnitude = Math.sqrt(real[i] * real[i] + imaginary[i] * imaginary[i]);
			real[i] = magnitude;
		}
	}

	public static void fftMagnitude(double[] real, boolean logScale) throws FFTBigSizeException{
		double[] imaginary = new double[real.length];
		for(int i = 0;i < real.length;i++) imaginary[i] = 0;  
		fftMagnitude(real,imaginary,logScale);
	}
	
	public static void main(String[] args) {

		// 128 is a power of two, so no samples are dropped by the size truncation.
		final int DATA_LENGTH = 128;
		double[] inputReal, inputImag;
		
		try
		{
			inputReal = new double[DATA_LENGTH];
			inputImag = new double[DATA_LENGTH];
			
			
			// just a test to make sure things are setup correctly.
	    	inputReal[7] = 50;
			inputReal[15] = 100;
		
		    // With all imaginary inputs zero, the spikes at bins 7 and 15 become two summed
		    // cosines in time.
		    reverseTransform(inputReal,inputImag);
		    ConsolePrinter.print(" -------------reverse-------------");
		    for (int i=0; i< DATA_LENGTH; i++){
		    	ConsolePrinter.print( i + " , " + inputReal[i] +"  ,  "+inputImag[i]);
		    }
		    
		    ConsolePrinter.print(" -------------Forward FFT-------------");
		    FFT.forwardTransform(inputReal);
		    for(int i=0; i< DATA_LENGTH; i++){
		    	ConsolePrinter.print( i + " , " + inputReal[i]);
		    }
		    
		}
		catch (Exception ex)
		{
		    ex.printStackTrace();

		}

	}

}
