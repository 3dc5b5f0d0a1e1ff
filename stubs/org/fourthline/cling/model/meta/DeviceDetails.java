/*
 * Stand-in for Cling's device details (org.fourthline.cling, not served by any registry): the
 * name a device shows to people.
 */
package org.fourthline.cling.model.meta;

public class DeviceDetails {

    private final String friendlyName;

    public DeviceDetails(String friendlyName) {
        this.friendlyName = friendlyName;
    }

    public String getFriendlyName() {
        return friendlyName;
    }
}
