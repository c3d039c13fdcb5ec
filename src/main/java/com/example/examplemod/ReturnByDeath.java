/*
 * Ties the rewind together on the server and the client. A player's death is cancelled when that
 * player has a checkpoint: the player is healed, every client is sent a black-out, and a static
 * counter counts the fade down. When the counter reaches zero, the world is rewound. Each player
 * with a checkpoint is then reloaded from it, moved to its saved dimension and given back its mod
 * storage, and is told of the rewind. Checkpoints live in each player's persistent data; they are
 * taken at first login and, for every online player, when a night is slept through. Speaking the
 * taboo in chat cancels the message and spawns a hand entity whose stage is also sent to the
 * client.
 */
package com.example.examplemod;

import com.example.examplemod.client.FallDeathScreen;
import com.example.examplemod.client.RewindClient;
import com.example.examplemod.client.TabooSceneClient;
import com.example.examplemod.client.UnseenHandModel;
import com.example.examplemod.client.UnseenHandRenderer;
import com.example.examplemod.compat.StorageSnapshotRegistry;
import com.mojang.logging.LogUtils;

import io.netty.buffer.ByteBuf;

import java.util.Locale;

import net.minecraft.client.Minecraft;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.codec.ByteBufCodecs;
import net.minecraft.network.codec.StreamCodec;
import net.minecraft.network.protocol.common.custom.CustomPacketPayload;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.sounds.SoundEvent;
import net.minecraft.world.damagesource.DamageTypes;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.MobCategory;
import net.minecraft.world.phys.Vec3;
import net.neoforged.api.distmarker.Dist;
import net.neoforged.bus.api.IEventBus;
import net.neoforged.bus.api.SubscribeEvent;
import net.neoforged.fml.ModContainer;
import net.neoforged.fml.common.EventBusSubscriber;
import net.neoforged.fml.common.Mod;
import net.neoforged.neoforge.client.event.EntityRenderersEvent;
import net.neoforged.neoforge.common.NeoForge;
import net.neoforged.neoforge.event.ServerChatEvent;
import net.neoforged.neoforge.event.entity.living.LivingDeathEvent;
import net.neoforged.neoforge.event.entity.player.PlayerEvent;
import net.neoforged.neoforge.event.entity.player.SleepFinishedTimeEvent;
import net.neoforged.neoforge.event.server.ServerStartedEvent;
import net.neoforged.neoforge.event.server.ServerStoppingEvent;
import net.neoforged.neoforge.event.tick.ServerTickEvent;
import net.neoforged.neoforge.network.PacketDistributor;
import net.neoforged.neoforge.network.event.RegisterPayloadHandlersEvent;
import net.neoforged.neoforge.network.registration.PayloadRegistrar;
import net.neoforged.neoforge.registries.DeferredHolder;
import net.neoforged.neoforge.registries.DeferredRegister;

import org.slf4j.Logger;

/**
 * Return by Death: a player's death sends the world and every player back to the last checkpoint.
 * Checkpoints are taken at a player's first login and whenever the night is slept through.
 */
@Mod(ReturnByDeath.MODID)
public class ReturnByDeath {

    public static final String MODID = "returnbydeath";
    public static final Logger LOGGER = LogUtils.getLogger();

    /**
     * Registered on the mod bus in the constructor; the holders below resolve only after that
     * registration has run.
     */
    private static final DeferredRegister<SoundEvent> SOUNDS = DeferredRegister.create(Registries.SOUND_EVENT, MODID);
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_FALL_VOICE = sound("witch_fall_voice");
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_FALL_VOICE_EN = sound("witch_fall_voice_en");
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_TABOO_SCENE = sound("witch_taboo_scene");
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_HEARTBEAT = sound("witch_heartbeat");
    public static final DeferredHolder<SoundEvent, SoundEvent> AISHITERU = sound("aishiteru");
    public static final DeferredHolder<SoundEvent, SoundEvent> WITCH_FALL_CRUSH = sound("witch_fall_crush");
    public static final DeferredHolder<SoundEvent, SoundEvent> RETURN_BY_DEATH = sound("return_by_death");

    private static final DeferredRegister<EntityType<?>> ENTITY_TYPES = DeferredRegister.create(Registries.ENTITY_TYPE, MODID);
    /**
     * A MISC entity 0.5 by 0.5 blocks in size; the builder's id string matches the registry name.
     */
    public static final DeferredHolder<EntityType<?>, EntityType<UnseenHandEntity>> UNSEEN_HAND = ENTITY_TYPES.register("unseen_hand",
            () -> EntityType.Builder.<UnseenHandEntity>of(UnseenHandEntity::new, MobCategory.MISC).sized(0.5F, 0.5F).build("unseen_hand"));

    /** Persistent-data keys: the player's checkpoint, and how often it has spoken of the taboo. */
    private static final String CHECKPOINT = "rbdCheckpoint";
    private static final String TABOO_COUNT = "rbdTabooCount";

    /** Server ticks between a death and the rewind, while the screens are black. */
    private static final int FADE_TICKS = 20;
    /** Ticks left of the running death fade; -1 when none runs. */
    private static int fade = -1;

    /**
     * Registers the sounds, the entity type, the common config and the payload handler on the mod
     * bus, then the static handlers of this class on the game bus.
     */
    public ReturnByDeath(IEventBus modBus, ModContainer container) {
        SOUNDS.register(modBus);
        ENTITY_TYPES.register(modBus);
        container.registerConfig(net.neoforged.fml.config.ModConfig.Type.COMMON, ModConfig.SPEC);
        modBus.addListener(RegisterPayloadHandlersEvent.class, ReturnByDeath::registerPayloads);
        // Passing the class rather than an instance subscribes only its static @SubscribeEvent
        // methods.
        NeoForge.EVENT_BUS.register(ReturnByDeath.class);
    }

    private static DeferredHolder<SoundEvent, SoundEvent> sound(String name) {
        // Each event's id is the mod namespace plus the given name, for example
        // returnbydeath:aishiteru.
        return SOUNDS.register(name, () -> SoundEvent.createVariableRangeEvent(ResourceLocation.fromNamespaceAndPath(MODID, name)));
    }

    // ──────────────────────────────────────────────────────────────────────────
    //  SERVER
    // ──────────────────────────────────────────────────────────────────────────

    @SubscribeEvent
    public static void onServerStarted(ServerStartedEvent event) {
        // The snapshot providers are set up before the saved rewind data is loaded.
        StorageSnapshotRegistry.init();
        WorldRewindManager.loadFromDisk(event.getServer());
    }

    @SubscribeEvent
    public static void onServerStopping(ServerStoppingEvent event) {
        if (fade >= 0) { // the server stops during a death fade: its rewind comes before the save
            // Setting the counter to 1 makes the next decrement reach 0, so the hand-built tick
            // below runs the rewind at once; its time check always answers false.
            fade = 1;
            onServerTick(new ServerTickEvent.Post(() -> false, event.getServer()));
        }
        // Saving comes after any pending rewind, so the disk holds the rewound state.
        WorldRewindManager.saveToDisk(event.getServer());
    }

    @SubscribeEvent
    public static void onLogin(PlayerEvent.PlayerLoggedInEvent event) {
        // Only a player with no checkpoint yet gets one here, so logging out and back in does not
        // move the start of the loop.
        if (event.getEntity() instanceof ServerPlayer player && !player.getPersistentData().contains(CHECKPOINT)) {
            checkpoint(player);
        }
    }

    /** The night was slept through: a new loop starts from here. */
    @SubscribeEvent
    public static void onSleepFinished(SleepFinishedTimeEvent event) {
        // Client levels are ignored, so the reset and the checkpoints happen only on the server.
        if (!(event.getLevel() instanceof ServerLevel level)) return;
        // The change log restarts before the new checkpoints are taken, so a later rewind goes
        // back only to this moment. Players who are offline keep their older checkpoint.
        WorldRewindManager.reset();
        for (ServerPlayer player : level.getServer().getPlayerList().getPlayers()) checkpoint(player);
    }

    /** Keeps the player's state, dimension and storage snapshots in its persistent data. */
    private static void checkpoint(ServerPlayer player) {
        CompoundTag tag = player.saveWithoutId(new CompoundTag());
        // The persistent data is saved under this key and holds the previous checkpoint. Dropping
        // it stops each checkpoint from nesting the one before it and growing every night.
        tag.remove("NeoForgeData");
        // The dimension is stored as text, for example "minecraft:the_nether", and parsed back on
        // rewind.
        tag.putString("dim", player.level().dimension().location().toString());
        tag.put("storage", StorageSnapshotRegistry.captureAll(player));
        player.getPersistentData().put(CHECKPOINT, tag);
    }

    @SubscribeEvent
    public static void onDeath(LivingDeathEvent event) {
        if (!(event.getEntity() instanceof ServerPlayer player)) return;
        // With no fade running, a player who never got a checkpoint dies normally. During a fade,
        // every server player's death is cancelled, checkpoint or not.
        if (fade < 0 && !player.getPersistentData().contains(CHECKPOINT)) return;
        event.setCanceled(true);
        // Full health keeps the player alive until the rewind reloads the saved state.
        player.setHealth(player.getMaxHealth());
        if (fade >= 0) return; // already fading: this death is erased with the rest

        fade = FADE_TICKS;
        // Only fall damage picks the fall screen, and only for the dying player. For example, if A
        // falls, A gets BlackOut(true) and everyone else gets BlackOut(false).
        boolean fall = event.getSource().is(DamageTypes.FALL);
        for (ServerPlayer p : player.server.getPlayerList().getPlayers()) {
            PacketDistributor.sendToPlayer(p, new BlackOut(fall && p == player));
        }
    }

    @SubscribeEvent
    public static void onServerTick(ServerTickEvent.Post event) {
        // Returns while no fade runs or ticks remain. From 20, the decrements give 19, 18 and so
        // on, and the twentieth post-tick reaches 0 and falls through.
        if (fade < 0 || --fade > 0) return;
        // The counter is cleared first, so this branch runs only once per fade.
        fade = -1;

        MinecraftServer server = event.getServer();
        // The world rewind runs on the overworld before any player is reloaded.
        WorldRewindManager.rewind(server.overworld());
        for (ServerPlayer player : server.getPlayerList().getPlayers()) {
            // getCompound returns an empty tag when the key is absent, so players with no
            // checkpoint are skipped.
            CompoundTag tag = player.getPersistentData().getCompound(CHECKPOINT);
            if (tag.isEmpty()) continue;
            player.removeAllEffects(); // loading adds the saved effects to those caught in the loop
            player.load(tag);
            // When the server has no level for the saved dimension id, the player goes to the
            // overworld instead.
            ServerLevel level = server.getLevel(ResourceKey.create(Registries.DIMENSION, ResourceLocation.parse(tag.getString("dim"))));
            // load restores the coordinates and rotation but not the level, so the teleport reuses
            // those loaded values to place the player in the right level.
            player.teleportTo(level == null ? server.overworld() : level,
                    player.getX(), player.getY(), player.getZ(), player.getYRot(), player.getXRot());
            // Mod storage is put back after load and the teleport, so each provider works on the
            // restored player in its checkpoint dimension.
            StorageSnapshotRegistry.restoreAll(player, tag.getCompound("storage"));
            // Only players that were actually reloaded are told of the rewind.
            PacketDistributor.sendToPlayer(player, new Rewind());
        }
    }

    /** Speaking of Return by Death: the message never leaves, and the Witch's hand comes. */
    @SubscribeEvent
    public static void onChat(ServerChatEvent event) {
        // Lower-casing with Locale.ROOT makes the match ignore case in the same way under any
        // default locale.
        String text = event.getRawText().toLowerCase(Locale.ROOT);
        // Either phrase anywhere in the message sets off the scene.
        if (!text.contains("return by death") && !text.contains("死に戻り")) return;
        // Cancelling the event keeps the message from being broadcast.
        event.setCanceled(true);

        ServerPlayer player = event.getPlayer();
        // getInt returns 0 when the key is absent, so the first offence counts as 1. Nothing here
        // ever resets the count.
        int offences = player.getPersistentData().getInt(TABOO_COUNT) + 1;
        player.getPersistentData().putInt(TABOO_COUNT, offences);
        // The first offence is stage 1 and every later one is stage 2, the stage in which the
        // hand's tick deals the fatal damage when the scene ends.
        int stage = offences == 1 ? 1 : 2;
        PacketDistributor.sendToPlayer(player, new TabooScene(stage));

        UnseenHandEntity hand = new UnseenHandEntity(player.level(), player, stage);
        // The hand appears three blocks ahead of the player's eyes, along the look direction.
        Vec3 at = player.getEyePosition().add(player.getLookAngle().scale(3));
        hand.setPos(at.x, at.y, at.z);
        player.level().addFreshEntity(hand);
    }

    // ──────────────────────────────────────────────────────────────────────────
    //  PAYLOADS (server to client)
    // ──────────────────────────────────────────────────────────────────────────

    /** The screen goes black for the death fade; {@code fall} on the client of a player who fell. */
    public record BlackOut(boolean fall) implements CustomPacketPayload {
        public static final Type<BlackOut> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MODID, "black_out"));
        /**
         * A single boolean on the wire, mapped to and from the record.
         */
        static final StreamCodec<ByteBuf, BlackOut> CODEC = ByteBufCodecs.BOOL.map(BlackOut::new, BlackOut::fall);

        @Override
        public Type<BlackOut> type() {
            return TYPE;
        }
    }

    /** The world has been rewound. */
    public record Rewind() implements CustomPacketPayload {
        public static final Type<Rewind> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MODID, "rewind"));
        /**
         * No bytes are written, and decoding always yields a new empty Rewind.
         */
        static final StreamCodec<ByteBuf, Rewind> CODEC = StreamCodec.unit(new Rewind());

        @Override
        public Type<Rewind> type() {
            return TYPE;
        }
    }

    /** The taboo scene starts at the given stage. */
    public record TabooScene(int stage) implements CustomPacketPayload {
        public static final Type<TabooScene> TYPE = new Type<>(ResourceLocation.fromNamespaceAndPath(MODID, "taboo_scene"));
        /**
         * A single int on the wire, carrying the stage.
         */
        static final StreamCodec<ByteBuf, TabooScene> CODEC = ByteBufCodecs.INT.map(TabooScene::new, TabooScene::stage);

        @Override
        public Type<TabooScene> type() {
            return TYPE;
        }
    }

    // Lambdas, not method references, so a dedicated server never loads the client classes.
    private static void registerPayloads(RegisterPayloadHandlersEvent event) {
        // Payload protocol version "1", which the client and server must agree on.
        PayloadRegistrar registrar = event.registrar("1");
        // Each handler queues its work onto the client's main thread before it touches screens or
        // sounds.
        registrar.playToClient(BlackOut.TYPE, BlackOut.CODEC, (payload, context) -> context.enqueueWork(() -> {
            if (payload.fall()) ClientModEvents.openFallDeathScreen();
            else RewindClient.blackOut();
        }));
        registrar.playToClient(Rewind.TYPE, Rewind.CODEC, (payload, context) -> context.enqueueWork(() -> RewindClient.onRewind()));
        registrar.playToClient(TabooScene.TYPE, TabooScene.CODEC,
                (payload, context) -> context.enqueueWork(() -> TabooSceneClient.start(payload.stage())));
    }

    /**
     * Loaded only on the physical client and subscribed to the mod bus.
     */
    @EventBusSubscriber(modid = MODID, bus = EventBusSubscriber.Bus.MOD, value = Dist.CLIENT)
    public static class ClientModEvents {

        @SubscribeEvent
        public static void registerRenderers(EntityRenderersEvent.RegisterRenderers event) {
            event.registerEntityRenderer(UNSEEN_HAND.get(), UnseenHandRenderer::new);
        }

        @SubscribeEvent
        public static void registerLayers(EntityRenderersEvent.RegisterLayerDefinitions event) {
            event.registerLayerDefinition(UnseenHandModel.LAYER, UnseenHandModel::createBodyLayer);
        }

        static void openFallDeathScreen() {
            // The voice language is read from the config each time the screen opens.
            Minecraft.getInstance().setScreen(new FallDeathScreen(ModConfig.ENGLISH_VOICE.get()));
        }
    }
}
