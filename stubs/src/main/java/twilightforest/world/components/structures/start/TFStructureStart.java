// Stand-in for Twilight Forest's TFStructureStart: a landmark start that keeps whether it was conquered.
package twilightforest.world.components.structures.start;

import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.LevelAccessor;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.level.levelgen.structure.StructureStart;

public class TFStructureStart extends StructureStart {
    private boolean conquered;

    public TFStructureStart(Structure structure, ChunkPos pos) { super(structure, pos); }

    public boolean isConquered() { return conquered; }

    public void setConquered(boolean conquered, LevelAccessor level) { this.conquered = conquered; }
}
