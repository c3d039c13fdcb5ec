// Stand-in for Create's KineticNetwork: the members and sources of one network, with their speeds.
package com.simibubi.create.content.kinetics;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import java.util.HashMap;
import java.util.Map;

public class KineticNetwork {
    public final Map<KineticBlockEntity, Float> members = new HashMap<>(), sources = new HashMap<>();
}
