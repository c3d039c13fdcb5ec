/*
 * Each test builds a fresh Host on a temporary world and checks what a death undoes. Host.setBlock
 * and the WorldRewindManager record calls make up the loop's record. Plain level.setBlock goes
 * unrecorded, so it stands for checkpoint state or for side effects the rewind must handle itself.
 * die() expects the whole rewind within 20 ticks, and some tests act at tick 10, during the fade.
 */
package com.example.examplemod;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.simibubi.create.content.kinetics.base.KineticBlockEntity;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.file.Path;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.Items;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.BedBlock;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.ChestBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.BedPart;
import net.minecraft.world.level.block.state.properties.BlockStateProperties;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.level.material.Fluids;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.entity.player.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Jobs 1 to 5: a death rewinds blocks, block entities and players to the checkpoint of the loop. */
class RewindTest {
    /**
     * JUnit gives each test its own empty directory, so no saved loop record carries over between
     * tests.
     */
    @TempDir
    Path world;
    Host host;
    Level level;

    static final BlockPos A = new BlockPos(1, 64, 1), B = new BlockPos(2, 64, 1), DOOR = new BlockPos(3, 64, 1), BED = new BlockPos(5, 64, 1);

    @BeforeEach
    void start() {
        // Cleared before the Host is built so that static records and caps from the previous test
        // are gone.
        WorldRewindManager.reset();
        host = new Host(world);
        level = host.overworld;
    }

    /**
     * Damage of 100 kills from any health, and the assertions after die() expect the rewind to be
     * complete after these 20 ticks.
     */
    void die(ServerPlayer player) {
        player.hurt(player.damageSources().magic(), 100);
        host.tick(20);
    }

    @Test
    void blocksRevertOnDeath() {
        BlockState lower = Blocks.OAK_DOOR.defaultBlockState().setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.LOWER);
        level.setBlock(B, Blocks.STONE.defaultBlockState(), 3);
        level.setBlock(DOOR, lower, 3);
        level.setBlock(DOOR.above(), lower.setValue(BlockStateProperties.DOUBLE_BLOCK_HALF, DoubleBlockHalf.UPPER), 3);
        level.setBlock(A.below(), Blocks.WATER.defaultBlockState(), 3);
        BlockState foot = Blocks.RED_BED.defaultBlockState().setValue(BlockStateProperties.BED_PART, BedPart.FOOT);
        BlockState head = foot.setValue(BlockStateProperties.BED_PART, BedPart.HEAD);
        BlockPos headPos = BED.relative(BedBlock.getConnectedDirection(foot));
        level.setBlock(BED, foot, 3);
        level.setBlock(headPos, head, 3);
        ServerPlayer player = host.join(0, 64, 0);

        // Only the lower door half and the bed foot are recorded, yet the asserts expect both
        // halves back, so the rewind must restore each partner half itself.
        Host.setBlock(level, A, Blocks.STONE.defaultBlockState());
        Host.setBlock(level, B, Blocks.AIR.defaultBlockState());
        Host.setBlock(level, DOOR, Blocks.AIR.defaultBlockState());
        level.setBlock(DOOR.above(), Blocks.AIR.defaultBlockState(), 3); // the upper half goes with it, unrecorded
        Host.setBlock(level, BED, Blocks.AIR.defaultBlockState());
        level.setBlock(headPos, Blocks.AIR.defaultBlockState(), 3);
        die(player);

        assertTrue(player.isAlive());
        assertEquals(Blocks.AIR, level.getBlockState(A).getBlock());
        assertEquals(Blocks.STONE, level.getBlockState(B).getBlock());
        assertEquals(lower, level.getBlockState(DOOR));
        assertEquals(DoubleBlockHalf.UPPER, level.getBlockState(DOOR.above()).getValue(BlockStateProperties.DOUBLE_BLOCK_HALF));
        assertEquals(head, level.getBlockState(headPos));
        // Besides blocks, the rewind is expected to schedule a fluid tick for the water under A,
        // whose neighbour went from stone back to air.
        assertTrue(host.overworld.getFluidTicks().hasScheduledTick(A.below(), Fluids.WATER));
    }

    @Test
    void blockEntitiesRevertWithPinnedLoot() {
        level.setBlock(A, Blocks.CHEST.defaultBlockState(), 3);
        level.setBlock(B, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(A);
        chest.setItem(0, new ItemStack(Items.DIAMOND, 5));
        ((ChestBlockEntity) level.getBlockEntity(B)).setLootTable("minecraft:chests/simple_dungeon", 0);
        ServerPlayer player = host.join(0, 64, 0);

        Host.setBlock(level, A, Blocks.AIR.defaultBlockState()); // never touched, then broken
        WorldRewindManager.recordBlockEntityChange(level.getBlockEntity(B), level); // the woven BlockEntityMixin, at setChanged()
        die(player);

        // A's chest was never marked changed before the break, so its five diamonds return only if
        // the break captured its data.
        assertEquals(new ItemStack(Items.DIAMOND, 5), ((ChestBlockEntity) level.getBlockEntity(A)).getItem(0));
        // B was given seed 0, and a nonzero seed after the rewind means recording fixed a concrete
        // seed.
        assertNotEquals(0L, ((ChestBlockEntity) level.getBlockEntity(B)).getLootTableSeed());
    }

    @Test
    void capsWarnOnceAndStopRecording() {
        ServerPlayer player = host.join(0, 64, 0);
        // x = i % 1000 and z = i / 1000 give 600,000 distinct positions, exactly the block cap,
        // and the last one, i = 599,999, is (999, 0, 599), checked below.
        for (int i = 0; i < 600_000; i++) WorldRewindManager.recordChange(level, new BlockPos(i % 1000, 0, i / 1000), Blocks.STONE.defaultBlockState());
        for (int i = 0; i < 60_000; i++) {
            WorldRewindManager.recordTickingBlockEntity(new ChestBlockEntity(new BlockPos(i, 1, 0), Blocks.CHEST.defaultBlockState()), level);
        }
        level.setBlock(B, Blocks.CHEST.defaultBlockState(), 3);
        ChestBlockEntity chest = (ChestBlockEntity) level.getBlockEntity(B);
        chest.setItem(0, new ItemStack(Items.DIAMOND, 5));
        PrintStream err = System.err;
        ByteArrayOutputStream log = new ByteArrayOutputStream();
        // The cap warnings go to System.err, which is captured here and restored in finally.
        System.setErr(new PrintStream(log, true));
        try {
            for (int i = 0; i < 2; i++) {
                Host.setBlock(level, A, Blocks.STONE.defaultBlockState());
                WorldRewindManager.recordTickingBlockEntity(chest, level); // the woven TickingBlockEntityMixin
            }
        } finally {
            System.setErr(err);
        }
        // This change comes after the refused record, so the rewind has no snapshot that would
        // bring the diamonds back.
        chest.setItem(0, ItemStack.EMPTY);
        die(player);

        // With a limit of -1, split keeps trailing empty pieces, so the piece count minus one
        // counts every occurrence, even one at the log's end.
        assertEquals(1, log.toString().split("Reached the limit of 600000 tracked blocks", -1).length - 1);
        assertEquals(1, log.toString().split("Reached the limit of 60000 tracked machines", -1).length - 1);
        assertEquals(Blocks.STONE, level.getBlockState(new BlockPos(999, 0, 599)).getBlock());
        assertEquals(Blocks.STONE, level.getBlockState(A).getBlock());
        assertTrue(chest.getItem(0).isEmpty());
    }

    @Test
    void everyPlayerReturnsToItsCheckpoint() {
        ServerPlayer player = host.join(10, 64, 10);
        ServerPlayer other = host.join(-5, 70, 3);
        // Only other dies, yet player returns from the nether to x 10 and from 4 health to the 20
        // it joined with.
        player.teleportTo(host.nether, 1, 40, 1, 90, 0);
        player.setHealth(4);
        other.setPos(100, 64, 100);
        die(other);

        assertEquals(Level.OVERWORLD, player.level().dimension());
        assertEquals(10, player.getX());
        assertEquals(20, player.getHealth());
        assertEquals(-5, other.getX());
        assertEquals(70, other.getY());
    }

    @Test
    void sleptNightStartsNewLoop() {
        ServerPlayer player = host.join(0, 64, 0);
        Host.setBlock(level, A, Blocks.STONE.defaultBlockState());
        player.setPos(7, 64, 7);
        MobEffectInstance regeneration = new MobEffectInstance("minecraft:regeneration", 600);
        player.addEffect(regeneration);
        // The finished sleep takes a new checkpoint: A's stone, x 7 and regeneration stay, while
        // B, x 50 and poison are rolled back.
        NeoForge.EVENT_BUS.post(new SleepFinishedTimeEvent(host.overworld));
        Host.setBlock(level, B, Blocks.STONE.defaultBlockState());
        player.setPos(50, 64, 50);
        player.addEffect(new MobEffectInstance("minecraft:poison", 200)); // caught in the loop
        die(player);

        assertEquals(Blocks.STONE, level.getBlockState(A).getBlock());
        assertEquals(Blocks.AIR, level.getBlockState(B).getBlock());
        assertEquals(7, player.getX());
        assertEquals(List.of(regeneration), List.copyOf(player.getActiveEffects()));
    }

    /** The first server of the restart test, in a process of its own: a Create shaft is placed, then the server stops. */
    public static void main(String[] args) {
        // Run by loopSurvivesServerRestart in a separate JVM. The shaft goes in through
        // Host.setBlock, so it is recorded before the stop.
        Host host = new Host(Path.of(args[0]));
        host.join(0, 64, 0);
        Host.setBlock(host.overworld, A, KineticBlockEntity.SHAFT.defaultBlockState());
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(host.server));
    }

    @Test
    void loopSurvivesServerRestart() throws Exception {
        String java = Path.of(System.getProperty("java.home"), "bin", "java").toString();
        // The child runs main with this JVM's java binary and class path and shares its output
        // with the test.
        Process first = new ProcessBuilder(java, "-cp", System.getProperty("java.class.path"), RewindTest.class.getName(), world.toString())
                .inheritIO().start();
        assertEquals(0, first.waitFor());
        host = new Host(world); // the test's server starts on the world the first one left
        // The shaft is placed again, unrecorded, so A turns to air only if this Host loaded the
        // record the first process saved.
        host.overworld.setBlock(A, KineticBlockEntity.SHAFT.defaultBlockState(), 3);
        die(host.join(0, 64, 0));

        assertEquals(Blocks.AIR, host.overworld.getBlockState(A).getBlock());
    }

    @Test
    void serverStoppedDuringFadeRewindsBeforeTheSave() {
        ServerPlayer player = host.join(0, 64, 0);
        Host.setBlock(level, A, Blocks.STONE.defaultBlockState());
        player.hurt(player.damageSources().magic(), 100);
        // Ten ticks is still inside the fade, since die() needs 20.
        host.tick(10);
        // Stopping mid-fade rewinds at once, so the world that gets saved is the checkpoint.
        NeoForge.EVENT_BUS.post(new ServerStoppingEvent(host.server));
        assertEquals(Blocks.AIR, level.getBlockState(A).getBlock());

        host = new Host(world); // the next world in the same game has no fade of its own
        Host.setBlock(host.overworld, A, Blocks.STONE.defaultBlockState());
        // These 20 ticks would finish any pending rewind, so A staying stone shows that none
        // carried over.
        host.tick(20);
        assertEquals(Blocks.STONE, host.overworld.getBlockState(A).getBlock());
    }

    @Test
    void deathDuringFadeIsErasedWithoutSecondRewind() {
        ServerPlayer player = host.join(0, 64, 0);
        ServerPlayer other = host.join(5, 64, 5);
        player.hurt(player.damageSources().magic(), 100);
        host.tick(10);
        // Hit at tick 10 of the fade, other survives, and its death starts no rewind of its own.
        other.hurt(other.damageSources().magic(), 100);
        assertTrue(other.isAlive());
        host.tick(10);
        Host.setBlock(level, A, Blocks.STONE.defaultBlockState());
        // Any second rewind would have reverted A by now.
        host.tick(40);

        assertEquals(Blocks.STONE, level.getBlockState(A).getBlock());
    }

    @Test
    void playerWithoutCheckpointDiesAsUsual() {
        ServerPlayer player = host.join(0, 64, 0);
        // Without this persistent entry there is no checkpoint, so the death proceeds and nothing
        // is rewound.
        player.getPersistentData().remove("rbdCheckpoint");
        Host.setBlock(level, A, Blocks.STONE.defaultBlockState());
        die(player);

        assertFalse(player.isAlive());
        assertEquals(Blocks.STONE, level.getBlockState(A).getBlock());
    }
}
