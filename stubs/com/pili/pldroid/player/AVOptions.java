/*
 * Stand-in for the PLDroid player SDK (not served by any registry): player options. The app only
 * creates one.
 */
package com.pili.pldroid.player;

public class AVOptions {
}
