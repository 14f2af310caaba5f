// Stand-in for Minecraft's DifficultyInstance: only the members this mod calls.
package net.minecraft.world;

/**
 * How hard things are at one place and time, on Normal difficulty: it grows with the world's
 * age, the time players spent in the chunk and the moon's brightness (vanilla's formula).
 */
public class DifficultyInstance {
    private static final int NORMAL = 2;

    private final float effectiveDifficulty;

    public DifficultyInstance(long levelDayTime, long chunkInhabitedTime, float moonBrightness) {
        float f = 0.75F;
        float age = clamp((levelDayTime - 72000.0F) / 1440000.0F) * 0.25F;
        f += age;
        float local = clamp(chunkInhabitedTime / 3600000.0F) * 0.75F;
        local += Math.max(0.0F, Math.min(age, moonBrightness * 0.25F));
        f += local;
        this.effectiveDifficulty = NORMAL * f;
    }

    private static float clamp(float value) {
        return Math.max(0.0F, Math.min(1.0F, value));
    }

    /** 0 below effective difficulty 2, 1 above 4, linear between. */
    public float getSpecialMultiplier() {
        if (effectiveDifficulty < 2.0F) {
            return 0.0F;
        }
        return effectiveDifficulty > 4.0F ? 1.0F : (effectiveDifficulty - 2.0F) / 2.0F;
    }
}
