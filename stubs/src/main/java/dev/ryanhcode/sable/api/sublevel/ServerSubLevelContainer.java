// Stand-in for Sable's ServerSubLevelContainer: the loaded sub-levels and those in unloaded storage.
package dev.ryanhcode.sable.api.sublevel;

import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.ryanhcode.sable.sublevel.storage.holding.SubLevelHoldingChunkMap;
import java.util.List;

public class ServerSubLevelContainer extends SubLevelContainer {
    private final SubLevelHoldingChunkMap holding = new SubLevelHoldingChunkMap();

    public List<ServerSubLevel> getAllSubLevels() { return subLevels; }

    public SubLevelHoldingChunkMap getHoldingChunkMap() { return holding; }
}
