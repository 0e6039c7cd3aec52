package com.appbase.custom.constant;

/** The lenses of a two-lens camera as the player numbers them. */
public class LensesConstants {
    public static final int LENSES_NEAR = 0;
    public static final int LENSES_FAR = 1;

    public static boolean isNear(int lenses) {
        return lenses == LENSES_NEAR;
    }

    public static boolean isFar(int lenses) {
        return lenses == LENSES_FAR;
    }
}
