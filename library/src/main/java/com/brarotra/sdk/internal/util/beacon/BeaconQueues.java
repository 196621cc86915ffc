package com.brarotra.sdk.internal.util.beacon;

import java.util.Collections;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;

/**
 * The beacons waiting to be sent, and those sent and not yet answered.
 */
public class BeaconQueues {
    public BlockingQueue<Beacon> pending = new LinkedBlockingQueue<>();
    public final Set<Beacon> inFlight = Collections.newSetFromMap(new ConcurrentHashMap<Beacon, Boolean>());
}
