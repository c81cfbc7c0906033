// Stand-in for SpongeAPI's GamePreInitializationEvent, a game state the host fires.
package org.spongepowered.api.event.game.state;

public class GamePreInitializationEvent {
}
