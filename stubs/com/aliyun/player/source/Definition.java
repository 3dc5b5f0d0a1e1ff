/*
 * Stand-in for the Aliyun player SDK (not served by any registry): definitions a VOD source may
 * ask for.
 */
package com.aliyun.player.source;

public enum Definition {
    DEFINITION_AUTO
}
