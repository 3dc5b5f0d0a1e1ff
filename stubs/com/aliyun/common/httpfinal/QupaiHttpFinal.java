/*
 * Stand-in for the Aliyun short-video SDK's HTTP set-up (not served by any registry): the SDK's
 * own network client is not used by these stand-ins, so initialising it only takes the call.
 */
package com.aliyun.common.httpfinal;

public class QupaiHttpFinal {
    private static final QupaiHttpFinal INSTANCE = new QupaiHttpFinal();

    public static QupaiHttpFinal getInstance() {
        return INSTANCE;
    }

    public void initOkHttpFinal() {
    }
}
