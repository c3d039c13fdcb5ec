// Stand-in for Point Blank's GunClientState: client-side gun states, cached in three static maps.
package com.vicmatskiv.pointblank.client;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class GunClientState {
    public static final Map<Integer, GunClientState> localSlotStates = new HashMap<>();
    public static final Map<UUID, GunClientState> noSlotStates = new HashMap<>();
    public static final Map<UUID, GunClientState> statesById = new HashMap<>();

    public GunClientState(UUID id, int slot) {
        statesById.put(id, this);
        if (slot >= 0) localSlotStates.put(slot, this);
        else noSlotStates.put(id, this);
    }
}
