/*
 * Exercises the order plugin on an in-process Bukkit server against a real database and local
 * order services. Each test recaptures output, deletes the config, starts the server, opens its
 * own database connection and drops the order log table. The use helper then points the plugin at
 * a service and the database and reloads it, after which the test inserts log rows, runs commands
 * and waits. Some work finishes off the main thread, so await polls for a condition, optionally
 * ticking the scheduler, and count reads all captured output without clearing it.
 */
package com.solvania.minecraft.neteaseorder;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import com.solvania.minecraft.neteaseorder.event.PlayerNeteaseOrderEvent;
import com.solvania.minecraft.neteaseorder.object.OrderEntity;
import com.solvania.minecraft.neteaseorder.object.RunnableCommand;
import com.solvania.minecraft.neteaseorder.object.RunnableCommand.RunType;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.PrintStream;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.SQLException;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.BooleanSupplier;
import java.util.regex.Pattern;

import me.clip.placeholderapi.PlaceholderAPI;
import netease.OrderService;

import org.bukkit.configuration.file.YamlConfiguration;
import org.bukkit.craftbukkit.v1_12_R1.CraftServer;
import org.bukkit.craftbukkit.v1_12_R1.entity.CraftPlayer;
import org.bukkit.event.EventHandler;
import org.bukkit.event.Listener;
import org.junit.jupiter.api.AfterAll;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** Needs MariaDB as .ci/run sets it up: database minecraftdb, user and password neteaseorder. */
class NeteaseOrderTest {

    /**
     * Both order services are built with this signing key, and so is the plugin's default config:
     * a test that sets another key gets the service's sign error.
     */
    private static final String KEY = "开发者平台>商品管理>获取签名";
    /**
     * Each unit of this item adds 10 to a player's score (twelve units give 120), while item 7
     * adds nothing (Steve's fifty units of it leave him at 130).
     */
    private static final long ITEM = 90027446413343740L;
    private static final File CONFIG = new File("plugins/NeteaseOrder/config.yml");
    /**
     * unpaid lists no orders to ship, and paid overrides the listing.
     */
    private static OrderService unpaid, paid;
    private final ByteArrayOutputStream out = new ByteArrayOutputStream();
    private final PrintStream stdout = System.out;
    private CraftServer server;
    private Connection db;

    @BeforeAll
    static void services() throws IOException {
        // Port 0 makes each service bind a free port, which use reads back.
        unpaid = new OrderService(0, KEY);
        // the one place where orders are paid: two for every player
        paid = new OrderService(0, KEY) {
            @Override
            protected List<Map<String, Object>> orders(long gameid, String uuid) {
                // Order 1 brings three units of ITEM, and order 2 one unit of item 7.
                return List.of(Map.of("orderid", 1L, "item_id", ITEM, "item_num", 3), Map.of("orderid", 2L, "item_id", 7L, "item_num", 1));
            }
        };
    }

    @AfterAll
    static void stopServices() {
        unpaid.server.stop(0);
        paid.server.stop(0);
    }

    @BeforeEach
    void start() throws SQLException {
        System.setOut(new PrintStream(out, true, StandardCharsets.UTF_8));
        // Deleted before start so the plugin writes its defaults afresh.
        CONFIG.delete();
        server = CraftServer.start();
        db = DriverManager.getConnection("jdbc:mysql://localhost:3306/minecraftdb", "neteaseorder", "neteaseorder");
        // Dropped after the server starts, so each test begins with no log rows. The reload in use
        // brings the table back.
        db.createStatement().executeUpdate("DROP TABLE IF EXISTS neteaseorder_log");
    }

    @AfterEach
    void stop() throws SQLException {
        server.stop();
        System.setOut(stdout);
        db.close();
    }

    /** Points the plugin at the service and this machine's MariaDB, and reloads it. */
    private void use(OrderService service) throws IOException {
        YamlConfiguration config = NeteaseOrder.mainPlugin.configManager.config;
        config.set("api", "http://localhost:" + service.server.getAddress().getPort());
        config.set("SQLManager.user", "neteaseorder");
        config.set("SQLManager.password", "neteaseorder");
        config.save(CONFIG);
        // Saved to the file first, then reloaded.
        server.handle("/neteaseorder reload");
    }

    private void insert(long orderid, String name, long item, int num) throws SQLException {
        // The data column holds the order as JSON: insert(1, "Alex", ITEM, 7) stores item_id ITEM,
        // item_num 7 and orderid 1.
        PreparedStatement insert = db.prepareStatement("INSERT INTO neteaseorder_log (orderid,player_name,data,server) VALUES(?,?,?,'common')");
        insert.setLong(1, orderid);
        insert.setString(2, name);
        insert.setString(3, "{\"item_id\":" + item + ",\"item_num\":" + num + ",\"orderid\":" + orderid + "}");
        insert.execute();
    }

    private int count(String text) {
        // Counts occurrences in all output so far. With limit -1 split keeps trailing empty parts,
        // so "aXbX" split on X gives three parts, meaning two matches. Pattern.quote makes | and
        // other marks literal.
        return out.toString(StandardCharsets.UTF_8).split(Pattern.quote(text), -1).length - 1;
    }

    private void await(BooleanSupplier done, boolean tick) throws InterruptedException {
        // Polls up to 500 times with 10 ms sleeps, about five seconds in all. When asked, it ticks
        // first so queued main-thread work runs, and it ticks once more before the final assert.
        for (int i = 0; i < 500 && !done.getAsBoolean(); i++) {
            if (tick) {
                server.scheduler.tick();
            }
            Thread.sleep(10);
        }
        if (tick) {
            server.scheduler.tick();
        }
        assertTrue(done.getAsBoolean());
    }

    /**
     * Checks the defaults on enable, table creation on reload, and the top list refreshing on a
     * ten-minute timer.
     */
    @Test
    void enableWritesDefaultsCreatesTheTableAndRefreshesTheTopEveryTenMinutes() throws Exception {
        YamlConfiguration saved = YamlConfiguration.loadConfiguration(CONFIG);
        assertEquals(110, saved.getInt("version"));
        // The config lists hold RunnableCommand objects, which are read back by cast.
        RunnableCommand second = (RunnableCommand) saved.getList("ItemCommands." + ITEM).get(1);
        assertEquals(RunType.PLAYER_OP, second.type);
        assertEquals("say 我收到货啦!", second.command);
        use(unpaid);
        assertTrue(db.getMetaData().getTables(null, null, "neteaseorder_log", null).next());
        insert(1, "Alex", ITEM, 7);
        CraftPlayer steve = server.join("Steve", null, null);
        server.scheduler.tick();
        // No ticking here: the first refresh completes after the single tick above.
        await(() -> PlaceholderAPI.setPlaceholders(steve, "%NeteaseOrder_top-0-name%").equals("Alex"), false);
        // Steve's 80 outranks Alex's 70, yet after the tick above plus 11999 more the top still
        // shows Alex. The next tick, the 12000th after the first, which is 600 seconds at 20 ticks
        // a second, makes it Steve.
        insert(2, "Steve", ITEM, 8);
        for (int i = 0; i < 11999; i++) {
            server.scheduler.tick();
        }
        // The pause gives any refresh those ticks started time to finish, so the Alex check means
        // something.
        Thread.sleep(300);
        assertEquals("Alex", PlaceholderAPI.setPlaceholders(steve, "%NeteaseOrder_top-0-name%"));
        server.scheduler.tick();
        await(() -> PlaceholderAPI.setPlaceholders(steve, "%NeteaseOrder_top-0-name%").equals("Steve"), false);
    }

    /**
     * A player's reload prints nothing, while the console's reload prints the notice once.
     */
    @Test
    void commandAloneHelpAndReloadForOpsOnly() {
        server.handle("/neteaseorder");
        assertEquals(1, count("[to CONSOLE] §b作者ExampleAuthor|QQ10000\n[to CONSOLE] §c/neteaseorder help 查阅帮助\n"));
        server.handle("/neteaseorder help");
        assertEquals(1, count("[to CONSOLE] §e后置参数:\n[to CONSOLE] handle 处理收货(异步)\n"));
        server.handle("Steve /neteaseorder reload");
        assertEquals(0, count("重载完成"));
        server.handle("/neteaseorder reload");
        assertEquals(1, count("[to CONSOLE] §a重载完成!"));
    }

    /**
     * The unpaid service lists nothing: handle starts and finishes, with no ship or fatal-error
     * line and no row written.
     */
    @Test
    void handleWithTheStandInShipsNothing() throws Exception {
        use(unpaid);
        server.handle("Steve /neteaseorder handle");
        await(() -> count("[to Steve] §a收货请求全部处理完毕!") == 1, true);
        assertEquals(1, count("[to Steve] §e开始处理收货请求..."));
        assertEquals(0, count("收货成功") + count("致命错误"));
        assertFalse(db.createStatement().executeQuery("SELECT * FROM neteaseorder_log").next());
    }

    @Test
    void handleShipsPaidOrdersRunsTheirCommandsOnceAndRewardsCrossedThresholds() throws Exception {
        // Three commands for ITEM, one for each run type.
        NeteaseOrder.mainPlugin.configManager.config.set("ItemCommands." + ITEM, List.of(new RunnableCommand(RunType.CONSOLE, "say %player%测试收货成功!"),
                new RunnableCommand(RunType.PLAYER_OP, "say 我收到货啦!"), new RunnableCommand(RunType.PLAYER_DEFAULT, "say hi")));
        use(paid);
        insert(100, "Steve", ITEM, 8);
        List<OrderEntity> shipped = new CopyOnWriteArrayList<>();
        // Orders arrive through an async event, hence the thread-safe list.
        server.pluginManager.registerEvents(new Listener() {
            @EventHandler
            void on(PlayerNeteaseOrderEvent event) {
                shipped.add(event.getOrder());
            }
        }, NeteaseOrder.mainPlugin);
        CraftPlayer steve = server.join("Steve", null, null);
        // Both rounds fire the event for both orders, so the list grows by two each round. Yet
        // ITEM's three units run each command three times in all, and the second round reruns
        // none. Steve's 80 plus 3 × 10 = 110 crosses 100, and that reward comes once.
        for (int round = 1; round <= 2; round++) {
            final int r = round;
            steve.chat("/neteaseorder handle");
            await(() -> count("[to Steve] §a收货请求全部处理完毕!") == r, true);
            assertEquals(2 * round, shipped.size());
            assertEquals(3, count("[to Steve] [CONSOLE] Steve测试收货成功!"));
            assertEquals(3, count("[to Steve] [Steve] 我收到货啦!"));
            // The PLAYER_DEFAULT command runs under Steve's own rights and is answered three times
            // with the server's permission refusal.
            assertEquals(3, count("[to Steve] §cI'm sorry"));
            assertEquals(1, count("[to Steve] [CONSOLE] Steve已经累计充值100分啦!"));
        }
        // PLAYER_OP leaves Steve without op afterwards.
        assertFalse(steve.isOp());
        assertEquals(1L, shipped.get(0).orderid);
        // No log row records order 2.
        assertFalse(NeteaseOrder.mainPlugin.sqlManager.has(2));
    }

    @Test
    void aShipRefusedMidBatchStillRewardsTheOrdersShippedBeforeIt() throws Exception {
        Map<String, Object> first = Map.of("orderid", 1L, "item_id", ITEM, "item_num", 3);
        // lists a second order that it then refuses to ship
        OrderService refusing = new OrderService(0, KEY) {
            int calls;
            @Override
            protected List<Map<String, Object>> orders(long gameid, String uuid) {
                return calls++ == 0 ? List.of(first, Map.of("orderid", 2L, "item_id", ITEM, "item_num", 1)) : List.of(first);
            }
        };
        use(refusing);
        insert(100, "Steve", ITEM, 8);
        server.handle("Steve /neteaseorder handle");
        await(() -> count("[to Steve] §a收货请求全部处理完毕!") == 1, true);
        // Stopped here, since the @AfterAll stops only the two shared services.
        refusing.server.stop(0);
        assertEquals(1, count("[to Steve] §cresultShip 出现致命错误,请联系服主或管理员!"));
        // Order 1 still runs its commands three times and earns the reward for 80 + 30 = 110, next
        // to one fatal error from the ship step.
        assertEquals(3, count("[to Steve] [CONSOLE] Steve测试收货成功!"));
        assertEquals(1, count("[to Steve] [CONSOLE] Steve已经累计充值100分啦!"));
    }

    /** Closes the plugin's own connection, as a dropped link would. */
    private static void drop(SQLManager sql) throws Exception {
        // Reads the private connection field by reflection.
        Field connection = SQLManager.class.getDeclaredField("connection");
        connection.setAccessible(true);
        ((Connection) connection.get(sql)).close();
    }

    @Test
    void aLostConnectionFailsTheReadInsteadOfCountingNothingAndIsReopened() throws Exception {
        use(unpaid);
        insert(1, "Steve", ITEM, 10);
        SQLManager sql = NeteaseOrder.mainPlugin.sqlManager;
        drop(sql);
        // The first read after the drop throws rather than returning 0. The next read reconnects
        // and finds 10 units of ITEM, a score of 100.
        assertThrows(IllegalStateException.class, () -> sql.resultScore("Steve"));
        assertEquals(100, sql.resultScore("Steve"));
    }

    @Test
    void anUnreachableDatabaseFailsTheOrderCheckAndTheTop() throws Exception {
        use(unpaid);
        // Changed in memory only: neither saved nor reloaded.
        NeteaseOrder.mainPlugin.configManager.config.set("SQLManager.password", "wrong");
        SQLManager sql = NeteaseOrder.mainPlugin.sqlManager;
        drop(sql);
        // With the connection closed and the password changed, the order check and the top query
        // both throw.
        assertThrows(IllegalStateException.class, () -> sql.has(1));
        assertThrows(IllegalStateException.class, sql::selectAccumulateTop);
    }

    @Test
    void handleShowsANonzeroCodeAndStops() throws Exception {
        // A key the service rejects; use saves it along with the rest.
        NeteaseOrder.mainPlugin.configManager.config.set("key", "wrong");
        use(paid);
        server.handle("Steve /neteaseorder handle");
        await(() -> count("[to Steve] §a收货请求全部处理完毕!") == 1, true);
        // The service's answer body is shown to the player verbatim under the error line.
        assertEquals(1, count("[to Steve] §cresultOrderList 出现致命错误,请联系服主或管理员!\n[to Steve] {\"code\":4,\"message\":\"sign error\"}"));
        assertFalse(db.createStatement().executeQuery("SELECT * FROM neteaseorder_log").next());
    }

    @Test
    void scoreAndTopAccumulateReadTheTable() throws Exception {
        use(unpaid);
        // P1 to P12 score 10 to 120. Steve's 13 units give 130, and his 50 units of item 7 add
        // nothing.
        for (int i = 1; i <= 12; i++) {
            insert(i, "P" + i, ITEM, i);
        }
        insert(13, "Steve", ITEM, 13);
        insert(14, "Steve", 7, 50);
        server.handle("/neteaseorder topAccumulate");
        // The tenth rank line shows that the listing has been printed.
        await(() -> count("§r10.") == 1, true);
        // the leaderboard refresh runs beside the command: only the lines' order is fixed
        String text = out.toString(StandardCharsets.UTF_8);
        int header = text.indexOf("[to CONSOLE] §r------§b累充排行§r------\n");
        assertTrue(header >= 0 && header < text.indexOf("[to CONSOLE] §r1.Steve §e130\n"));
        assertTrue(text.indexOf("[to CONSOLE] §r1.Steve §e130\n") < text.indexOf("[to CONSOLE] §r2.P12 §e120\n"));
        // Ranks 2 to 10 run from P12 down to P4, so P4 at 40 is last and no 11th line appears.
        assertEquals(1, count("[to CONSOLE] §r10.P4 §e40\n"));
        server.handle("Steve /neteaseorder score");
        // The console asks for a named player's score.
        server.handle("/neteaseorder score P12");
        await(() -> count("你的累充积分") == 2, true);
        assertEquals(1, count("[to Steve] 你的累充积分: §b130"));
        assertEquals(1, count("[to CONSOLE] 你的累充积分: §b120"));
        assertEquals(0, count("§r11."));
    }

    @Test
    void placeholdersGiveTheScoreAndTheCachedTop() throws Exception {
        use(unpaid);
        insert(1, "Alex", ITEM, 7);
        insert(2, "Steve", ITEM, 5);
        CraftPlayer steve = server.join("Steve", null, null);
        String text = "%NeteaseOrder_score% %NeteaseOrder_top-0-name% %NeteaseOrder_top-1-score% %NeteaseOrder_top-2-name%";
        // Steve's 50 ranks second behind Alex's 70, and the empty third rank shows the filler
        // text.
        await(() -> PlaceholderAPI.setPlaceholders(steve, text).equals("50 Alex 50 §f暂无"), true);
    }

    /**
     * After a reload, one message on the storemod channel is broadcast exactly once, to the player
     * and to the console.
     */
    @Test
    void storemodMessageIsBroadcastOnceAfterAReload() {
        CraftPlayer steve = server.join("Steve", null, null);
        server.handle("/neteaseorder reload");
        server.messenger.dispatchIncomingMessage(steve, "storemod", new byte[] {1});
        assertEquals(1, count("[to Steve] onStoreMessageReceived:storemod, Steve"));
        assertEquals(1, count("[to CONSOLE] onStoreMessageReceived:storemod, Steve"));
    }
}
