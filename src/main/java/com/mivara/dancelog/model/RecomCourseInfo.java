package com.mivara.dancelog.model;

/**
 * 首页推荐课程（目前只声明，未读取）
 */
public class RecomCourseInfo {

}
