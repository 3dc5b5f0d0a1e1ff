/*
 * Stand-in for Cling's UPnP response status (org.fourthline.cling.model.message.UpnpResponse, not
 * served by any registry): the HTTP status a device answered with.
 */
package org.fourthline.cling.model.message;

public class UpnpResponse {

    private final int statusCode;
    private final String statusMessage;

    public UpnpResponse(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public String getResponseDetails() {
        return "(HTTP " + statusCode + ") " + statusMessage;
    }
}
