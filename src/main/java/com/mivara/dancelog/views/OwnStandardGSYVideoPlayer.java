/*
 * Empty class that declares no fields, methods or supertype.
 */
package com.mivara.dancelog.views;

public class OwnStandardGSYVideoPlayer {
}
