// Stand-in for Simulated's RopeStrandHolderBehavior: the id of the strand a holder binds.
package dev.simulated_team.simulated.content.blocks.rope;

import java.util.UUID;

public class RopeStrandHolderBehavior {
    public UUID attachedRopeID;
}
