/*
 * Keeps static layout sizes that start at fixed defaults and are rescaled by AppConfig.scale.
 * applySizes first restores every default through resetSizes and then replaces each value with its
 * scaled version. Calling it again after the scale changes therefore gives sizes for the new scale
 * instead of compounding. Int sizes are scaled and truncated; float sizes are scaled and shifted
 * by AppConfig.offset. Readers must take the values after applySizes has run. A new size needs a
 * field, a line in applySizes and a matching default in resetSizes.
 */
package ui;

import app.device.AppConfig;

/**
 * 按比例缩放的尺寸定义
 */
public class Dimens {
	/**
	 * These initializers are the unscaled defaults and hold only until the first applySizes call;
	 * after that, resetSizes supplies the defaults, so both must carry the same numbers.
	 */
	public static   int sizeA = 130;
	public static   int sizeB = 110;
	public static   int sizeC = 20;
	public static   int sizeD = 20;
	public static   int sizeE = 20;
	public static   int sizeF = 20;
	public static   float sizeG = 28;
	public static   float sizeH = 28;
	public static   int sizeI = 22;
	public static   int sizeJ = 30;
	public static   int sizeK = 30;
	public static   int sizeL = 30;
	public static   int sizeM = 15;
	public static   int sizeN = 10;
	public static   int sizeO = 77;
	public static   float sizeP = 30;
	public static   float sizeQ = 32;
	public static   float sizeR = 24;
	public static   int sizeS = 32;
	public static   int sizeT = 90;
	public static   float sizeU = 28;
	public static   int sizeT0 = 40;
	public static   float sizeR0 = 28;
	public static  int sizeS0 = 110;
	public static   int sizeQ0 = 400;
	public static  int capSizeZ = 300;
	public static   int sizeA0 = 120;
	public static   float sizeB0 = 34;
	public static   float capSizeI = 32;
	public static   int sizeV = 140;
	public static   int sizeW = 64;
	public static   int sizeX = 70;
	public static   int sizeY = 280;
	public static   int sizeZ = 60;
	public static   int capSizeA = 20;
	public static   int capSizeB = 50;
	public static   float capSizeC = 28;
	public static   float capSizeD = 32;
	public static   int capSizeE = 112;
	public static   int capSizeF = 37;
	public static   int capSizeG = 70;
	public static   float capSizeH = 36;
	public static   int sizeO0 = 28;
	public static   int capSizeN = 100;
	public static   int capSizeO = 64;
	public static   int capSizeJ = 77;
	public static   float capSizeK = 28;
	public static   float capSizeL = 24;
	public static   float capSizeM = 28;
	public static   float capSizeW = 28;
	public static   float capSizeX = 32;
	public static   float capSizeP = 36;
	public static   int capSizeQ = 77;
	public static   int capSizeR = 32;
	public static   int capSizeS = 130;
	public static   float capSizeT = 28;
	public static   float capSizeU = 24;
	public static   float capSizeV = 32;
	public static   float capSizeY = 22;
	public static   int sizeH0 = 77;
	public static   int sizeI0 = 32;
	public static   float sizeC0 = 30;
	public static   float sizeD0 = 32;
	public static   float sizeE0 = 22;
	public static   float sizeF0 = 24;
	public static   int sizeG0 = 401;
	public static   float sizeJ0 = 18;
	public static   float sizeK0 = 20;
	public static   float sizeL0 = 36;
	public static   int sizeM0 = 90;
	public static   int sizeN0 = 64;
	public static   int sizeP0 = 110;
	public static   int sizeU0 = 120;
	public static   float sizeV0 = 28;
	public static   int sizeW0 = 64;
	public static   int sizeX0 = 80;
	// Sizes of the add-friend popup (AddFriendPopup.applyLayoutSizes).
	public static   float captionTextSize = 28;
	public static   float inputTextSize = 32;
	public static   int titleBarHeight = 90;
	public static   int letterBarWidth = 40;
	public static   int loadingWidth = 300;
	public static   int loadingBottomMargin = 110;
	public static   int loadingMargin = 20;
	public static   int iconSize = 64;


	public static void applySizes(){
		// Restoring defaults first keeps repeated calls stable. At scale 1.5, sizeA becomes 195
		// every time, instead of 195 and then 292 on a second call.
		resetSizes();
		sizeA = scaleInt(sizeA);
		sizeB = scaleInt(sizeB);

		sizeC = scaleInt(sizeC);
		sizeD = scaleInt(sizeD);
		sizeE = scaleInt(sizeE);
		sizeF = scaleInt(sizeF);
		sizeG = scaleFloat(sizeG);
		sizeH = scaleFloat(sizeH);
		sizeI = scaleInt(sizeI);
		sizeJ = scaleInt(sizeJ);
		sizeK = scaleInt(sizeK);
		sizeL = scaleInt(sizeL);
		sizeM = scaleInt(sizeM);
		sizeN = scaleInt(sizeN);
		sizeO = scaleInt(sizeO);
		sizeP = scaleFloat(sizeP);
		sizeQ = scaleFloat(sizeQ);
		sizeR = scaleFloat(sizeR);
		sizeS = scaleInt(sizeS);
		sizeT = scaleInt(sizeT);
		sizeU = scaleFloat(sizeU);

		// Every int field here goes through scaleInt and every float field through scaleFloat, so
		// only the float sizes receive the offset.
		sizeT0 = scaleInt(sizeT0);
		sizeR0 = scaleFloat(sizeR0);
		sizeS0 = scaleInt(sizeS0);
		sizeQ0 = scaleInt(sizeQ0);
		capSizeZ = scaleInt(capSizeZ);
		sizeA0 = scaleInt(sizeA0);
		sizeB0 = scaleFloat(sizeB0);
		capSizeI = scaleFloat(capSizeI);
		sizeV = scaleInt(sizeV);
		sizeW = scaleInt(sizeW);
		sizeX = scaleInt(sizeX);
		sizeY = scaleInt(sizeY);
		sizeZ = scaleInt(sizeZ);


		capSizeA = scaleInt(capSizeA);
		capSizeB = scaleInt(capSizeB);
		capSizeC = scaleFloat(capSizeC);
		capSizeD = scaleFloat(capSizeD);
		capSizeE = scaleInt(capSizeE);
		capSizeF = scaleInt(capSizeF);
		capSizeG = scaleInt(capSizeG);
		capSizeH = scaleFloat(capSizeH);
		sizeO0 = scaleInt(sizeO0);
		capSizeN = scaleInt(capSizeN);
		capSizeO = scaleInt(capSizeO);
		capSizeJ = scaleInt(capSizeJ);
		capSizeK = scaleFloat(capSizeK);
		capSizeL = scaleFloat(capSizeL);
		capSizeM = scaleFloat(capSizeM);
		capSizeW = scaleFloat(capSizeW);
		capSizeX = scaleFloat(capSizeX);
		capSizeP = scaleFloat(capSizeP);
		capSizeQ = scaleInt(capSizeQ);
		capSizeR = scaleInt(capSizeR);
		capSizeS = scaleInt(capSizeS);
		capSizeT = scaleFloat(capSizeT);
		capSizeU = scaleFloat(capSizeU);
		capSizeV = scaleFloat(capSizeV);
		capSizeY = scaleFloat(capSizeY);

		sizeH0 = scaleInt(sizeH0);;
		sizeI0 = scaleInt(sizeI0);;
		sizeC0 = scaleFloat(sizeC0);
		sizeD0 = scaleFloat(sizeD0);
		sizeE0 = scaleFloat(sizeE0);
		sizeF0 = scaleFloat(sizeF0);
		sizeG0 = scaleInt(sizeG0);
		sizeJ0 = scaleFloat(sizeJ0);
		sizeK0 = scaleFloat(sizeK0);
		sizeL0 = scaleFloat(sizeL0);
		sizeM0 = scaleInt(sizeM0);
		sizeN0 = scaleInt(sizeN0);
		sizeP0 = scaleInt(sizeP0);
		sizeU0 = scaleInt(sizeU0);
		sizeV0 = scaleFloat(sizeV0);
		sizeW0 = scaleInt(sizeW0);
		sizeX0 = scaleInt(sizeX0);
		// The popup sizes follow the same split: the two text sizes get the offset, the pixel
		// sizes do not.
		captionTextSize = scaleFloat(captionTextSize);
		inputTextSize = scaleFloat(inputTextSize);
		titleBarHeight = scaleInt(titleBarHeight);
		letterBarWidth = scaleInt(letterBarWidth);
		loadingWidth = scaleInt(loadingWidth);
		loadingBottomMargin = scaleInt(loadingBottomMargin);
		loadingMargin = scaleInt(loadingMargin);
		iconSize = scaleInt(iconSize);
		new StringBuilder().append("2222  ").append(capSizeK);
	}

	/**
	 * Writes the same literal defaults as the field initializers; applySizes relies on this to
	 * start from unscaled values each time.
	 */
	public static void resetSizes() {
		//default
		sizeA = 130;
		sizeB = 110;

		sizeC = 20;
		sizeD = 20;
		sizeE = 20;
		sizeF = 20;
		sizeG = 28;
		sizeH = 28;
		sizeI = 22;
		sizeJ = 30;
		sizeK = 30;
		sizeL = 30;
		sizeM = 15;
		sizeN = 10;
		sizeO = 77;
		sizeP = 30;
		sizeQ = 32;
		sizeR = 24;
		sizeS = 32;
		sizeT = 90;
		sizeU = 28;
		sizeR0=28;
		sizeS0=110;
		sizeT0=40;
		sizeQ0=400;
		capSizeZ=300;
		sizeA0 = 120;
		sizeB0=34;
		capSizeI = 32;
		sizeV = 140;
		sizeW = 64;
		sizeX = 70;
		sizeY = 280;
		sizeZ = 60;
		capSizeA = 20;
		capSizeB = 50;
		capSizeC = 28;
		capSizeD = 32;
		capSizeE = 112;
		capSizeF = 37;
		capSizeG = 70;
		capSizeH = 36;
		sizeO0=28;
		capSizeN = 100;
		capSizeO = 64;
		capSizeJ = 77;
		capSizeK = 28;
		capSizeL = 24;
		capSizeM = 28;
		capSizeW = 28;
		capSizeX = 32;
		capSizeP = 36;
		capSizeQ = 77;
		capSizeR = 32;
		capSizeS = 130;
		capSizeT = 28;
		capSizeU = 24;
		capSizeV = 32;
		capSizeY = 22;
		sizeH0 = 77;
		sizeI0 = 32;
		sizeC0 = 30;
		sizeD0 = 32;
		sizeE0 = 22;
		sizeF0 = 24;
		sizeG0 = 401;
		sizeJ0 = 18;
		sizeK0 = 20;
		sizeL0 = 36;
		sizeM0 = 90;
		sizeN0 = 64;
		sizeP0 = 110;
		sizeU0 = 120;
		sizeV0 = 28;
		sizeW0 = 64;
		sizeX0 = 80;
		captionTextSize = 28;
		inputTextSize = 32;
		titleBarHeight = 90;
		letterBarWidth = 40;
		loadingWidth = 300;
		loadingBottomMargin = 110;
		loadingMargin = 20;
		iconSize = 64;
	}

	/**
	 * Multiplies and truncates toward zero, with no offset. For example, 77 at scale 1.5 is 115.5,
	 * stored as 115.
	 */
	private static int scaleInt(int target){
		return (int) (target * AppConfig.scale);
	}
	/**
	 * Keeps the fraction and adds the offset. For example, 28 at scale 1.5 with offset 2 gives
	 * 44.0.
	 */
	private static float scaleFloat(float target){
		return target * AppConfig.scale + AppConfig.offset;
	}
}
