/*
 * Maps each event id to a factory and keeps per-tier lists of ids for selection. Construction
 * gives every tier an empty list before any registration, so pool and register can look tiers up
 * without null checks. register calls the factory once to read the id and tiers, stores the
 * factory, and adds the id to each of its tiers' pools unless it is one of four excluded types.
 * create builds a new instance on each call, and the two-argument form checks a variant key
 * against variants before calling that event's constructor directly.
 */
package com.example.alex.event;

import com.example.alex.AlexRelationshipTier;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.function.Supplier;

public final class AlexEventRegistry {
    /**
     * Keyed by event id. The supplier is called again on every create, so each call returns a
     * separate event instance.
     */
    private final Map<String, Supplier<? extends AlexEvent>> factories = new LinkedHashMap<>();
    /**
     * For each tier, the ids eligible for that tier in registration order. An id appears in every
     * tier its event declares, unless register excluded it.
     */
    private final Map<AlexRelationshipTier, List<String>> pools = new EnumMap<>(AlexRelationshipTier.class);

    public AlexEventRegistry() {
        this(true);
    }

    /** Creates a registry without any of the default events. */
    public static AlexEventRegistry empty() {
        return new AlexEventRegistry(false);
    }

    /**
     * With defaults false, registration is skipped, but the tier lists are still created.
     */
    private AlexEventRegistry(boolean defaults) {
        for (AlexRelationshipTier tier : AlexRelationshipTier.values()) {
            // Filling every tier first means pools.get(tier) in register and pool never returns
            // null.
            pools.put(tier, new ArrayList<>());
        }
        if (!defaults) {
            return;
        }
        register(FollowPlayerEvent::new);
        register(StayNearbyEvent::new);
        register(WalkNearbyEvent::new);
        register(CautiousWatchEvent::new);
        register(NightSleepEvent::new);
        register(ChestFireEvent::new);
        register(CushionCakeEvent::new);
        register(BackPrankEvent::new);
        register(AirFireballEvent::new);
        register(SheepMimicEvent::new);
        register(ChestTheftEvent::new);
        register(CloseFollowEvent::new);
        register(TntAmbushEvent::new);
        register(CreeperMimicEvent::new);
        register(AlexSurroundEvent::new);
        register(SleepWatchEvent::new);
        register(CombatHelpEvent::new);
        register(SpiderMimicEvent::new);
        register(DolphinMimicEvent::new);
        register(RainSalmonEvent::new);
        register(EndermanMimicEvent::new);
        register(LookChaseEvent::new);
        register(NightFleshEvent::new);
        register(PhantomSleepEvent::new);
        register(PhantomBackHitsEvent::new);
        register(HauntedJukeboxEvent::new);
        register(HauntedDoorEvent::new);
        register(AlexWatchersEvent::new);
        register(TorchBlackoutEvent::new);
        register(FootstepsBehindEvent::new);
    }

    public void register(Supplier<? extends AlexEvent> factory) {
        // This instance only supplies the id and tiers and is then dropped. Events are built later
        // through create.
        AlexEvent definition = factory.get();
        if (definition.id().isBlank() || definition.tiers().isEmpty()) {
            throw new IllegalArgumentException("Event must have an id and at least one tier");
        }
        // Validation runs before this, so an invalid event is never stored. On a duplicate, the
        // first factory stays and the call throws.
        if (factories.putIfAbsent(definition.id(), factory) != null) {
            throw new IllegalArgumentException("Duplicate Alex event: " + definition.id());
        }
        // These events are registered but kept out of the tier pools.
        if (definition instanceof NightSleepEvent
                || definition instanceof ChestFireEvent
                || definition instanceof SleepWatchEvent
                || definition instanceof CombatHelpEvent) {
            return;
        }
        // Adds the id once per declared tier, so the same id can sit in several pools.
        for (AlexRelationshipTier tier : definition.tiers()) {
            pools.get(tier).add(definition.id());
        }
    }

    /**
     * Returns null for an unknown id rather than throwing.
     */
    public AlexEvent create(String id) {
        Supplier<? extends AlexEvent> factory = factories.get(id);
        return factory == null ? null : factory.get();
    }

    /** Selectable variant keys for an event id; empty when it has none. */
    public List<String> variants(String id) {
        // Digit keys are parsed as constructor numbers in create(id, variant), and tnt_ambush uses
        // enum names. Any id not listed gets an empty list, so create(id, variant) returns null
        // for it whenever a variant is given.
        return switch (id) {
            case "close_follow", "chest_theft", "back_prank", "torch_blackout" -> List.of("1", "2");
            case "air_fireballs", "phantom_back_hits", "spider_mimic", "alex_surround", "night_flesh", "combat_help",
                    "sleep_watch", "rain_salmon", "dolphin_mimic", "enderman_mimic", "haunted_jukebox", "haunted_door" ->
                    List.of("1", "2", "3");
            case "tnt_ambush" -> List.of("A", "B", "E");
            default -> List.of();
        };
    }

    public AlexEvent create(String id, String variant) {
        if (variant == null) {
            return create(id);
        }
        // Uppercasing lets lower-case input match the tnt_ambush keys and leaves digits unchanged.
        // For example, create("tnt_ambush", "b") becomes "B", passes the check, and builds
        // TntAmbushEvent with Variant.B.
        String normalized = variant.toUpperCase(Locale.ROOT);
        if (!variants(id).contains(normalized)) {
            return null;
        }
        // Handled before the switch because its keys are letters, which Integer.parseInt would
        // reject.
        if (id.equals("tnt_ambush")) {
            return new TntAmbushEvent(TntAmbushEvent.Variant.valueOf(normalized));
        }
        return switch (id) {
            case "close_follow" -> new CloseFollowEvent(Integer.parseInt(normalized));
            case "chest_theft" -> new ChestTheftEvent(Integer.parseInt(normalized));
            case "back_prank" -> new BackPrankEvent(Integer.parseInt(normalized));
            case "torch_blackout" -> new TorchBlackoutEvent(Integer.parseInt(normalized));
            case "air_fireballs" -> new AirFireballEvent(Integer.parseInt(normalized));
            case "phantom_back_hits" -> new PhantomBackHitsEvent(Integer.parseInt(normalized));
            case "spider_mimic" -> new SpiderMimicEvent(Integer.parseInt(normalized));
            // Matches the key against each Variant's id instead of parsing a number, so "2"
            // selects DELAYED_ATTACK. The earlier variants check guarantees a match.
            case "alex_surround" -> new AlexSurroundEvent(Arrays.stream(AlexSurroundEvent.Variant.values())
                    .filter(value -> value.id().equals(normalized)).findFirst().orElseThrow());
            case "night_flesh" -> new NightFleshEvent(Integer.parseInt(normalized));
            case "combat_help" -> new CombatHelpEvent(Integer.parseInt(normalized));
            case "sleep_watch" -> new SleepWatchEvent(Integer.parseInt(normalized));
            case "rain_salmon" -> new RainSalmonEvent(Integer.parseInt(normalized));
            case "dolphin_mimic" -> new DolphinMimicEvent(Integer.parseInt(normalized));
            case "enderman_mimic" -> new EndermanMimicEvent(Integer.parseInt(normalized));
            case "haunted_jukebox" -> new HauntedJukeboxEvent(Integer.parseInt(normalized));
            case "haunted_door" -> new HauntedDoorEvent(Integer.parseInt(normalized));
            default -> null;
        };
    }

    public List<String> pool(AlexRelationshipTier tier) {
        // Returns a copy, so callers cannot change the registry's pool.
        return List.copyOf(pools.get(tier));
    }

    public Set<String> ids() {
        // A snapshot of all registered ids. Set.copyOf does not keep registration order.
        return Set.copyOf(factories.keySet());
    }
}
