// Stand-in for SpongeAPI's GameStoppedServerEvent, a game state the host fires.
package org.spongepowered.api.event.game.state;

public class GameStoppedServerEvent {
}
