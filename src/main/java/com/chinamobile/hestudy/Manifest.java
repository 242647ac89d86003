/*
 * Declares the string name of the app's custom read permission.
 */
package com.chinamobile.hestudy;

public final class Manifest {
    public static final class permission {
        public static final String READ = "hestudy.provider.READ";
    }
}
