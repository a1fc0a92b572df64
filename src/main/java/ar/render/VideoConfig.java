package ar.render;

/**
 * How many image targets the AR screen plays videos on. The screen sets it from its target list
 * before it sizes its per-target arrays (players, seek positions, movie paths).
 */
public class VideoConfig {
    public static int targetCount = 0;
}
