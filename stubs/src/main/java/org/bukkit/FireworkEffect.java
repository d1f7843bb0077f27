// Stand-in for Paper's org.bukkit.FireworkEffect: one burst's colour, fade and shape.
package org.bukkit;

public record FireworkEffect(Color color, Color fade, Type type) {

    public enum Type {
        CREEPER
    }

    public static Builder builder() {
        return new Builder();
    }

    public static class Builder {

        private Color color;
        private Color fade;
        private Type type;

        /**
         * Keeps only the last colour, unlike Bukkit, which collects every colour given.
         */
        public Builder withColor(Color color) {
            this.color = color;
            return this;
        }

        public Builder withFade(Color fade) {
            this.fade = fade;
            return this;
        }

        public Builder with(Type type) {
            this.type = type;
            return this;
        }

        public FireworkEffect build() {
            return new FireworkEffect(color, fade, type);
        }
    }
}
