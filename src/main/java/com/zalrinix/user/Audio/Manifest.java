/*
 * Declares one custom permission name as a string constant under a nested permission class.
 */
package com.zalrinix.user.Audio;

public final class Manifest {
    public static final class permission {
        public static final String C2D_MESSAGE="com.zalrinix.user.Audio.permission.C2D_MESSAGE";
    }

}
