/*
 * Exercises the hero and arena plugin end to end on a started server. Before each start, the test
 * wipes the plugin's data folder and the static hero and arena-setup maps, captures console
 * output, and joins an operator player. Helpers send /rh commands as that player, teleport it,
 * advance the scheduler by whole seconds, fire events through the plugin manager, and give a named
 * player the first hero by clicking slot 0 of the hero window. The arena helper builds an arena
 * named after the world through createset and create, then reloads it from disk; the match helper
 * starts a game on it with two players.
 */
package com.solvania.minecraft.RainbowHero;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvania.minecraft.RainbowHero.arena.ArenaCreateHelper;
import com.solvania.minecraft.RainbowHero.arena.ArenaManager;
import com.solvania.minecraft.RainbowHero.arena.ArenaState;
import com.solvania.minecraft.RainbowHero.arena.ArenaTeam;
import com.solvania.minecraft.RainbowHero.arena.GameArena;
import com.solvania.minecraft.RainbowHero.item.RHItem;
import com.solvania.minecraft.RainbowHero.skill.CastResult;
import com.solvania.minecraft.RainbowHero.skill.CastResultKey;
import com.solvania.minecraft.RainbowHero.skill.Castable;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Comparator;
import java.util.EnumMap;
import java.util.List;
import java.util.stream.Stream;

import org.bukkit.GameMode;
import org.bukkit.Location;
import org.bukkit.Material;
import org.bukkit.World;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.entity.Entity;
import org.bukkit.entity.EntityType;
import org.bukkit.entity.LivingEntity;
import org.bukkit.entity.Player;
import org.bukkit.event.Cancellable;
import org.bukkit.event.Event;
import org.bukkit.event.block.BlockBreakEvent;
import org.bukkit.event.block.BlockPlaceEvent;
import org.bukkit.event.inventory.InventoryClickEvent;
import org.bukkit.event.player.PlayerDropItemEvent;
import org.bukkit.event.player.PlayerInteractAtEntityEvent;
import org.bukkit.event.player.PlayerItemHeldEvent;
import org.bukkit.event.player.PlayerRespawnEvent;
import org.bukkit.inventory.Inventory;
import org.bukkit.inventory.ItemStack;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class RainbowHeroTest {

    /** A skill as another plugin hands it in. */
    static class Skill implements Castable {
        /**
         * This is the map that cast hands back; tests fill CAST_RESULT and the matching detail key
         * before each cast to choose which reply the plugin shows.
         */
        final EnumMap<CastResultKey, Object> result = new EnumMap<>(CastResultKey.class);
        int level;

        public List<String> getDescription() {
            return List.of();
        }

        public String getName() {
            return "火球";
        }

        public Material getDisplayMaterial() {
            return Material.NAME_TAG;
        }

        public EnumMap<CastResultKey, Object> cast(Player player, int level) {
            // Records the level the plugin passed, so a test can check which level a cast used.
            this.level = level;
            return result;
        }
    }

    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private final File folder = new File("plugins/RainbowHero");
    private CraftServer server;
    private World world;
    private CraftPlayer steve;

    @BeforeEach
    void start() throws IOException {
        // Paths are deleted deepest first, in the reverse order of the walk, so each directory is
        // already empty when its own delete runs; every test then starts with only the files the
        // plugin writes on enable.
        if (folder.exists()) {
            try (Stream<Path> files = Files.walk(folder.toPath())) {
                files.sorted(Comparator.reverseOrder()).forEach(path -> path.toFile().delete());
            }
        }
        // These static maps outlive a server stop, so they are cleared by hand before each start.
        ArenaCreateHelper.Map.clear();
        HeroManager.PlayerHeros.clear();
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        server = CraftServer.start();
        world = server.worlds.get(0);
        steve = server.join("Steve", null, null);
        steve.setOp(true);
    }

    @AfterEach
    void stop() {
        server.stop();
        System.setOut(stdout);
    }

    /** Asserts that what was printed since the last call holds each part and no exception. */
    private String has(String... parts) {
        String text = out.toString(StandardCharsets.UTF_8);
        out.reset();
        // Any printed exception fails the test, with the whole captured text as the message.
        assertFalse(text.contains("Exception"), text);
        for (String part : parts) {
            assertTrue(text.contains(part), part + " in " + text);
        }
        return text;
    }

    private void rh(String args) {
        // Commands go through chat, so the plugin sees them as typed by the player and not by the
        // console.
        steve.chat("/rh " + args);
    }

    private void at(double x, double z) {
        steve.teleport(new Location(world, x, 64, z));
    }

    private void sec(int seconds) {
        // One second is 20 scheduler ticks, so sec(5) runs 100 ticks.
        for (int i = 0; i < seconds * 20; i++) {
            server.scheduler.tick();
        }
    }

    private <T extends Event> T call(T event) {
        // Returns the same event after dispatch, so callers can read whether a listener cancelled
        // it or changed its fields.
        server.pluginManager.callEvent(event);
        return event;
    }

    private InventoryClickEvent click(Player player, Inventory inventory, int slot) {
        return call(new InventoryClickEvent(player, inventory, slot));
    }

    private CraftPlayer hero(String name) {
        // Runs herogui as the named player and clicks slot 0, which is the first hero in the
        // window; getPlayer is read straight after the command, so that player must exist by then.
        server.handle(name + " /rh herogui");
        CraftPlayer player = server.getPlayer(name);
        click(player, player.getOpenInventory(), 0);
        return player;
    }

    /** The arena "world", set up by createset as an admin does, and loaded. */
    private GameArena arena(int hold) {
        // Standing at the origin while WorldName, LobbyPoint and AttackTeamSpawnPoint are set
        // records those points at (0, 0).
        at(0, 0);
        for (String key : List.of("WorldName", "GameArenaType PVP3V3", "LobbyPoint", "AttackTeamSpawnPoint", "SoilderSpawnPeriodSecond 5",
                "SoilderSpawnCount 2", "HoldSecond " + hold)) {
            rh("createset " + key);
        }
        // Each pair is where the player stands for the key at the same index: attack soldier
        // points at (3, 0) and (3, 4), the defense spawn at (100, 0), a merchant at (20, 20) and
        // target points at x 50 and x 70.
        double[][] points = {{3, 0}, {3, 4}, {100, 0}, {20, 20}, {50, 0}, {70, 0}};
        String[] keys = {"addAttackTeamSoilder", "addAttackTeamSoilder", "DefenseTeamSpawnPoint", "addMerchantPoint", "addTargetPoint", "addTargetPoint"};
        for (int i = 0; i < keys.length; i++) {
            at(points[i][0], points[i][1]);
            rh("createset " + keys[i]);
        }
        // Create writes Arenas/world.yml and reload reads it back, so the arena returned is the
        // one loaded from disk.
        rh("create");
        rh("reload");
        return ArenaManager.getGameArena("world");
    }

    /** Steve attacks, Alex defends; both with heroes, the match started. */
    private CraftPlayer match(GameArena arena) {
        sec(1);
        CraftPlayer alex = hero("Alex");
        hero("Steve");
        rh("join world");
        server.handle("Alex /rh join world");
        // Ten seconds of ticks cover the countdown, and the state must be GAMING afterwards.
        sec(10);
        assertEquals(ArenaState.GAMING, arena.getState());
        return alex;
    }

    private static void assertAt(Location location, double x, double z) {
        assertEquals(x, location.getX());
        assertEquals(z, location.getZ());
    }

    @Test
    void enableWritesTheDefaultHeroAndReloadReadsHerosAndArenas() throws IOException {
        // The default hero file exists right after enable, before any command runs.
        assertTrue(new File(folder, "Heros/DefaultHero.yml").isFile());
        Files.writeString(new File(folder, "Heros/Mage.yml").toPath(), "Json: '{\"ID\": \"Mage\", \"DisplayName\": \"法师\", \"Skills\": {}}'");
        // notes.yml holds no hero Json, and the count checked below is two: DefaultHero and Mage.
        Files.writeString(new File(folder, "Heros/notes.yml").toPath(), "by: Steve");
        GameArena arena = arena(300);
        assertEquals("法师", HeroManager.Heros.get("Mage").DisplayName);
        assertAt(arena.TeamSpawnPoints.get(ArenaTeam.DefenseTeam), 100, 0);
        assertEquals(world, arena.LobbyPoint.getWorld());
        assertEquals(2, HeroManager.Heros.size());
        // Reading the hero files and the arena printed no exception.
        has();
    }

    @Test
    void helpAndHeroChoiceByClick() {
        rh("");
        rh("help");
        rh("herogui");
        ItemStack head = steve.getOpenInventory().getItem(0);
        assertEquals(Material.SKULL_ITEM, head.getType());
        assertEquals("§b默认英雄", head.getItemMeta().getDisplayName());
        // The click in the hero window is cancelled and still assigns DefaultHero to the player.
        assertTrue(click(steve, steve.getOpenInventory(), 0).isCancelled());
        assertEquals("DefaultHero", HeroManager.PlayerHeros.get(steve).ID);
        has("[to Steve] §c/rh help 查阅帮助", "§bherogui 选择英雄", "[to Steve] [window] §b§l英雄选择", "[to Steve] §a英雄：§b默认英雄");
    }

    @Test
    void createsetQsCreateAndList() {
        rh("createset");
        rh("qs");
        // qs fills all ten setup keys at once; removing SoilderSpawnCount makes the next create
        // fail.
        assertEquals(10, ArenaCreateHelper.Map.size());
        ArenaCreateHelper.Map.remove("SoilderSpawnCount");
        rh("create");
        arena(300);
        assertTrue(new File(folder, "Arenas/world.yml").isFile());
        rh("list");
        // The list line gives the world name, the type, the lobby state, zero players and a
        // capacity of six.
        has("[to Steve] LobbyPoint 大厅坐标", "addDefenseTeamSoilder", "§c创建失败", "§a创建成功", "§a>>> §dworld§r/§6PVP3V3§r---§b大厅§r---§c0§r/§a6");
    }

    @Test
    void joinNeedsAHeroBalancesTeamsAndRefusesWhenFull() throws IOException {
        // A custom lang.yml entry replaces the default no-hero text, and &e in it becomes §e.
        Files.writeString(new File(folder, "lang.yml").toPath(), "GameArena:\n  JoinDeny:\n    NoHeroSelected: '&e先选英雄'\n");
        GameArena arena = arena(300);
        // The player has no hero yet, so this join is refused with the custom message.
        rh("join world");
        for (int i = 1; i <= 6; i++) {
            hero("P" + i);
        }
        server.handle("P1 /rh join world P2 DefenseTeam");
        rh("join nowhere");
        rh("join world P1");
        rh("join world P2 AttackTeam");
        for (int i = 3; i <= 6; i++) {
            server.handle("P" + i + " /rh join world");
        }
        assertEquals(3, arena.getPlayerMap().get(ArenaTeam.AttackTeam).size());
        // The asserts place P1, P2 and P5 on attack and P3, P4 and P6 on defense, with defense
        // listed in join order.
        assertEquals(List.of(server.getPlayer("P3"), server.getPlayer("P4"), server.getPlayer("P6")), arena.getPlayerMap().get(ArenaTeam.DefenseTeam));
        hero("P7");
        // With six players both teams are full, so P7 is refused first by team size (3/3) and then
        // by match size (6/6).
        rh("join world P7 DefenseTeam");
        rh("join world P7");
        assertFalse(arena.getPlayerList().contains(server.getPlayer("P7")));
        // None of the first player's own join commands added that player to the match.
        assertFalse(has("[to Steve] §e先选英雄", "[to Steve] §c对局不存在：nowhere", "[to P7] §c队伍人数已满：§c3§r/§a3", "[to P7] §c对局人数已满：6§r/§a6",
                "[to P1] §aP6 加入了对局(§c6§r/§a6§a)").contains("[to Steve] §a加入了对局"));
    }

    @Test
    void matchStartsCapturesBothPointsAndAttackWinsWhileSoldiersWalk() {
        GameArena arena = arena(60);
        CraftPlayer alex = match(arena);
        // The attacker starts at the attack spawn recorded at (0, 0), and slot 8 holds a name tag
        // once the match begins.
        assertAt(steve.getLocation(), 0, 0);
        assertEquals(Material.NAME_TAG, steve.getInventory().getItem(8).getType());
        has("[to Steve] §a1秒后对局开始.", "[to Steve] [boss bar]", "[to Steve] [title] §6§l战斗开始 | §d征服敌方据点获得胜利", "[to Alex] [title] §6§l战斗开始 | §d坚守据点到最后");
        // At x 47 the player is three blocks from the first target at x 50, which counts as
        // standing on the point.
        at(47, 0);
        sec(5);
        List<Entity> zombies = world.getEntities().stream().filter(e -> e.getType() == EntityType.ZOMBIE).toList();
        // Four zombies exist after five seconds; the ones with x below 50 came from the attack
        // soldier points near x 3.
        assertEquals(4, zombies.size());
        List<Entity> attackers = zombies.stream().filter(e -> e.getLocation().getX() < 50).toList();
        ((LivingEntity) attackers.get(0)).setHealth(0);
        sec(5);
        assertAt(attackers.get(0).getLocation(), 0, 0);
        assertAt(attackers.get(1).getLocation(), 3, 4);
        // Holding the first point sets off an explosion of power 10 at the target (50, 64, 0) and
        // tells the defender that the point is taken.
        has("Explosion of power 10.0 at 50.0,64.0,0.0", "[to Alex] [title] §b§l目标点已被控制");
        // At x 66 the player is four blocks from the second target at x 70; taking it ends the
        // match with an attack win.
        at(66, 0);
        sec(10);
        assertEquals(ArenaState.LOBBY, arena.getState());
        assertTrue(arena.getPlayerList().isEmpty());
        // After the match the attacker is sent to the main lobby point, which falls back to the
        // world spawn at (0.5, 0.5), in survival mode with slot 8 empty and no zombies left.
        assertAt(steve.getLocation(), 0.5, 0.5);
        assertEquals(GameMode.SURVIVAL, steve.getGameMode());
        assertNull(steve.getInventory().getItem(8));
        assertTrue(world.getEntities().stream().noneMatch(e -> e.getType() == EntityType.ZOMBIE));
        has("[to Steve] [title] §e----§a§lVictory§e---- | §e你们赢了!", "[to Alex] [title] §e----§c§lDefeat§e---- | §e你们输了!");
    }

    @Test
    void defenseWinsOnTimeOutWhileNoAttackerIsWithinFiveBlocks() {
        // With a 12-second hold, an attacker at x 44 is six blocks from the point at x 50, outside
        // the five-block range, so time runs out and defense wins.
        GameArena arena = arena(12);
        CraftPlayer alex = match(arena), bob = hero("Bob");
        // A player who joins a running match stays queued and is the only one left in the arena
        // once the match ends.
        server.handle("Bob /rh join world");
        at(44, 0);
        sec(12);
        assertFalse(has("[to Alex] [title] §e----§a§lVictory").contains("目标点已被控制"));
        assertEquals(List.of(bob), arena.getPlayerList());
    }

    @Test
    void arenaGuardsRespawnQueueAndQuitting() {
        GameArena arena = arena(300);
        CraftPlayer alex = match(arena), bob = hero("Bob");
        // Block breaking, block placing, item dropping and inventory clicks by a player in the
        // match are all cancelled.
        for (Cancellable event : List.of(new BlockBreakEvent(steve), new BlockPlaceEvent(steve), new PlayerDropItemEvent(steve),
                new InventoryClickEvent(steve, steve.getInventory(), 3))) {
            assertTrue(call((Event & Cancellable) event).isCancelled());
        }
        // A player outside the match can still break blocks.
        assertFalse(call(new BlockBreakEvent(bob)).isCancelled());
        // The defender respawns at the defense spawn (100, 0) instead of the world spawn.
        assertAt(call(new PlayerRespawnEvent(alex, world.getSpawnLocation())).getRespawnLocation(), 100, 0);
        server.handle("Bob /rh join world");
        // Joining a running match puts the player in the None team as a queue.
        assertTrue(arena.getPlayerMap().get(ArenaTeam.None).contains(bob));
        // When the only defender quits, the attackers win and the match returns to LOBBY within a
        // second; the queued player is told the game is over.
        server.quit(alex);
        assertFalse(arena.getPlayerList().contains(alex));
        sec(1);
        assertEquals(ArenaState.LOBBY, arena.getState());
        has("[to Steve] [title] §e----§a§lVictory", "[to Bob] [title] §c红方 §e游戏结束");
    }

    @Test
    void aQueuedPlayerWaitsAtTheLobbyPointWhileTheMatchGoesOn() {
        GameArena arena = arena(60);
        sec(1);
        CraftPlayer bob = hero("Bob");
        // An operator can put another player into a named team, so this player waits in None
        // before the match starts.
        rh("join world Bob None");
        match(arena);
        HeroManager.Heros.get("DefaultHero").Skills.put(2, new Skill());
        // Switching to slot 2 while only queued must print no exception, which the has call below
        // checks.
        call(new PlayerItemHeldEvent(bob, 2));
        has("[to Steve] [title] §6§l战斗开始", "[to Alex] [title] §6§l战斗开始");
        // The queued player is moved to another world and is expected back in the arena world ten
        // seconds later.
        bob.teleport(new Location(server.loadWorld("lobby"), 0, 64, 0));
        at(47, 0);
        sec(10);
        assertEquals(world, bob.getWorld());
        assertTrue(world.getEntities().stream().anyMatch(e -> e.getType() == EntityType.ZOMBIE));
        has("Explosion of power 10.0 at 50.0,64.0,0.0");
    }

    @Test
    void merchantVillagerSellsForArenaMoney() throws IOException {
        // An anonymous RHItem subclass gets an ID that the shop entry below refers to.
        RHItem gem = new RHItem(new ItemStack(Material.NAME_TAG)) { };
        arena(300);
        Path file = new File(folder, "Arenas/world.yml").toPath();
        // The shop is edited in the saved arena JSON so that slot 4 sells this item for 5, and
        // reload then reads it in.
        Files.writeString(file, Files.readString(file).replace("\"ShopItems\": {}", "\"ShopItems\": {\"4\": {\"RHItemID\": \"" + gem.ID + "\", \"Price\": 5}}"));
        rh("reload");
        GameArena arena = ArenaManager.getGameArena("world");
        hero("Steve");
        rh("join world");
        Entity villager = world.getEntities().stream().filter(e -> e.getType() == EntityType.VILLAGER).findFirst().get();
        // Right-clicking the arena's merchant villager is cancelled and opens the shop, while a
        // villager in another world is left alone.
        assertTrue(call(new PlayerInteractAtEntityEvent(steve, villager)).isCancelled());
        World lobby = server.loadWorld("lobby");
        assertFalse(call(new PlayerInteractAtEntityEvent(steve, lobby.spawnEntity(new Location(lobby, 0, 64, 0), EntityType.VILLAGER))).isCancelled());
        Inventory shop = steve.getOpenInventory();
        // This first buy fails because the player has no money.
        click(steve, shop, 4);
        arena.MoneyMap.put(steve, 7.0);
        // Clicks in the player's own inventory are cancelled as well.
        assertTrue(click(steve, steve.getInventory(), 4).isCancelled());
        click(steve, shop, 4);
        // With 7 money, a purchase at price 5 leaves 2 and puts the item in slot 0.
        assertEquals(2.0, arena.MoneyMap.get(steve));
        assertEquals(Material.NAME_TAG, steve.getInventory().getItem(0).getType());
        // Splitting on the success text and subtracting one counts how often it appears, so
        // exactly one purchase succeeded.
        assertEquals(1, has("[to Steve] [window] §c默认商店标题", "[to Steve] §c没钱!购买失败!", "[to Steve] §a购买成功!").split("购买成功").length - 1);
    }

    @Test
    void hotbarKeyCastsTheSkillAtItsLevelAndShowsTheResult() {
        arena(300);
        Skill skill = new Skill();
        HeroManager.Heros.get("DefaultHero").Skills.put(2, skill);
        hero("Steve");
        rh("join world");
        assertEquals(Material.NAME_TAG, steve.getInventory().getItem(2).getType());
        // Each row pairs a cast result with its detail: a 2500 ms cooldown is shown as 2 seconds,
        // and a custom failure shows its own message.
        Object[][] results = {{CastResult.SUCCESS, null}, {CastResult.FAIL_IN_COOLDOWN, 2500L}, {CastResult.FAIL_SLIENT, null}, {CastResult.FAIL_CUSTOM, "§c没有目标"}};
        for (Object[] result : results) {
            skill.result.put(CastResultKey.CAST_RESULT, result[0]);
            skill.result.put(result[0] == CastResult.FAIL_CUSTOM ? CastResultKey.FAIL_CUSTOM_MESSAGE : CastResultKey.REMAIN_COOLDOWN_MILLIONSECOND, result[1]);
            call(new PlayerItemHeldEvent(steve, 2));
        }
        // The skill bound to slot 2 was cast at level 1.
        assertEquals(1, skill.level);
        has("[to Steve] [action bar] 火球\n", "[to Steve] [action bar] 火球 §c处于冷却中: §e2秒", "[to Steve] [action bar] 火球 §c你处于沉默中!", "[to Steve] [action bar] §c没有目标");
    }

    @Test
    void isBehindTakesOnlyTheFortyFiveDegreesBehindTheBack() {
        // A yaw of -90 faces positive x, so the back points toward negative x.
        Entity source = world.spawnEntity(new Location(world, 0, 64, 0, -90, 0), EntityType.ZOMBIE);
        // (-2, 0) lies straight behind, while (-1, -2) is about 63 degrees off the backward line,
        // beyond the 45 allowed.
        assertTrue(SomeUtils.isBehind(source, world.spawnEntity(new Location(world, -2, 64, 0), EntityType.ZOMBIE)));
        assertFalse(SomeUtils.isBehind(source, world.spawnEntity(new Location(world, -1, 64, -2), EntityType.ZOMBIE)));
    }

    @Test
    void mainLobbyPointIsSavedAndKeptAcrossReload() {
        at(7, 9);
        rh("set MainLobbyPoint");
        // set MainLobbyPoint stores the player's position in config.yml, and reload reads it back
        // unchanged, world included.
        assertAt(GlobalConfigManager.MainLobbyPoint, 7, 9);
        rh("reload");
        assertAt(GlobalConfigManager.MainLobbyPoint, 7, 9);
        assertEquals(world, GlobalConfigManager.MainLobbyPoint.getWorld());
    }
}
