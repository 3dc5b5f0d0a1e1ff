/*
 * Stand-in for the player view library com.example.playerlibrary (not served by any registry):
 * the kind of trouble a tip is about.
 */
package com.example.playerlibrary.tipsview;

public enum ErrorInfo {
    Normal,
    UnConnectInternet
}
