// Stand-in for SpongeAPI's @Listener: marks an event handler method; order places it among the others.
package org.spongepowered.api.event;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.METHOD)
public @interface Listener {
    Order order() default Order.DEFAULT;
}
