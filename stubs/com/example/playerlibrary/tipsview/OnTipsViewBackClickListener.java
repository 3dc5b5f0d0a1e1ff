/*
 * Stand-in for the player view library com.example.playerlibrary (not served by any registry):
 * told when the back button of the tips overlay is tapped.
 */
package com.example.playerlibrary.tipsview;

public interface OnTipsViewBackClickListener {
    void onBackClick();
}
