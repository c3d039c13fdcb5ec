/*
 * Server-side tests checking that other mods' state follows the rewind, each on a fresh host with
 * the listed mods loaded. Each test builds some state, lets a player join or places one so a
 * checkpoint is taken, then changes the world or the player's mod data. It then kills the player
 * through die and checks what the rewind restored or removed. The static change log is reset
 * before each test because it outlives any host.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.example.examplemod.compat.TwilightConquest;
import com.example.examplemod.compat.impl.CreateNuclearSnapshot;
import com.simibubi.create.content.contraptions.AbstractContraptionEntity;
import com.simibubi.create.content.kinetics.base.GeneratingKineticBlockEntity;
import com.simibubi.create.content.kinetics.base.KineticBlockEntity;
import de.maxhenkel.corpse.entities.CorpseEntity;
import dev.ftb.mods.ftbquests.quest.ServerQuestFile;
import dev.ftb.mods.ftbquests.quest.TeamData;
import dev.ryanhcode.sable.api.sublevel.SubLevelContainer;
import dev.ryanhcode.sable.sublevel.ServerSubLevel;
import dev.simulated_team.simulated.content.blocks.rope.RopeStrandHolderBlockEntity;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerLevelRopeManager;
import dev.simulated_team.simulated.content.blocks.rope.strand.server.ServerRopeStrand;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtAccounter;
import net.minecraft.nbt.NbtIo;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.levelgen.structure.Structure;
import net.minecraft.world.phys.Vec3;
import net.nuclearteam.createnuclear.content.explosion.NuclearExplosionEntity;
import net.nuclearteam.createnuclear.infrastructure.worldgen.biome.BiomeIrradiationService;
import net.nuclearteam.createnuclear.infrastructure.worldgen.biome.PersistentIrradiatedZones;
import net.thebrokenscript.api.ext.PlayerExt;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;
import top.theillusivec4.curios.api.CuriosApi;
import twilightforest.world.components.structures.start.TFStructureStart;
import yesman.epicfight.world.capabilities.EpicFightCapabilities;
import yesman.epicfight.world.capabilities.entitypatch.player.ServerPlayerPatch;

/** Jobs 6 and 7: the other mods' state follows the rewind. */
class CompatTest {
    /**
     * Temporary folder used as the world directory of each host.
     */
    @TempDir
    Path world;
    Host host;
    ServerLevel level;

    /**
     * Four positions in a row along x, at height 64.
     */
    static final BlockPos A = new BlockPos(0, 64, 0), B = new BlockPos(1, 64, 0), C = new BlockPos(2, 64, 0), D = new BlockPos(3, 64, 0);

    @BeforeEach
    void start() {
        WorldRewindManager.reset();
        // The host is given the mod ids it should treat as loaded, so the matching providers
        // apply.
        host = new Host(world, "lootr", "thebrokenscript", "sable", "curios", "ftbquests", "epicfight", "corpse");
        level = host.overworld;
    }

    void die(ServerPlayer player) {
        // 100 magic damage is lethal at default health, and the 20 ticks let the fade run out so
        // the rewind happens.
        player.hurt(player.damageSources().magic(), 100);
        host.tick(20);
    }

    <T extends Entity> T spawn(T entity, BlockPos at) {
        // Centres the entity on the block.
        entity.setPos(at.getX() + 0.5, at.getY(), at.getZ() + 0.5);
        level.addFreshEntity(entity);
        return entity;
    }

    @Test
    void createNetworksRebuiltAndLeftoversRemoved() {
        // A motor and two shafts in a row, placed before the player joins.
        level.setBlock(A, GeneratingKineticBlockEntity.MOTOR.defaultBlockState(), 3);
        level.setBlock(B, KineticBlockEntity.SHAFT.defaultBlockState(), 3);
        level.setBlock(C, KineticBlockEntity.SHAFT.defaultBlockState(), 3);
        ((GeneratingKineticBlockEntity) level.getBlockEntity(A)).updateGeneratedRotation();
        // Joining takes the first-login checkpoint.
        ServerPlayer player = host.join(0, 80, 0);

        // The motor and the far shaft are broken and come back holding their saved speed; the middle shaft stays.
        Host.setBlock(level, A, Blocks.AIR.defaultBlockState());
        Host.setBlock(level, C, Blocks.AIR.defaultBlockState());
        // A contraption over the broken far shaft and an explosion entity beside it, both created
        // after the checkpoint.
        Entity contraption = spawn(AbstractContraptionEntity.TYPE.create(level), C);
        Entity blast = spawn(NuclearExplosionEntity.TYPE.create(level), D);
        die(player);

        var motor = (KineticBlockEntity) level.getBlockEntity(A);
        var far = (KineticBlockEntity) level.getBlockEntity(C);
        // The restored blocks must be rejoined: all three share the motor's network, and the far
        // shaft gets its speed of 16 back.
        assertNotNull(motor.network);
        assertEquals(motor.network, ((KineticBlockEntity) level.getBlockEntity(B)).network);
        assertEquals(motor.network, far.network);
        assertEquals(16, far.speed);
        assertTrue(contraption.isRemoved() && blast.isRemoved());

        // With the switch off, a contraption over a block broken after the checkpoint must survive
        // the rewind.
        ModConfig.REMOVE_ORPHAN_CONTRAPTIONS.set(false);
        Host.setBlock(level, B, Blocks.AIR.defaultBlockState());
        Entity kept = spawn(AbstractContraptionEntity.TYPE.create(level), B);
        die(player);
        assertFalse(kept.isRemoved());
    }

    @Test
    void twilightConquestUndone() {
        Structure lich = new Structure();
        // A structure start placed in chunk (2, 3).
        TFStructureStart start = new TFStructureStart(lich, new ChunkPos(2, 3));
        level.getChunk(2, 3).setStartForStructure(lich, start);
        ServerPlayer player = host.join(0, 64, 0);

        TwilightConquest.record(start, start.isConquered(), level); // the woven TwilightConquestMixin
        // The structure is conquered after its prior state was recorded, so the rewind must undo
        // it.
        start.setConquered(true, level);
        die(player);

        assertFalse(start.isConquered());
    }

    @Test
    void orphanedRopeRemovedBoundRopeKept() {
        // Holders at C and D, bound by a strand, placed before the player joins.
        level.setBlock(C, RopeStrandHolderBlockEntity.HOLDER.defaultBlockState(), 3);
        level.setBlock(D, RopeStrandHolderBlockEntity.HOLDER.defaultBlockState(), 3);
        ServerLevelRopeManager ropes = ServerLevelRopeManager.getOrCreate(level);
        ServerRopeStrand bound = ropes.addStrand(C, D);
        ServerPlayer player = host.join(0, 64, 0);

        // After the checkpoint: new holders at A and B with a strand between them, and the holder
        // at C removed.
        Host.setBlock(level, A, RopeStrandHolderBlockEntity.HOLDER.defaultBlockState());
        Host.setBlock(level, B, RopeStrandHolderBlockEntity.HOLDER.defaultBlockState());
        ropes.addStrand(A, B);
        Host.setBlock(level, C, Blocks.AIR.defaultBlockState());
        die(player);

        // Only the strand from before the checkpoint remains. The A–B strand is gone once its
        // holders revert, while C is restored and its strand kept.
        assertEquals(List.of(bound), List.copyOf(ropes.getAllStrands()));
    }

    @Test
    void storageProvidersRestoreTheCheckpoint() throws Exception {
        // A saved-data file in the world's data folder, with opened = 1 at checkpoint time.
        Path dat = world.resolve("data/lootr.dat");
        Files.createDirectories(dat.getParent());
        CompoundTag saved = new CompoundTag();
        saved.putInt("opened", 1);
        NbtIo.writeCompressed(saved, dat);
        // The player is built and filled before placeNewPlayer, so the login checkpoint captures
        // all of this state.
        ServerPlayer player = new ServerPlayer(host.server, level);
        UUID id = player.getUUID();
        ChunkPos chunk = new ChunkPos(1, 1);
        ServerSubLevel kept = new ServerSubLevel(UUID.randomUUID(), new Vec3(1, 2, 3));
        var subLevels = SubLevelContainer.getContainer(level).getAllSubLevels();
        subLevels.add(kept);
        Map<String, ItemStack> curios = CuriosApi.getCuriosInventory(player).get().equipped();
        curios.put("ring", new ItemStack(Items.DIAMOND, 1));
        TeamData quests = ServerQuestFile.INSTANCE.getOrCreateTeamData(player);
        quests.progress.put("kill_lich", 1L);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        patch.setStamina(7);
        CorpseEntity oldCorpse = spawn(new CorpseEntity(level, id), A);
        PlayerExt.INSTANCE.vars.put(id, saved);
        host.server.getPlayerList().placeNewPlayer(player);

        // Everything changed from here on comes after the checkpoint.
        saved.putInt("opened", 5);
        NbtIo.writeCompressed(saved, dat);
        BiomeIrradiationService.irradiateArea(level, new BlockPos(chunk.getMiddleBlockX(), 64, chunk.getMiddleBlockZ()));
        subLevels.add(new ServerSubLevel(UUID.randomUUID(), Vec3.ZERO));
        kept.position = Vec3.ZERO;
        curios.put("ring", new ItemStack(Items.APPLE, 1));
        quests.progress.put("kill_lich", 3L);
        patch.setStamina(2);
        CorpseEntity newCorpse = spawn(new CorpseEntity(level, id), B);
        newCorpse.getDeath().getMainInventory().set(0, new ItemStack(Items.DIAMOND, 9));
        die(player);

        // After the rewind, the file is back to 1 and the irradiated chunk is gone with its biome
        // back to plains. Only the kept sub-level remains, at its old y of 2; the ring is a
        // diamond again, progress is 1 and stamina is 7.
        assertEquals(1, NbtIo.readCompressed(dat, NbtAccounter.unlimitedHeap()).getInt("opened"));
        assertFalse(PersistentIrradiatedZones.get(level).containsChunk(chunk));
        assertEquals("minecraft:plains", level.getChunk(chunk.x, chunk.z).biome);
        assertEquals(1, subLevels.size());
        assertEquals(kept.getUniqueId(), subLevels.get(0).getUniqueId());
        assertEquals(2, subLevels.get(0).position.y);
        assertEquals(Items.DIAMOND, curios.get("ring").getItem());
        assertEquals(1L, quests.progress.get("kill_lich"));
        assertEquals(7, patch.getStamina());
        // The corpse made after the checkpoint is emptied and removed, while the earlier one
        // stays.
        assertTrue(newCorpse.isRemoved() && newCorpse.getDeath().getMainInventory().get(0).isEmpty());
        assertFalse(oldCorpse.isRemoved());
        assertEquals(saved, PlayerExt.INSTANCE.clientVars.get(id));
    }

    @Test
    void irradiationOfAnotherDimensionIsKept() {
        ServerPlayer player = new ServerPlayer(host.server, host.nether);
        // The snapshot is captured while the player is in the nether.
        CompoundTag captured = new CreateNuclearSnapshot().capture(player);
        player.teleportTo(level, 0, 64, 0, 0, 0);
        BiomeIrradiationService.irradiateArea(level, B);
        // Restore runs after the player moves to the overworld and B's area there is irradiated.
        new CreateNuclearSnapshot().restore(player, captured);

        // The overworld irradiation stays, because the snapshot was taken in another dimension.
        assertTrue(PersistentIrradiatedZones.get(level).containsChunk(new ChunkPos(B)));
    }

    @Test
    void switchedOffProviderIsSkipped() throws Exception {
        Files.createDirectories(world.resolve("config"));
        // The config file is written before the host starts, switching the provider off by name.
        Files.writeString(world.resolve("config/returnbydeath-common.toml"), "disabledCompat = [\"EpicFight\"]\n");
        host = new Host(world, "epicfight");
        level = host.overworld;
        ServerPlayer player = new ServerPlayer(host.server, level);
        ServerPlayerPatch patch = EpicFightCapabilities.getEntityPatch(player, ServerPlayerPatch.class);
        patch.setStamina(7);
        host.server.getPlayerList().placeNewPlayer(player);
        patch.setStamina(2);
        die(player);

        // Stamina stays at 2, the value set after the checkpoint, because the provider was
        // skipped.
        assertEquals(2, patch.getStamina());
    }
}
