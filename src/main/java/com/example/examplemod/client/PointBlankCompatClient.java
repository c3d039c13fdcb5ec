package com.example.examplemod.client;

import com.example.examplemod.ReturnByDeath;

import java.lang.reflect.Field;
import java.util.Map;

/**
 * Point Blank compatibility: on a rewind, clear its cached client-side gun states.
 *
 * <p>The player is teleported back rather than reconnecting, so Point Blank's client keeps its
 * cached {@code GunClientState} maps. They are cleared here via reflection; if Point Blank is not
 * installed this class stays inert.
 */
public final class PointBlankCompatClient {

    private static final String GUN_CLIENT_STATE = "com.vicmatskiv.pointblank.client.GunClientState";
    // Static map fields of GunClientState that are emptied on a rewind:
    //   localSlotStates / noSlotStates — slot-keyed GunClientState.
    //   statesById                     — per-weapon GunClientState.
    private static final String[] STATE_MAPS = {
            "localSlotStates", "noSlotStates", "statesById"
    };

    /**
     * null means not checked yet, true means the class was found, and false means absent or
     * failed, after which every call returns at once.
     */
    private static Boolean present;

    private PointBlankCompatClient() {}

    /** Called from {@link RewindClient#onRewind()} (client thread). No-op if Point Blank is absent. */
    public static void onRewind() {
        if (present != null && !present) return;
        try {
            Class<?> stateClass = Class.forName(GUN_CLIENT_STATE);
            present = true;
            for (String name : STATE_MAPS) {
                try {
                    // Fields are looked up again on every call; only the presence result is
                    // remembered.
                    Field f = stateClass.getDeclaredField(name);
                    f.setAccessible(true);
                    Object value = f.get(null); // all relevant fields are static
                    // A null or non-Map value is left untouched.
                    if (value instanceof Map<?, ?> map) map.clear();
                } catch (NoSuchFieldException ignored) {
                    // Field absent in this Point Blank version — skip it, the rest are still cleared.
                }
            }
        } catch (ClassNotFoundException e) {
            present = false; // Point Blank not installed — stay inert from now on.
        } catch (Throwable t) {
            // Any other failure also disables the reset for the rest of the session, so this
            // warning is logged at most once.
            present = false;
            ReturnByDeath.LOGGER.warn("[RBD] Point Blank: could not reset cached gun states: {}", t.toString());
        }
    }
}
