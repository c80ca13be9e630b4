/*
 * Multiplies sample arrays in place by a taper chosen as an enum or by its display name, and
 * converts between the two. Every overload funnels into the enum-and-count applyWindow. The
 * two-array forms window the real and imaginary parts separately, and the string forms return
 * early for unknown or rectangular names.
 */
package com.ti.util.math;

public class FFTWindowingHelper {
	
	/*
	 * These windowing functions are used to reduce the error in FFT, and are typically applied to the 
	 * 		input signal prior to it being passed into the FFT function
	 */
	
	public static enum WindowFunction {UNKNOWN, RECTANGULAR, BARTLETT, HANNING, HAMMING, BLACKMAN};

	// return  the WindowFunction enum from the name string
	public static WindowFunction getWindowType(String windowName) {
		// Matching is exact and case-sensitive, so any other name stays UNKNOWN; a null name
		// throws NullPointerException.
		WindowFunction windowType = WindowFunction.UNKNOWN;

		if (windowName.equals("Rectangular"))
			windowType = WindowFunction.RECTANGULAR;
		if (windowName.equals("Bartlett"))
			windowType = WindowFunction.BARTLETT;
		if (windowName.equals("Hanning"))
			windowType = WindowFunction.HANNING;
		if (windowName.equals("Hamming"))
			windowType = WindowFunction.HAMMING;
		if (windowName.equals("Blackman"))
			windowType = WindowFunction.BLACKMAN;

		return windowType;
	}
	
	// returns the name string of the passed in WindowFunction enum
	public static String getWindowTypeName(WindowFunction windowType) {
		String windowName = "Unkown";

		// UNKNOWN goes to default and keeps the fallback name; a null argument throws
		// NullPointerException at the switch.
		switch(windowType) {
			case RECTANGULAR:			
				windowName = "Rectangular";
				break;
			case BARTLETT:			
				windowName = "Bartlett";
				break;
			case HAMMING:			
				windowName = "Hamming";
				break;
			case HANNING:			
				windowName = "Hanning";
				break;
			case BLACKMAN:			
				windowName = "Blackman";
				break;
		    default:
		    	break;
		}
		return windowName;
	}
	
	// apply the passed in WindowFunction enum to the input array
	public static void applyWindow(WindowFunction windowType, int numSamples, double[] in)
	{
	    // e is the angle step that makes the cosine windows span one full period from the first
	    // sample to the last; with 5 samples it is pi/2, so Hanning scales by 0, 0.5, 1, 0.5, 0.
	    double e =2 * Math.PI / (numSamples - 1);	

	    switch(windowType) {
	    	case BARTLETT:	// Bartlett
	    	{
	    		e = 2. / (numSamples - 1);		    		
	    	    // Integer division runs before widening, so the middle is whole: with 5 samples e
	    	    // is 0.5 and b is 2, the rising ramp scales indexes 0 to 2 by 0, 0.5 and 1, and
	    	    // the falling one scales 3 and 4 by 0.5 and 0.
	    	    double b = (numSamples - 1) / 2 ; 	    	// middle of sample
	    	    for(int i=0; i<=b; ++i)in[i] *= (i*e);		    	    	
	    	    for(int i=(int)b + 1;i<numSamples; ++i)in[i] *= (2-i*e);
	    		break;
	    	}
	    	case HAMMING:	// Hamming
	    	{
		        for (int i = 0; i < numSamples; ++i)
		        {
		            in[i] *= (0.54 - 0.46 * Math.cos(e*i));
		        }
	    		break;
	    	}
	    	case HANNING:	// Hanning
	    	{
		        for (int i = 0; i < numSamples; ++i)
		        {
		            in[i] *= 0.5 * (1 - Math.cos(e*i));
		        }
	    		break;
	    	}
	    	case BLACKMAN:	// Blackman
	    	{
		        for (int i = 0; i < numSamples; ++i)
		        {
		            in[i] *= 0.42 - 0.5 * Math.cos(i*e) + 0.08 * Math.cos(e*i*2);
		        }
	    	}
	    	// Blackman continues into this branch, which changes nothing, so its result is
	    	// unaffected; UNKNOWN also lands here and leaves the data as is.
	    	default:
	    		// Nothing for Rectangular.
	    		break;

	    }	    
	    
	}

	public static void applyWindow(WindowFunction windowType, double[] in){
		applyWindow(windowType, in.length, in);
		
    }


	public static void applyWindow(WindowFunction windowType, int numSamples, double[] real, double[] imag){
		applyWindow(windowType, numSamples, real);
		applyWindow(windowType, numSamples, imag);
		
    }


	public static void applyWindow(WindowFunction windowType, double[] real, double[] imag){
		// Each array is windowed over its own length, unlike the numSamples form, which uses one
		// count for both.
		applyWindow(windowType, real.length, real);
		applyWindow(windowType, imag.length, imag);
		
    }
	
	// apply the passed in windowName to the input.
	public static void applyWindow(String windowTypeName, int numSamples, double[] in)
	{
		WindowFunction windowType = getWindowType(windowTypeName);
		// Both types would leave the data unchanged, so no pass is made.
		if ( (windowType == WindowFunction.UNKNOWN) || (windowType == WindowFunction.RECTANGULAR) )
			return;
		applyWindow(windowType, numSamples, in);

		
	}


	public static void applyWindow(String windowTypeName, double[] in){
		applyWindow(windowTypeName, in.length, in);
		
    }


	public static void applyWindow(String windowTypeName, int numSamples, double[] real, double[] imag){
		WindowFunction windowType = getWindowType(windowTypeName);
		if ( (windowType == WindowFunction.UNKNOWN) || (windowType == WindowFunction.RECTANGULAR) )
			return;
		applyWindow(windowType, numSamples, real);
		applyWindow(windowType, numSamples, imag);
		
  }


	public static void applyWindow(String windowTypeName, double[] real, double[] imag){
		WindowFunction windowType = getWindowType(windowTypeName);
		if ( (windowType == WindowFunction.UNKNOWN) || (windowType == WindowFunction.RECTANGULAR) )
			return;
		applyWindow(windowType, real.length, real);
		applyWindow(windowType, imag.length, imag);
		
}

	

	
}
