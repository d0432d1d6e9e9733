/*
 * Holds the package-scoped C2D_MESSAGE permission name as a string constant.
 */
package com.tallavel.voicerecorder;

public final class Manifest {

    public final static class permission {
        public final static String C2D_MESSAGE = "com.tallavel.voicerecorder.permission.C2D_MESSAGE";
    }
}
