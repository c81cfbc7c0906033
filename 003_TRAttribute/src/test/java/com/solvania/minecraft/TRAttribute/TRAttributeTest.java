/*
 * Tests the attribute plugin on a started server. Each test wipes the data folder, turns damage
 * printing off, captures console output and starts a server with one player; restart stops and
 * starts the server again so files are read anew. A Power attribute built here is loaded through
 * AttributeManager, which writes or reads its file under AttributeConfig, enables it and lets its
 * event handlers run. The tests then turn lore lines into values, store values per entity and per
 * plugin, fire damage events and run /tra commands, and check files, results and printed text.
 */
package com.solvania.minecraft.TRAttribute;

import static com.solvania.minecraft.TRAttribute.ValueType.MULTIPLY;
import static com.solvania.minecraft.TRAttribute.ValueType.PLUS;
import static com.solvania.minecraft.TRAttribute.ValueType.RATE;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvania.minecraft.TRAttribute.event.TAttributeLoadEvent;
import com.solvania.minecraft.TRAttribute.event.TRAttributeResultEvent;
import com.solvania.minecraft.TRAttribute.listener.TAListener;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import org.bukkit.World;
import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Projectile;
import org.bukkit.event.EventHandler;
import org.bukkit.event.entity.EntityDamageByEntityEvent;
import org.bukkit.plugin.java.JavaPlugin;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class TRAttributeTest {

    /** An attribute as another plugin hands it in: adds its result to the attacker's damage. */
    static class Power extends TAttribute {
        /**
         * Follows onEnable and onDisable, so tests can see which of the two the manager called.
         */
        boolean enabled;
        boolean cancel;
        /**
         * Holds the attribute carried by the last load event seen, even when that load was
         * cancelled.
         */
        TAttribute refused;

        Power(boolean cache) {
            // The single text 攻击力 is the default written into the attribute's file; the flag turns
            // result caching on or off.
            super(new ArrayList<>(List.of("攻击力")), cache);
        }

        @Override
        public void onEnable() {
            enabled = true;
        }

        @Override
        public void onDisable() {
            enabled = false;
        }

        @EventHandler
        private void onResult(TRAttributeResultEvent event) {
            event.setDamage(event.getDamage() + result(event.getAttacker()));
            event.setCancelled(cancel);
        }

        @EventHandler
        private void onLoad(TAttributeLoadEvent event) {
            refused = event.getAttribute();
            event.setCancelled(cancel);
        }
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private final File folder = new File("plugins/TRAttribute");
    private final File config = new File(folder, "GobalConfig.yml");
    private CraftServer server;
    private World world;
    private CraftPlayer steve;
    private final Power power = new Power(true);

    @BeforeEach
    void start() throws IOException {
        if (folder.exists()) {
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // DamagePrint is static and survives between tests, so it is reset before the server
        // starts.
        TAListener.DamagePrint = false;
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        restart();
    }

    private void restart() {
        // The first call, from start, has no server yet; later calls stop the running server so
        // that the new start reads the files again.
        if (server != null) {
            server.stop();
        }
        server = CraftServer.start();
        world = server.worlds.get(0);
        steve = server.join("Steve", null, null);
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    private String console() {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        return text;
    }

    private static AttributeManager manager() {
        return AttributeManager.Instance;
    }

    private static AttributeValue value(ValueType type, double value) {
        return new AttributeValue(type, value);
    }

    private void tick(int ticks) {
        for (int i = 0; i < ticks; i++) {
            server.scheduler.tick();
        }
    }

    private static void waitFor(TAttribute attribute, LivingEntity lent, double result) throws InterruptedException {
        // Polls up to 500 times with 2 ms pauses, about one second, for the result to reach the
        // expected value, then asserts it.
        for (int i = 0; i < 500 && attribute.result(lent) != result; i++) {
            Thread.sleep(2);
        }
        assertEquals(result, attribute.result(lent));
    }

    private EntityDamageByEntityEvent hit(Entity damager, Entity target) {
        // A base damage of 3 lets each test see how the mode and the listeners changed it.
        EntityDamageByEntityEvent event = new EntityDamageByEntityEvent(damager, target, 3);
        server.pluginManager.callEvent(event);
        return event;
    }

    @Test
    void enableWritesTheDefaultsAndRewritesAnotherVersion() throws IOException {
        assertTrue(new File(folder, "AttributeConfig").isDirectory());
        String defaults = Files.readString(config.toPath());
        // The default GobalConfig.yml has version 200, KEEP for every type, RESET for the name
        // key, a 20-tick clear period and the three marker characters.
        for (String line : List.of("Version: 200", "'*': KEEP", "RESET_ENTITY_NAME: RESET", "CacheClearTickPeriod: 20", "RangeChar: '~'", "MultiplyChar: '*'", "RateChar: '%'")) {
            assertTrue(defaults.contains(line), line);
        }
        // A file at the current version 200 is kept as written, so RangeChar reads '-'; a file at
        // version 199 is rewritten with the defaults, which puts '~' back.
        Files.writeString(config.toPath(), "Version: 200\nRangeChar: '-'\n");
        restart();
        assertEquals("-", TRAttribute.MainPlugin.getConfigManager().RangeChar);
        Files.writeString(config.toPath(), "Version: 199\nRangeChar: '-'\n");
        restart();
        assertEquals("~", TRAttribute.MainPlugin.getConfigManager().RangeChar);
        assertTrue(Files.readString(config.toPath()).contains("Version: 200"));
    }

    @Test
    void loadWritesTheAttributeFileThenStoresEnablesAndRegistersIt() {
        assertTrue(manager().loadAttribute(power));
        // Loading writes AttributeConfig/Power.yml, named after the class, with Enable true and
        // the attribute's default texts.
        YamlConfiguration file = YamlConfiguration.loadConfiguration(new File(folder, "AttributeConfig/Power.yml"));
        assertTrue(file.getBoolean("Enable"));
        assertEquals(List.of("攻击力"), file.getStringList("Texts"));
        assertSame(power, manager().getEnabledAttributes().get("Power"));
        assertTrue(power.enabled);
    }

    @Test
    void loadFollowsTheFileAndTheLoadEvent() throws IOException {
        // Enable false in an existing file makes the load return false.
        Files.writeString(new File(folder, "AttributeConfig/Off.yml").toPath(), "Enable: false\n");
        assertFalse(manager().loadAttribute("Off", new Power(true)));
        Files.writeString(new File(folder, "AttributeConfig/Power.yml").toPath(), "Enable: true\nTexts:\n- 力量\n");
        assertTrue(manager().loadAttribute(power));
        // Texts from an existing file replace the defaults as EffectiveTexts.
        assertEquals(List.of("力量"), power.EffectiveTexts);

        // power is loaded and handles load events, so cancelling there vetoes the next load; the
        // refused attribute is never enabled or stored.
        power.cancel = true;
        Power refused = new Power(true);
        assertFalse(manager().loadAttribute("Refused", refused));
        assertSame(refused, power.refused);
        assertFalse(refused.enabled);
        assertEquals(Set.of("Power"), manager().getEnabledAttributes().keySet());
    }

    @Test
    void unloadDisablesAndRemovesAKnownAttributeOnly() {
        manager().loadAttribute("Strength", power);
        // An unknown name returns false and leaves the loaded attribute enabled.
        assertFalse(manager().unloadAttribute("Other"));
        assertTrue(power.enabled);
        assertTrue(manager().unloadAttribute("Strength"));
        assertFalse(power.enabled);
        assertTrue(manager().getEnabledAttributes().isEmpty());
    }

    @Test
    void loreTurnsIntoValuesAndLoginTakesTheMatchedLines() {
        // Colour codes are ignored in both text and number: §c攻击力 §a+§110 gives PLUS 10. 20% gives
        // RATE 0.2, *1.5 gives MULTIPLY 1.5, the 防御 line matches no text and is dropped, and 5~8
        // gives a value in [5, 8).
        List<AttributeValue> values = manager().solveTexts(List.of("§c攻击力 §a+§110", "攻击力 20%", "攻击力 *1.5", "防御 3", "攻击力 5~8"), power);
        assertEquals("[PLUS-10.0, RATE-0.2, MULTIPLY-1.5]", values.subList(0, 3).toString());
        assertEquals(PLUS, values.get(3).Type);
        assertTrue(values.get(3).Value >= 5 && values.get(3).Value < 8);
        assertEquals(4, values.size());

        manager().loadAttribute(power);
        List<String> lore = new ArrayList<>(List.of("§7攻击力 +6", "稀有"));
        // loginTexts removes the matched lines from the lore list and stores their values for the
        // player under the given plugin; unmatched lines stay.
        manager().loginTexts(steve, lore, TRAttribute.MainPlugin);
        assertEquals(List.of("稀有"), lore);
        assertEquals("[PLUS-6.0]", power.getValues(steve, TRAttribute.MainPlugin).toString());
    }

    @Test
    void markersArePlainTextAndLoginTakesALineWithTwoOnce() throws IOException {
        // Marker texts such as 攻击力(T1) are matched literally, parentheses included.
        Files.writeString(new File(folder, "AttributeConfig/Power.yml").toPath(), "Enable: true\nTexts:\n- 攻击力(T1)\n- 力量\n");
        manager().loadAttribute(power);
        assertEquals("[PLUS-10.0]", manager().solveTexts(List.of("攻击力(T1) +10"), power).toString());
        // A line that holds both texts is removed once and yields the same values as solving it
        // directly.
        String line = "攻击力(T1) 力量 +6";
        List<String> lore = new ArrayList<>(List.of(line, "稀有"));
        manager().loginTexts(steve, lore, TRAttribute.MainPlugin);
        assertEquals(List.of("稀有"), lore);
        assertEquals(manager().solveTexts(List.of(line), power).toString(), power.getValues(steve, TRAttribute.MainPlugin).toString());
    }

    @Test
    void resultIsCachedUntilTheClearTaskAndDropsWhatLeaves() throws InterruptedException {
        manager().loadAttribute(power);
        JavaPlugin other = new JavaPlugin() {
        };
        other.init("Other", new File("plugins/Other"));
        server.pluginManager.plugins.add(other);
        other.setEnabled(true);
        // Values are kept per plugin and combined: 10 × (1 + 0.5) × 2 = 30.
        power.setValues(steve, List.of(value(PLUS, 10), value(RATE, 0.5)), TRAttribute.MainPlugin);
        power.setValues(steve, List.of(value(MULTIPLY, 2)), other);
        assertEquals(30, power.result(steve));
        // Clearing the other plugin's values leaves 30 cached for 19 ticks; the clear at tick 20,
        // the configured period, lets the result drop to 10 × 1.5 = 15.
        power.setValues(steve, List.of(), other);
        tick(19);
        assertEquals(30, power.result(steve));
        tick(1);
        waitFor(power, steve, 15);
        // Once the player quits, the next clear drops that player's entries and the result falls
        // to 0.
        server.quit(steve);
        tick(20);
        waitFor(power, steve, 0);

        LivingEntity zombie = (LivingEntity) world.spawnEntity(world.getSpawnLocation(), EntityType.ZOMBIE);
        power.setValues(zombie, List.of(), other);
        power.setValues(zombie, List.of(), TRAttribute.MainPlugin);
        // Stopping the server removes the zombie's entry for the other plugin but keeps the empty
        // list stored under TRAttribute itself.
        server.stop();
        assertNull(power.getValues(zombie, other));
        assertTrue(power.getValues(zombie, TRAttribute.MainPlugin).isEmpty());
    }

    @Test
    void hitsStartFromTheModeAndTakeTheResultEvent() {
        // Arrows use RESET mode, so their hits start from 0 instead of the base 3, and the arrow's
        // hit below is 0 + 4.
        TRAttribute.MainPlugin.getConfigManager().GobalConfig.set("DamageResultMode.ARROW", "RESET");
        Power power = new Power(false);
        manager().loadAttribute(power);
        CraftPlayer alex = server.join("Alex", null, null);
        Entity zombie = world.spawnEntity(world.getSpawnLocation(), EntityType.ZOMBIE);
        power.setValues(steve, List.of(value(PLUS, 4)), TRAttribute.MainPlugin);
        // Under the default KEEP mode the player's hit is 3 + 4 = 7, while a zombie has no values
        // and stays at 3.
        assertEquals(7, hit(steve, zombie).getDamage());
        assertEquals(3, hit(zombie, steve).getDamage());
        Projectile arrow = (Projectile) world.spawnEntity(world.getSpawnLocation(), EntityType.ARROW);
        arrow.setShooter(steve);
        assertEquals(4, hit(arrow, zombie).getDamage());
        power.setValues(steve, List.of(value(PLUS, -10)), TRAttribute.MainPlugin);
        // 3 − 10 would be negative, yet the damage reads 0.
        assertEquals(0, hit(steve, zombie).getDamage());
        power.cancel = true;
        // A cancelled result event cancels the damage event.
        assertTrue(hit(steve, zombie).isCancelled());

        TAListener.DamagePrint = true;
        console();
        hit(alex, steve);
        String print = console();
        // With printing on, the type and damage lines go to both the attacker and the victim.
        assertTrue(print.contains("[to Steve] DamagerEntityType PLAYER\n[to Alex] DamagerEntityType PLAYER\n[to Steve] damage 3.0\n[to Alex] damage 3.0"), print);
    }

    @Test
    void commandsShowHelpValuesAndToggleDamagePrint() {
        manager().loadAttribute(power);
        power.setValues(steve, List.of(value(PLUS, 10)), TRAttribute.MainPlugin);
        console();
        server.handle("/tra");
        assertEquals("[to CONSOLE] §r------§6TRAttribute§r------\n[to CONSOLE] §a作者Alex|QQ10000000\n[to CONSOLE] §c/tra help 查阅帮助\n", console());
        server.handle("/trattribute help");
        assertTrue(console().contains("§evalues 输出你的属性Map\n[to CONSOLE] §edamageprint 伤害信息输出模式"));
        server.handle("Steve /tra values");
        // A player sees each enabled attribute with its result, while the console gets only the
        // heading.
        assertTrue(console().contains("[to Steve] §bPower §r—— §c10.0"));
        server.handle("/tra values");
        assertEquals("[to CONSOLE] §r------§6TRAttribute§r------\n[to CONSOLE] §b输出当前属性存储表: \n", console());
        server.handle("/tra damageprint");
        // damageprint flips the static flag and replies with the new state.
        assertTrue(TAListener.DamagePrint && console().contains("§c开始输出伤害信息!"));
        server.handle("/tra damageprint");
        assertFalse(TAListener.DamagePrint);
        assertTrue(console().contains("§c现在不再输出!"));
    }

    @Test
    void numbersKeepDigitsDotAndMinusAndPercentDividesBy100() {
        List<AttributeValue> values = manager().solveTexts(List.of("攻击力: -2.5", "攻击力 +15%", "攻击力 无", "攻击力 *2%", "攻击力 §a10~§a10"), power);
        // Only digits, dot and minus are kept: 无 has none and gives 0, -2.5 stays negative, and %
        // divides by 100 even after *, so *2% is MULTIPLY 0.02; §a10~§a10 is the range 10 to 10.
        assertEquals("[PLUS--2.5, RATE-0.15, PLUS-0.0, MULTIPLY-0.02, PLUS-10.0]", values.toString());
    }

    @Test
    void resultIsPlusTimesOnePlusRateTimesMultiply() {
        assertEquals(0, power.result(List.of()));
        // (10 + 5) × (1 + 0.1 + 0.1) × (2 × 0.75) = 15 × 1.2 × 1.5 = 27, and an empty list gives
        // 0.
        assertEquals(27, power.result(List.of(value(PLUS, 10), value(PLUS, 5), value(RATE, 0.1), value(RATE, 0.1), value(MULTIPLY, 2), value(MULTIPLY, 0.75))), 1e-9);
        assertEquals(0, power.result(steve));
    }

    @Test
    void damageModeIsTheTypesEntryElseTheStarOne() {
        TRAConfigManager manager = TRAttribute.MainPlugin.getConfigManager();
        // RESET_ENTITY_NAME has its own entry, and other types fall back to the * entry.
        assertEquals(DamageResultMode.RESET, manager.getDamageResultMode("RESET_ENTITY_NAME"));
        manager.GobalConfig.set("DamageResultMode.*", "RESET");
        assertEquals(DamageResultMode.RESET, manager.getDamageResultMode("ZOMBIE"));
        manager.GobalConfig.set("DamageResultMode.ZOMBIE", "HALF");
        // A value that names no mode throws IllegalArgumentException instead of falling back.
        assertThrows(IllegalArgumentException.class, () -> manager.getDamageResultMode("ZOMBIE"));
    }
}
