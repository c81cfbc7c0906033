// Stand-in for SpongeAPI's GameStartingServerEvent, a game state the host fires.
package org.spongepowered.api.event.game.state;

public class GameStartingServerEvent {
}
