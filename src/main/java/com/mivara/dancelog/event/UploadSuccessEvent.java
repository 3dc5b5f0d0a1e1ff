package com.mivara.dancelog.event;

/**
 * 作业上传成功，作业列表重新加载。
 */
public class UploadSuccessEvent {
}
