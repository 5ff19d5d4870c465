package org.teleal.cling.c.c;

/**
 * Stand-in for cling's UpnpResponse (UPnP library, not served): HTTP status of a UPnP call.
 */
public class i {
    private final int statusCode;
    private final String statusMessage;

    public i(int statusCode, String statusMessage) {
        this.statusCode = statusCode;
        this.statusMessage = statusMessage;
    }

    public int getStatusCode() {
        return statusCode;
    }

    @Override
    public String toString() {
        return "(UpnpResponse) " + statusCode + " " + statusMessage;
    }
}
