// Stand-in for SpongeAPI's Cause: what led to an event, first to last.
package org.spongepowered.api.event.cause;

import java.util.List;
import java.util.Optional;

public class Cause {
    private final List<Object> causes;

    public Cause(Object... causes) {
        this.causes = List.of(causes);
    }

    public <T> Optional<T> first(Class<T> target) {
        return causes.stream().filter(target::isInstance).map(target::cast).findFirst();
    }
}
