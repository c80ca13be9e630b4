package com.ti.util.math;

/*
 * An exception to be thrown if you do a fft bigger than the MaxFastBits size declared in the FFT class.
 */
class FFTBigSizeException extends java.lang.Exception {

	/**
	 * Fixed so that serialized instances stay compatible across builds.
	 */
	private static final long serialVersionUID = 4321567361741657110L;
	
	public FFTBigSizeException() {
		super();
	  }

	  public FFTBigSizeException(String s)
	  {
	    super(s);
	  }

}
