package com.elrirel.gd;

/**
 * Declares the push permission name for this app package.
 */
public final class Manifest {
    public static final class permission {
        /**
         * send and receive push of the app
         */
        public static final String C2D_MESSAGE="com.elrirel.gd.permission.C2D_MESSAGE";
    }
}
