// Stand-in for SpongeAPI's GameInitializationEvent, a game state the host fires.
package org.spongepowered.api.event.game.state;

public class GameInitializationEvent {
}
