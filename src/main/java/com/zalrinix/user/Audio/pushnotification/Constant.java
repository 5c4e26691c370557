/*
 * Holds a single static token string, null until something assigns it.
 */
package com.zalrinix.user.Audio.pushnotification;

public class Constant {
    public static String token;
}
