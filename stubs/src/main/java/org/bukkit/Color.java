// Stand-in for Paper's org.bukkit.Color: an RGB colour.
package org.bukkit;

public record Color(int red, int green, int blue) {

    public static final Color GREEN = new Color(0, 128, 0);
    public static final Color LIME = new Color(0, 255, 0);
    public static final Color YELLOW = new Color(255, 255, 0);
    public static final Color ORANGE = new Color(255, 165, 0);

    /**
     * Accepts any value; Bukkit throws outside 0 to 255.
     */
    public static Color fromRGB(int red, int green, int blue) {
        return new Color(red, green, blue);
    }
}
