/*
 * Holds the custom permission name as a compile-time string constant, nested the way Android's
 * generated manifest classes are.
 */
package com.lz.hrdxl;

public final class Manifest {

    public static final class permission {
        public static final String TT_PANGOLIN = "com.lz.hrdxl.openadsdk.permission.TT_PANGOLIN";
    }
}
