package com.solvania.minecraft.neteaseorder;

import com.google.gson.Gson;
import com.solvania.minecraft.neteaseorder.object.OrderEntity;

import java.sql.Connection;
import java.sql.DriverManager;
import java.sql.PreparedStatement;
import java.sql.ResultSet;
import java.sql.SQLException;
import java.sql.Statement;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * Holds one shared connection and its prepared statements. Most methods are synchronized so that
 * calls from async tasks do not share a statement at the same time.
 */
public class SQLManager {

    private static String table = "neteaseorder_log";
    private static Gson gson = new Gson();
    private Connection connection;
    private Statement statement;
    private PreparedStatement selectById, insert, selectByPlayerName;
    /**
     * Read once when this object is built, and stored with every inserted order.
     */
    private String server_id = NeteaseOrder.mainPlugin.configManager.config.getString("SQLManager.server_id");

    public SQLManager() {
        try {
            // A missing driver is only logged, and connect will then fail.
            Class.forName("com.mysql.jdbc.Driver");
        } catch (ClassNotFoundException ex) {
            Logger.getLogger(SQLManager.class.getName()).log(Level.SEVERE, null, ex);
        }
        connect();
    }

    public synchronized List<Map.Entry<String, Integer>> selectAccumulateTop() {
        try {
            Map<String, Integer> map = new HashMap<>();
            // The score for each distinct player is built by re-reading all of that player's
            // orders, so the cost grows with the table.
            ResultSet rs = statement.executeQuery("SELECT DISTINCT player_name FROM " + table);
            while (rs.next()) {
                String pn = rs.getString("player_name");
                map.put(pn, resultScore(pn));
            }
            List<Map.Entry<String, Integer>> result = new ArrayList<>(map.entrySet());
            // Sorts by descending score. Ties keep the HashMap's iteration order.
            Collections.sort(result, new Comparator<Map.Entry<String, Integer>>() {
                @Override
                public int compare(Map.Entry<String, Integer> o1, Map.Entry<String, Integer> o2) {
                    //倒序排列
                    return o2.getValue() - o1.getValue();
                }
            });
            return result;
        } catch (SQLException ex) {
            // After an SQL error it reconnects for the next call and fails this one.
            connect();
            throw new IllegalStateException(ex);
        }
    }

    /**
     * Closes the old connection with its statements, opens a new one, creates the table if it is
     * missing and prepares the statements. A failure is only logged, and the old fields are kept.
     */
    private void connect() {
        try {
            if (connection != null) {
                connection.close();
            }
            connection = DriverManager.getConnection(NeteaseOrder.mainPlugin.configManager.config.getString("SQLManager.url"), NeteaseOrder.mainPlugin.configManager.config.getString("SQLManager.user"), NeteaseOrder.mainPlugin.configManager.config.getString("SQLManager.password"));
            statement = connection.createStatement();
            // orderid is the primary key, so inserting the same order a second time fails.
            statement.executeUpdate("CREATE TABLE IF NOT EXISTS " + table + "(`orderid` BIGINT PRIMARY KEY,`player_name` VARCHAR(64),`server` VARCHAR(64),`data` LONGTEXT NOT NULL)");
            selectById = connection.prepareStatement("SELECT data FROM " + table + " WHERE orderid=?");
            selectByPlayerName = connection.prepareStatement("SELECT data FROM " + table + " WHERE player_name=?");
            insert = connection.prepareStatement("INSERT INTO " + table + " (orderid,player_name,data,server) VALUES(?,?,?,?)");
        } catch (SQLException ex) {
            Logger.getLogger(SQLManager.class.getName()).log(Level.SEVERE, null, ex);
        }
    }

    /**
     * Adds configured points times item_num over all stored orders for this name. For example, 3
     * units of an item worth 10 give 30. Items with no integer under AccumulateReward.Score add
     * nothing.
     */
    public synchronized int resultScore(String pn) {
        int score = 0;
        for (OrderEntity ent : select(pn)) {
            if(NeteaseOrder.mainPlugin.configManager.config.isInt("AccumulateReward.Score." + ent.item_id)) {
                score += (NeteaseOrder.mainPlugin.configManager.config.getInt("AccumulateReward.Score." + ent.item_id) * ent.item_num);
            }
        }
        return score;
    }

    /**
     * On an SQL error it logs, reconnects for the next call and fails this one, so a lost read
     * does not count as no orders.
     */
    public synchronized List<OrderEntity> select(String pn) {
        List<OrderEntity> list = new ArrayList<>();
        try {
            selectByPlayerName.setString(1, pn);
            ResultSet rs = selectByPlayerName.executeQuery();
            while (rs.next()) {
                list.add(gson.fromJson(rs.getString("data"), OrderEntity.class));
            }
        } catch (SQLException ex) {
            Logger.getLogger(SQLManager.class.getName()).log(Level.SEVERE, null, ex);
            connect();
            throw new IllegalStateException(ex);
        }
        return list;
    }

    /**
     * On an SQL error it reconnects for the next call and fails this one.
     */
    public synchronized boolean has(long orderid) {
        try {
            selectById.setLong(1, orderid);
            return selectById.executeQuery().next();
        } catch (SQLException ex) {
            ex.printStackTrace();
            Logger.getLogger(SQLManager.class.getName()).info("SQL掉线,正在尝试重连...");
            connect();
            throw new IllegalStateException(ex);
        }
    }

    /**
     * An error, including a duplicate orderid, is printed and fails the call, so the caller does
     * not run the order's commands.
     */
    public synchronized void insert(OrderEntity ent, String pn) {
        try {
            insert.setLong(1, ent.orderid);
            insert.setString(2, pn);
            insert.setString(3, gson.toJson(ent));
            // The column list is orderid, player_name, data, server, so index 3 is data and index
            // 4 is server.
            insert.setString(4, server_id);
            insert.execute();
        } catch (SQLException ex) {
            ex.printStackTrace();
            throw new IllegalStateException(ex);
        }
    }

}
