/*
 * Supplies display colors: a random pick from a caller's list, a shared index that bounces across
 * an eight-entry palette when no list is given, or a random hex string from four choices.
 */
package app.executor;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class ColorPicker {
    private static boolean enabled = true;
    private static int counter = 0;

    public static int pickRandom(List<Integer> colors) {
        // Null or empty lists fall back to the bouncing palette; otherwise the list is copied and
        // one entry picked uniformly.
        if (colors == null || colors.size() <= 0) {
            return nextCycleColor();
        }
        List arrayList = new ArrayList(colors);
        Random random = new Random();
        return ((Integer) arrayList.get(random.nextInt(arrayList.size()))).intValue();
    }

    // walks the palette index up to 7 and back down to 0
    public static synchronized int nextCycleColor() {
        synchronized (ColorPicker.class) {
            // From the start state the index runs 1 to 7, then 6 down to 0, then 1 again, so index
            // 0 first appears on the way down.
            if (enabled) {
                counter++;
                if (counter > 6) {
                    enabled = false;
                }
            } else {
                counter--;
                if (counter < 1) {
                    enabled = true;
                }
            }
            // counter stays within 0 to 7, which keeps the eight-entry index in range.
            return new int[]{-9523055, -2528665, -9524784, -11306606, -9523055, -11306606, -9524784, -2528665}[counter];
        }
    }

    public static String randomColorHex() {
        Random random = new Random();
        // nextInt(4) yields 0 to 3, one per entry.
        return new String[]{"#6eb091", "#d96a67", "#6ea9d0", "#537992"}[random.nextInt(4)];
    }
}
