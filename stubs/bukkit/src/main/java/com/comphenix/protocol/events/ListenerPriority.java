// Stand-in for ProtocolLib's ListenerPriority: lower ones see a packet first.
package com.comphenix.protocol.events;

public enum ListenerPriority {
    LOWEST, LOW, NORMAL, HIGH, HIGHEST, MONITOR
}
