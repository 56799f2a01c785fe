/*
 * Holds the package's C2D_MESSAGE permission name as one string constant.
 */
package com.brivivo.freeiqtest;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.brivivo.freeiqtest.permission.C2D_MESSAGE";
    }
}
