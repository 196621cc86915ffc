package com.brarotra.sdk.internal.util.network;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * The networks AppPrefs keeps, in the order they were added.
 */
public class NetworkData implements Serializable {
    private static final long serialVersionUID = 1L;
    private final List<NetworkItem> items = new ArrayList<>();

    public void add(NetworkItem item) {
        items.add(item);
    }
}
