// Stand-in for Minecraft's LookControl: only the members this mod calls.
package net.minecraft.world.entity.ai.control;

import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;

/** Turns a mob's head toward a point it was told to look at, within per-tick turn limits. */
public class LookControl {
    protected final Mob mob;
    protected float yMaxRotSpeed;
    protected float xMaxRotAngle;
    protected double wantedX;
    protected double wantedY;
    protected double wantedZ;
    protected int lookAtCooldown;

    public LookControl(Mob mob) {
        this.mob = mob;
    }

    public void setLookAt(double x, double y, double z) {
        // Fixed limits of 10 and 40 degrees, where the game takes the mob's head rotation speed
        // and maximum head pitch.
        setLookAt(x, y, z, 10.0F, 40.0F);
    }

    public void setLookAt(Entity entity, float yMaxRotSpeed, float xMaxRotAngle) {
        // Eye height is used for any entity, where the game aims at the middle of the bounding box
        // for entities that are not living.
        setLookAt(entity.getX(), entity.getEyeY(), entity.getZ(), yMaxRotSpeed, xMaxRotAngle);
    }

    public void setLookAt(double x, double y, double z, float yMaxRotSpeed, float xMaxRotAngle) {
        this.wantedX = x;
        this.wantedY = y;
        this.wantedZ = z;
        this.yMaxRotSpeed = yMaxRotSpeed;
        this.xMaxRotAngle = xMaxRotAngle;
        this.lookAtCooldown = 2;
    }

    public void tick() {
        // After the cooldown the head stays put here, where the game turns it back toward the
        // body.
        if (lookAtCooldown <= 0) {
            return;
        }
        lookAtCooldown--;
        double dx = wantedX - mob.getX();
        double dy = wantedY - mob.getEyeY();
        double dz = wantedZ - mob.getZ();
        double horizontal = Math.sqrt(dx * dx + dz * dz);
        if (horizontal > 1.0E-5) {
            float yaw = (float) (Math.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.yHeadRot = turn(mob.yHeadRot, yaw, yMaxRotSpeed);
        }
        if (horizontal > 1.0E-5 || Math.abs(dy) > 1.0E-5) {
            float pitch = (float) -(Math.atan2(dy, horizontal) * (180.0 / Math.PI));
            mob.setXRot(turn(mob.getXRot(), pitch, xMaxRotAngle));
        }
    }

    private static float turn(float from, float to, float maxStep) {
        float diff = MoveControl.wrapDegrees(to - from);
        diff = Math.max(-maxStep, Math.min(maxStep, diff));
        return MoveControl.wrapDegrees(from + diff);
    }
}
