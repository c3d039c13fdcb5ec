package com.example.examplemod;

import com.example.examplemod.client.TabooSceneClient;

import java.nio.file.Path;
import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.core.BlockPos;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.bus.api.BusBuilder;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.ModList;
import net.neoforged.neoforge.client.event.ClientTickEvent;
import net.neoforged.neoforge.client.event.RenderGuiEvent;
import net.neoforged.neoforge.client.event.ViewportEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;

/**
 * The host's part, as NeoForge and the game do it: loads the mod, starts a server with an overworld
 * and a nether in a world folder, and runs one client in the same JVM.
 */
public class Host {
    public final IEventBus modBus = BusBuilder.builder().build();
    public final MinecraftServer server;
    public final ServerLevel overworld;
    public final ServerLevel nether;
    public final Minecraft client = Minecraft.getInstance();
    public ViewportEvent.ComputeCameraAngles camera;
    public ViewportEvent.RenderFog fog;

    public Host(Path worldFolder, String... loadedMods) {
        // The mods named here count as loaded. With no arguments, no other mod is loaded.
        ModList.get().setLoaded(List.of(loadedMods));
        // The mod's config folder lives inside the world folder, so every test's temporary world
        // gets its own.
        new ReturnByDeath(modBus, new ModContainer(ReturnByDeath.MODID, worldFolder.resolve("config")));
        // FML's scan of @EventBusSubscriber classes.
        NeoForge.EVENT_BUS.register(TabooSceneClient.class);
        // Registered before any mod-bus event is posted, so the client handlers see the payload
        // and renderer registrations.
        modBus.register(ReturnByDeath.ClientModEvents.class);
        modBus.post(new RegisterPayloadHandlersEvent());

        server = new MinecraftServer(worldFolder);
        overworld = new ServerLevel(server, Level.OVERWORLD);
        nether = new ServerLevel(server, Level.NETHER);
        // Posted only after both levels exist, so started handlers can reach the overworld and the
        // nether.
        NeoForge.EVENT_BUS.post(new ServerStartedEvent(server));
        client.level = new ClientLevel(Level.OVERWORLD);
    }

    /** A player logs in at the given position; the first one is the client's own player. */
    public ServerPlayer join(double x, double y, double z) {
        ServerPlayer player = new ServerPlayer(server, overworld);
        player.setPos(x, y, z);
        // Checked before placeNewPlayer adds this player, so only the first player to join becomes
        // client.player.
        if (server.getPlayerList().getPlayers().isEmpty()) client.player = player;
        server.getPlayerList().placeNewPlayer(player);
        return player;
    }

    /** A block change in the game: the woven LevelMixin records the old state and block entity first. */
    public static void setBlock(Level level, BlockPos pos, BlockState state) {
        // The old state and block entity are read before level.setBlock overwrites them. Setting
        // the block first would record the new state as the old one.
        WorldRewindManager.recordChange(level, pos, level.getBlockState(pos));
        WorldRewindManager.recordBlockEntityChange(level.getBlockEntity(pos), level);
        level.setBlock(pos, state, 3);
    }

    /** Runs server ticks, each followed by a client tick and a frame. */
    public void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            // Order as in the game: the server tick, then the client reacts to it, then a frame
            // shows the result.
            server.tickServer();
            NeoForge.EVENT_BUS.post(new ClientTickEvent.Post());
            frame();
        }
    }

    /** A frame of the client's world, as the game renders it: the camera, the fog, then the HUD. Keeps the last camera and fog. */
    public void frame() {
        // With no client player there is nothing to draw, and camera and fog keep the events of
        // the last frame.
        if (client.player == null) return;
        // post returns the event, so tests can read the yaw and fog that the handlers left in it.
        camera = NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeCameraAngles(client.player.getYRot(), client.player.getXRot()));
        NeoForge.EVENT_BUS.post(new ViewportEvent.ComputeFogColor(0.5F, 0.7F, 1));
        fog = NeoForge.EVENT_BUS.post(new ViewportEvent.RenderFog(0, 192));
        NeoForge.EVENT_BUS.post(new RenderGuiEvent.Post(new GuiGraphics(427, 240), frozen -> 0));
    }
}
