package com.mivara.dancelog.event;

/**
 * 知识库列表的刷新通知。
 */
public class KnowledgeEvent {
}
