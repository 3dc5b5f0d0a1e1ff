/*
 * Declares UserHeadAdapter as an empty class with no supertype or members.
 */
package com.mivara.dancelog.ui_kt.adpter

class UserHeadAdapter
