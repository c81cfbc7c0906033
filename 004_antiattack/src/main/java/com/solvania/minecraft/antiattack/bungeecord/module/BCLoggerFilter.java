/*
 * When LoggerFilter.enable is on, installs itself as the proxy logger's filter, replacing any
 * filter set there, and drops each record whose message holds one of the Words; disable() removes
 * the filter.
 */
package com.solvania.minecraft.antiattack.bungeecord.module;

import com.solvania.minecraft.antiattack.bungeecord.AntiAttackBC;
import com.solvania.minecraft.antiattack.bungeecord.BCConfigManager;

import java.util.List;
import java.util.logging.Filter;
import java.util.logging.LogRecord;

/**
 * Keeps the proxy's log lines that hold one of LoggerFilter.Words out of the log.
 */
public class BCLoggerFilter implements Filter {
    private List<String> Words;

    public BCLoggerFilter() {
        if (BCConfigManager.config.getBoolean("LoggerFilter.enable")) {
            Words = BCConfigManager.config.getStringList("LoggerFilter.Words");
            AntiAttackBC.mainPlugin.getProxy().getLogger().setFilter(this);
        }
    }

    @Override
    public boolean isLoggable(LogRecord record) {
        // getMessage is the raw text before parameters are filled in, so a word found only in the
        // parameters is not matched.
        return Words.stream().noneMatch(record.getMessage()::contains);
    }

    public void disable() {
        AntiAttackBC.mainPlugin.getProxy().getLogger().setFilter(null);
    }
}
