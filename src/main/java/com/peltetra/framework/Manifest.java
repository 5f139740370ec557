package com.peltetra.framework;

/**
 * Uses the same permission string as the game package, so both resolve to a single permission.
 */
public final class Manifest {
    public static final class permission {
        /**
         * send and receive push of the app
         */
        public static final String C2D_MESSAGE="com.elrirel.gd.permission.C2D_MESSAGE";
    }
}
