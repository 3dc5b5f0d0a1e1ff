package com.mivara.dancelog.event;

/**
 * 课程评论发表成功，评论列表要从第一页重新加载。
 */
public class AddCommentSucessEvent {
}
