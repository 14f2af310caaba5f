// Stand-in for Minecraft's MoveControl: only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.phys.Vec3;

/**
 * Steers a mob toward a wanted position: each setWantedPosition call gives one tick of movement,
 * in which the mob turns toward the position (up to 90 degrees) and walks forward at
 * speedModifier times its movement speed (the mob's travel moves it by its forward input).
 */
public class MoveControl {
    public enum Operation { WAIT, MOVE_TO }

    /**
     * Fixed here; Minecraft's MoveControl uses the mob's own step height.
     */
    private static final double STEP_HEIGHT = 0.6;
    private static final double JUMP_POWER = 0.42;

    protected final Mob mob;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected double speedModifier;
    protected Operation operation = Operation.WAIT;

    public MoveControl(Mob mob) {
        this.mob = mob;
    }

    public void setWantedPosition(double x, double y, double z, double speed) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.speedModifier = speed;
        this.operation = Operation.MOVE_TO;
    }

    public void tick() {
        if (operation != Operation.MOVE_TO) {
            mob.setZza(0.0F);
            return;
        }
        operation = Operation.WAIT;
        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        if (dx * dx + dz * dz < 2.5E-7) {
            mob.setZza(0.0F);
            return;
        }
        float targetYaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
        mob.setYRot(rotlerp(mob.getYRot(), targetYaw, 90.0F));
        mob.setSpeed((float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED)));
        mob.setZza(mob.getSpeed());
        // A wanted position more than a step above and close by: jump onto it.
        double dy = wantedY - mob.getY();
        if (dy > STEP_HEIGHT && dx * dx + dz * dz < 1.0 && mob.onGround()) {
            Vec3 motion = mob.getDeltaMovement();
            // Sets the upward speed directly; Minecraft's MoveControl has the JumpControl jump
            // instead.
            mob.setDeltaMovement(motion.x, JUMP_POWER, motion.z);
        }
    }

    /** Turns {@code from} toward {@code to} by at most {@code maxStep} degrees. */
    protected float rotlerp(float from, float to, float maxStep) {
        float diff = wrapDegrees(to - from);
        diff = Math.max(-maxStep, Math.min(maxStep, diff));
        return wrapDegrees(from + diff);
    }

    static float wrapDegrees(float degrees) {
        float d = degrees % 360.0F;
        if (d >= 180.0F) {
            d -= 360.0F;
        }
        if (d < -180.0F) {
            d += 360.0F;
        }
        return d;
    }
}
