/*
 * Converts an angle from radians to degrees in float precision.
 */
package kr.co.zalvovex.realestate.util;

public class MathUtil {

	public static float Radian2Degree(float radian) {
		return (float) Math.toDegrees(radian);
	}
}
