// Stand-in for SpongeAPI's Text: plain text, § colour codes kept in it.
package org.spongepowered.api.text;

public class Text {
    private final String text;

    private Text(String text) {
        this.text = text;
    }

    public static Text of(String text) {
        return new Text(text);
    }

    public String toPlain() {
        return text;
    }
}
