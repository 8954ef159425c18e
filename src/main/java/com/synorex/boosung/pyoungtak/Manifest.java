/*
 * Declares the package's C2D_MESSAGE permission name as a string constant.
 */
package com.synorex.boosung.pyoungtak;

public final class Manifest {

    public static final class permission {

        public static final String C2D_MESSAGE = "com.synorex.boosung.pyoungtak.C2D_MESSAGE";
    }
}
