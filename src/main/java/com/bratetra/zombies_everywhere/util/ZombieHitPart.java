/*
 * Classifies where a hit landed on an entity's bounding box and rolls a damage multiplier from
 * that part's configured percent range. determine maps the hit height to a 0–1 fraction: the top
 * part is HEAD, the bottom part LOWER_LIMB, and middle hits are split by horizontal distance from
 * the box's vertical axis.
 */
package com.bratetra.zombies_everywhere.util;

import com.bratetra.zombies_everywhere.Config;

import net.minecraft.util.RandomSource;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;
import net.neoforged.neoforge.common.ModConfigSpec;

public enum ZombieHitPart {
    HEAD(Config.HIT_PART_HEAD_MIN, Config.HIT_PART_HEAD_MAX),
    BODY(Config.HIT_PART_BODY_MIN, Config.HIT_PART_BODY_MAX),
    UPPER_LIMB(Config.HIT_PART_UPPER_LIMB_MIN, Config.HIT_PART_UPPER_LIMB_MAX),
    LOWER_LIMB(Config.HIT_PART_LOWER_LIMB_MIN, Config.HIT_PART_LOWER_LIMB_MAX);

    private static final double HEAD_MIN_HEIGHT = 0.74;
    private static final double LOWER_LIMB_MAX_HEIGHT = 0.36;
    private static final double UPPER_LIMB_MIN_RADIUS = 0.60;
    private static final double MIN_BOX_HEIGHT = 1.0E-3;

    private final ModConfigSpec.IntValue minPercent;
    private final ModConfigSpec.IntValue maxPercent;

    ZombieHitPart(ModConfigSpec.IntValue minPercent, ModConfigSpec.IntValue maxPercent) {
        this.minPercent = minPercent;
        this.maxPercent = maxPercent;
    }

    public float multiplier(RandomSource random) {
        int min = minPercent.get();
        int max = maxPercent.get();
        // The upper bound is exclusive, hence max + 1; a range of 80–120 yields 0.80 to 1.20
        // inclusive.
        return random.nextInt(min, max + 1) / 100.0F;
    }

    public static ZombieHitPart determine(AABB box, Vec3 hit) {
        double height = box.maxY - box.minY;
        // Flat or inverted boxes count as BODY, which also avoids dividing by a near-zero height.
        if (height <= MIN_BOX_HEIGHT) {
            return BODY;
        }

        // Hits slightly outside the box are clamped to the ends; e.g. minY 0, maxY 2, hit.y 1.6
        // gives 0.8, which is HEAD.
        double h = clamp((hit.y - box.minY) / height, 0.0, 1.0);
        if (h >= HEAD_MIN_HEIGHT) {
            return HEAD;
        }
        if (h <= LOWER_LIMB_MAX_HEIGHT) {
            return LOWER_LIMB;
        }

        // Mid-height hits: distance from the box's vertical axis separates arms from torso
        double cx = (box.minX + box.maxX) * 0.5;
        double cz = (box.minZ + box.maxZ) * 0.5;
        // The larger horizontal extent sets the scale; e.g. width 0.6 gives halfWidth 0.3, and a
        // hit 0.2 from the axis gives r ≈ 0.67, which is UPPER_LIMB.
        double halfWidth = Math.max(box.maxX - box.minX, box.maxZ - box.minZ) * 0.5;
        // A zero-width box forces r to 1.0, so such mid-height hits count as UPPER_LIMB.
        double r = halfWidth <= 0.0 ? 1.0 : Math.hypot(hit.x - cx, hit.z - cz) / halfWidth;
        return r >= UPPER_LIMB_MIN_RADIUS ? UPPER_LIMB : BODY;
    }

    private static double clamp(double value, double min, double max) {
        return value < min ? min : (value > max ? max : value);
    }
}
