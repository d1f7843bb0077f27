// Stand-in for Paper's org.bukkit.util.Vector: a mutable 3D vector.
package org.bukkit.util;

/**
 * Has no equals override, so equal coordinates compare unequal, unlike Paper's Vector.
 */
public class Vector {

    private double x;
    private double y;
    private double z;

    public Vector(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    public double getX() {
        return x;
    }

    public double getY() {
        return y;
    }

    public double getZ() {
        return z;
    }

    public Vector setX(double x) {
        this.x = x;
        return this;
    }

    public Vector subtract(Vector other) {
        x -= other.x;
        y -= other.y;
        z -= other.z;
        return this;
    }

    public Vector multiply(double factor) {
        x *= factor;
        y *= factor;
        z *= factor;
        return this;
    }

    // Divides by the length, so a zero vector becomes NaN.
    public Vector normalize() {
        return multiply(1 / Math.sqrt(lengthSquared()));
    }

    public double lengthSquared() {
        return x * x + y * y + z * z;
    }
}
