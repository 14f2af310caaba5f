// Stand-in for Minecraft's FoodProperties: what eating an item gives, and how long it takes.
package net.minecraft.world.food;

/** Nutrition and saturation eaten, whether it can be eaten when full, and the eating time. */
public record FoodProperties(int nutrition, float saturation, boolean canAlwaysEat, float eatSeconds) {
    public int eatDurationTicks() {
        return (int) (eatSeconds * 20.0F);
    }
}
