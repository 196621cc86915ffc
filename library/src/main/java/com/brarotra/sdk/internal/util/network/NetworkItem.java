package com.brarotra.sdk.internal.util.network;

import java.io.Serializable;

/**
 * One network the device was seen on, as AppPrefs stores it.
 */
public class NetworkItem implements Serializable {
    private static final long serialVersionUID = 1L;
}
