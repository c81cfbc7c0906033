// Stand-in for SpongeAPI's GameLoadCompleteEvent, a game state the host fires.
package org.spongepowered.api.event.game.state;

public class GameLoadCompleteEvent {
}
