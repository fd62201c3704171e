/*
 * Returns a uniformly random int from min to max, both ends included.
 */
package com.lz.localgamehrdxl.utils;

public class RandomUtils {
    public static int getRandom(int min, int max) {
        return min + (int) (Math.random() * (max - min + 1));
    }
}
