/*
 * Stand-in for the MSA device-identifier SDK (com.bun.miitmdid), a vendor SDK that no registry
 * serves. It answers as a device that gives out no advertising id.
 */
package com.bun.miitmdid.interfaces;

public interface IdSupplier {
    boolean isSupported();

    String getOAID();

    String getVAID();

    String getAAID();
}
