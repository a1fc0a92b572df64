/*
 * Holds base dimensions as mutable statics; applyScale multiplies each default by AppConfig.scale
 * and truncates toward zero, e.g. 327 * 1.5 = 490.5 becomes 490.
 */
package app.push.util;

import app.device.AppConfig;

public class ScreenScale {
	public static int baseWidth = 180;
	public static int baseHeight = 74;
	public static int baseMargin = 68;
	public static int baseSize = 327;
	
	public static void applyScale(){
		// Resetting first makes repeated calls scale from the defaults instead of compounding:
		// with scale 2, baseWidth is 360 each time, not 720.
		resetScale();
		baseWidth = scaleValue(baseWidth);
		baseHeight = scaleValue(baseHeight);
		baseMargin = scaleValue(baseMargin);
		baseSize = scaleValue(baseSize);
	}
	
	public static void resetScale(){
		baseWidth = 180;
		baseHeight = 74;
		baseMargin = 68;
		baseSize = 327;
	}
	
	private static int scaleValue(int value){
		return (int)(value * AppConfig.scale);
	}
}
