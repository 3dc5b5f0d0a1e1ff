/*
 * Stand-in for the player view library com.example.playerlibrary (not served by any registry):
 * the screen mode of the player view.
 */
package com.example.playerlibrary.util;

public enum AliyunScreenMode {
    Small,
    Full
}
