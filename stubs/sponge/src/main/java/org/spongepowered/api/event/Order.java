// Stand-in for SpongeAPI's listener Order: the listeners of an event run from FIRST to LATE.
package org.spongepowered.api.event;

public enum Order {
    FIRST, DEFAULT, LATE
}
