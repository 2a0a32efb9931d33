package prayertimes.namazramazan.wa9tusolat.utils;

public class MathUtils {
	public static double arccot(double a) {
	   // arccot(0) gives atan of Infinity, which is pi/2.
	   return Math.atan(1 / a);
	}
	
	/**
	 * Apply smoothing processing on large set of float values
	 * 
	 * @param input Array of float values coming from sensors
	 * @param output Buffer for smoothed values
	 * @param alpha Intensity (0..1)
	 * 
	 * @return Smoothed set of values
	 */
	public static float [] smoothValues(float [] input, float [] output, float alpha) {
		// Without an output buffer the raw input is returned unchanged. The output must be at
		// least as long as the input.
		if (output == null) return input;
		
		for ( int i = 0; i < input.length; i++ ) {
			// Exponential smoothing: alpha 0 keeps the old value and alpha 1 takes the new one.
			// From 0 toward 10 with alpha 0.2, the result is 2.
			output[i] = output[i] + alpha * (input[i] - output[i]);
		}
		
		return output;
	}
}
