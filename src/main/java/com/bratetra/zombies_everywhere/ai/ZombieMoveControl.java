/*
 * Replaces the default mob movement with three modes chosen each tick: swimming when in water with
 * a move target, ladder climbing for zombies allowed to climb when the target height differs by
 * more than 0.3 blocks, and ground walking otherwise. Ground walking turns toward the target, sets
 * forward speed, and counts ticks of blocked progress, measured as displacement projected onto the
 * target direction; after five such ticks it flags a path recompute on BaseZombie and jumps,
 * subject to a 15-tick cooldown. After each landing the mob gets one mid-air double-jump chance
 * when it hits a wall while falling. Swimming and climbing move the mob directly through move, so
 * collisions still apply.
 */
package com.bratetra.zombies_everywhere.ai;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.system.ZombieCategory;
import com.bratetra.zombies_everywhere.entities.BaseZombie;

import net.minecraft.util.Mth;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MoverType;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.phys.Vec3;

/**
 * ZombieMoveControl — 丧尸移动控制器
 *
 * - 卡墙跳跃 + 请求路径重算
 * - 二段跳: 落地重置 → 空中撞墙时按概率触发
 * - 游泳逻辑 (所有 Tier 通用)
 * - 爬梯子
 */
public class ZombieMoveControl extends MoveControl {

    // ==================== 攀爬常量 ====================

    /** 攀爬上升速度 */
    private static final float CLIMB_UP_SPEED = 0.20F;

    /** 攀爬下降速度 */
    private static final float CLIMB_DOWN_SPEED = 0.15F;

    /** 攀爬时水平移动的速度因子 */
    private static final float CLIMB_HORIZONTAL_SPEED_FACTOR = 0.30F;

    /** 垂直目标高度差阈值: |dy| > 此值时切换至爬梯子 */
    private static final double VERTICAL_THRESHOLD = 0.30;

    // ==================== 游泳常量 ====================

    /** 水中上升速度: (dy > 0) 时施加正 Y 速度 */
    private static final float SWIM_UP_SPEED = 0.04F;

    /** 水中下降速度: (dy < 0) 时施加负 Y 速度 */
    private static final float SWIM_DOWN_SPEED = 0.03F;

    /** 游泳水平移动的速度因子 */
    private static final float SWIM_HORIZONTAL_FACTOR = 0.25F;

    // ==================== 卡墙检测 ====================

    /** 连续卡住 N 刻后触发跳跃 + 路径重算 */
    private static final int STUCK_TICKS_BEFORE_JUMP = 5;

    /** 每刻投影位移 < 此值 (格/刻) 则认为卡住 */
    private static final double STUCK_PROJ_THRESHOLD = 0.12;

    /** 跳跃冷却刻数, 避免高频空跳 */
    private static final int JUMP_COOLDOWN = 15;

    /** 标准跳跃初速度 Y */
    private static final double JUMP_POWER = 0.42;

    // ==================== 状态 ====================

    private double lastX;
    /**
     * Position sampled at lastPositionTick; the next sample's difference from it is the per-tick
     * displacement used by updateStuckDetection.
     */
    private double lastZ;
    private int stuckTicks;
    /**
     * Counts down in resetStuckState and in the stuck branch, but not on swimming or climbing
     * ticks.
     */
    private int jumpCooldown;

    /** 每实体每 tick 仅更新一次卡住检测, 防止多次 tick 调用导致计数翻倍 */
    private int lastPositionTick = -1;

    /** 是否允许二段跳: 落地重置为 true, 空中首次撞墙时消耗 */
    private boolean doubleJumpPending = true;

    public ZombieMoveControl(Mob mob) {
        super(mob);
    }

    @Override
    public void tick() {
        // Ensure non-swimming if not in water, preventing residual swim pose
        if (!mob.isInWater()) {
            // Clears the swimming flag set by tickSwimming once the mob leaves water, so the swim
            // pose does not persist on land.
            mob.setSwimming(false);
        }

        // Swimming takes priority over climbing and ground movement whenever the mob is in water
        // with a pending move.
        if (mob.isInWater() && operation == Operation.MOVE_TO) {
            tickSwimming();
        } else if ((boolean) Config.LADDER_CLIMBING_ENABLED.get() && mob instanceof BaseZombie zombie
                && (zombie.getCategory() != ZombieCategory.HORDE
                        ? zombie.getAITier().isAtLeast(AITier.TIER_1_AWARENESS)
                        : zombie.isHordeLeader())
                && mob.onClimbable() && operation == Operation.MOVE_TO) {
            // T1+ (or HORDE leader) 正在梯子上 + 有垂直移动需求 → 垂直攀爬
            double dy = wantedY - mob.getY();
            // Within 0.3 blocks of the target height a ladder is walked like ground, so the mob
            // can step off; e.g. wantedY 70.0 and Y 69.8 gives dy 0.2, which walks.
            if (Math.abs(dy) > VERTICAL_THRESHOLD) {
                tickClimbing(dy);
            } else {
                tickGroundMove();
            }
        } else {
            tickGroundMove();
        }
    }

    // ==================== 陆地移动 ====================

    private void tickGroundMove() {
        // With no pending move the forward input is zeroed and stuck tracking restarts, so the mob
        // stops in place.
        if (operation != Operation.MOVE_TO) {
            resetStuckState();
            mob.setZza(0.0F);
            return;
        }

        // The target is consumed, so movement continues only while the AI keeps re-requesting it
        // each tick, as in the vanilla MoveControl.
        operation = Operation.WAIT;

        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        double distSq = dx * dx + dz * dz;

        // Within 0.1 blocks horizontally the mob counts as arrived and stops.
        if (distSq < 0.01F) {
            mob.setZza(0.0F);
            resetStuckState();
            return;
        }

        // atan2 gives the angle from +X, and subtracting 90 converts it to Minecraft yaw, where 0
        // faces +Z; a target straight along +Z gives 90 - 90 = 0.
        float targetYaw = (float) (Mth.atan2(dz, dx) * 180.0F / (float) Math.PI) - 90.0F;
        // Turns at most 90 degrees per tick toward the target.
        mob.setYRot(rotlerp(mob.getYRot(), targetYaw, 90.0F));

        // e.g. a speedModifier of 1.0 on a movement speed attribute of 0.23 gives 0.23.
        float moveSpeed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        mob.setSpeed(moveSpeed);

        if (mob.onGround()) {
            // 落地 → 重置二段跳可用状态
            doubleJumpPending = true;
            mob.zza = mob.getSpeed();

            // Stuck counting runs only while pressed against something; free walking resets it
            // each tick.
            if (mob.horizontalCollision) {
                updateStuckDetection();

                // Reached after five consecutive colliding ticks with under 0.12 blocks of
                // progress toward the target.
                if (stuckTicks >= STUCK_TICKS_BEFORE_JUMP) {
                    // 卡墙 → 强制路径重算 + 跳跃
                    if (mob instanceof BaseZombie bz) {
                        // Requested on every stuck tick, including those spent waiting on the
                        // cooldown.
                        bz.setStuckPathRequested();
                    }
                    // While cooling down stuckTicks keeps rising, so the jump fires on the first
                    // tick the cooldown reaches zero.
                    if (jumpCooldown > 0) {
                        jumpCooldown--;
                    } else {
                        // Replaces vertical velocity with 0.42 and keeps horizontal velocity, then
                        // blocks further jumps for 15 ticks.
                        mob.setDeltaMovement(mob.getDeltaMovement().x, JUMP_POWER, mob.getDeltaMovement().z);
                        mob.hasImpulse = true;
                        stuckTicks = 0;
                        jumpCooldown = JUMP_COOLDOWN;
                    }
                }
            } else {
                resetStuckState();
            }
        } else {
            // 空中 → 执行二段跳判定
            resetStuckState();
            // Clearing the stuck count in the air makes wall contact after landing start counting
            // from zero again.
            tryDoubleJump();
        }
    }

    /**
     * 二段跳判定在空中触发:
     * - doubleJumpPending=true 时允许一次
     * - 必须 horizontalCollision
     * - vertical velocity ≤ 0.0 (正在下落或达到顶点), 避免在上升中触发
     * - 判定前即消耗 doubleJumpPending
     * - 随机判定 (Config.DOUBLE_JUMP_CHANCE), 成功 → 施加 Config.DOUBLE_JUMP_POWER
     */
    private void tryDoubleJump() {
        if (!Config.DOUBLE_JUMP_ENABLED.get() || !doubleJumpPending) return;
        if (!mob.horizontalCollision) return;
        // 允许顶点 ~ 下落阶段触发 (vy <= 0.0)
        if (mob.getDeltaMovement().y > 0.0) return;

        // 消耗本次机会
        doubleJumpPending = false;

        // 随机判定
        if (mob.getRandom().nextFloat() < Config.DOUBLE_JUMP_CHANCE.get()) {
            // The configured power replaces the current vertical velocity instead of adding to it.
            double power = Config.DOUBLE_JUMP_POWER.get();
            mob.setDeltaMovement(mob.getDeltaMovement().x, power, mob.getDeltaMovement().z);
            mob.hasImpulse = true;
        }
    }

    // ==================== 卡墙检测 ====================

    /**
     * 每刻计算实体位移在目标方向上的投影, 连续多刻接近 0 → 卡住。
     */
    private void updateStuckDetection() {
        // Guards against counting twice if tick runs more than once within the same entity tick.
        int currentTick = mob.tickCount;
        if (currentTick != lastPositionTick) {
            double dx = mob.getX() - lastX;
            double dz = mob.getZ() - lastZ;

            double wx = wantedX - mob.getX();
            double wz = wantedZ - mob.getZ();
            double wlen = Math.sqrt(wx * wx + wz * wz);

            double proj;
            // Progress is the movement along the direction to the target: with the target along
            // +X, moving 0.2 in X gives 0.2 and resets the count, while sliding 0.2 along Z gives
            // 0 and counts as stuck.
            if (wlen > 0.0001) {
                proj = (dx * wx + dz * wz) / wlen;
            } else {
                // When already on the target point there is no direction, so the raw horizontal
                // distance moved is used.
                proj = Math.sqrt(dx * dx + dz * dz);
            }

            if (proj < STUCK_PROJ_THRESHOLD) {
                stuckTicks++;
            } else {
                stuckTicks = 0;
            }

            lastX = mob.getX();
            lastZ = mob.getZ();
            lastPositionTick = currentTick;
        }
    }

    /**
     * Re-sampling the position here makes the next stuck check measure from now, not from an older
     * position that would look like a large move.
     */
    private void resetStuckState() {
        stuckTicks = 0;
        lastPositionTick = mob.tickCount;
        lastX = mob.getX();
        lastZ = mob.getZ();
        // Lets the jump cooldown drain on ticks that are not spent stuck.
        if (jumpCooldown > 0) {
            jumpCooldown--;
        }
    }

    // ==================== 游泳逻辑 ====================

    /**
     * 游泳:
     * - 进入 swimming 状态
     * - 水平移动: 瞄准目标但使用低倍速 (0.25×)
     * - 垂直移动: (dy > 0) 上升 0.04, (dy < 0) 下降 0.03, 接近目标高度时小幅修正
     * - 所有 Tier 通用
     */
    private void tickSwimming() {
        // Keeps the swim pose on while in water; tick clears it after the mob leaves.
        mob.setSwimming(true);

        // ── 水平 ──
        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        double dy = wantedY - mob.getY();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        float waterSpeed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));

        // Below 0.01 blocks of horizontal distance the mob holds position instead of turning
        // toward a point beneath it.
        if (horizontalDist > 0.01) {
            float targetYaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), targetYaw, 20.0F));
            mob.yBodyRot = mob.getYRot();
            mob.yHeadRot = mob.getYRot();

            // 低倍速水平游动
            double hx = dx / horizontalDist;
            mob.xxa = (float) (hx * waterSpeed * SWIM_HORIZONTAL_FACTOR);
            // Forward swim input is a quarter of the land speed; e.g. 0.23 gives 0.0575.
            mob.zza = waterSpeed * SWIM_HORIZONTAL_FACTOR;
        } else {
            mob.xxa = 0.0F;
            mob.zza = 0.0F;
        }

        // ── 垂直 (固定速度) ──
        if (Math.abs(dy) > VERTICAL_THRESHOLD) {
            // Sign times magnitude: dy 2.0 gives +0.04 and dy -2.0 gives -0.03.
            mob.yya = (float) Math.signum(dy) * (dy > 0 ? SWIM_UP_SPEED : SWIM_DOWN_SPEED);
        } else if (mob.getY() < wantedY - 0.1) {
            mob.yya = 0.02F;
        } else if (mob.getY() > wantedY + 0.1) {
            mob.yya = -0.015F;
        } else {
            mob.yya = 0.0F;
        }

        // ── 应用移动 (委托碰撞检测) ──
        float yawRad = mob.getYRot() * ((float) Math.PI / 180.0F);
        float yawSin = Mth.sin(yawRad);
        float yawCos = Mth.cos(yawRad);
        // Rotates the local strafe and forward inputs by yaw into world X and Z; at yaw 0 this
        // reduces to (xxa, yya, zza).
        Vec3 swimMotion = new Vec3(mob.xxa * yawCos - mob.zza * yawSin, mob.yya, mob.zza * yawCos + mob.xxa * yawSin);
        // Skips near-zero moves so an idle mob in water does not call move every tick.
        if (swimMotion.lengthSqr() > 1e-8) {
            mob.move(MoverType.SELF, swimMotion);
        }

        // Speed is set after the direct move so the mob's regular travel still sees the water
        // speed.
        mob.setSpeed(waterSpeed);
    }

    // ==================== 爬梯子 ====================

    /**
     * 攀爬与目标 Y 不同的梯子。
     *
     * <p>当实体 {@code onClimbable()} 为 true 且目标 Y 高度差显著时，
     * 替代常规 tickGroundMove()，以固定速度进行垂直移动。</p>
     *
     * <p>垂直移动通过 {@code mob.move} 应用，经过碰撞检测（顶部阻挡/底部落地）。</p>
     *
     * @param dy 垂直方向目标移动量 (wantedY - mob.getY())
     */
    private void tickClimbing(double dy) {
        // 重置摔落距离 — 攀爬脱离梯子时防止虚假摔落伤害
        mob.fallDistance = 0.0F;

        // ── 水平: 轻微瞄准目标, 限制更慢的移动速度 ──
        double dx = wantedX - mob.getX();
        double dz = wantedZ - mob.getZ();
        double horizontalDist = Math.sqrt(dx * dx + dz * dz);

        // 动态读取 MOVEMENT_SPEED Attribute: 加成减速效果自动传播
        float baseSpeed = (float) (speedModifier * mob.getAttributeValue(Attributes.MOVEMENT_SPEED));
        // e.g. a base speed of 0.23 gives a horizontal climb speed of 0.069.
        float climbHorizontalSpeed = baseSpeed * CLIMB_HORIZONTAL_SPEED_FACTOR;

        // Within 0.1 blocks of the ladder's target column only vertical motion is applied.
        if (horizontalDist > 0.1) {
            float targetYaw = (float) (Mth.atan2(dz, dx) * (180.0 / Math.PI)) - 90.0F;
            mob.setYRot(rotlerp(mob.getYRot(), targetYaw, 30.0F));
            mob.yBodyRot = mob.getYRot();
            mob.yHeadRot = mob.getYRot();

            // 以爬梯子速度水平移动朝向目标
            mob.setSpeed(climbHorizontalSpeed);
            mob.zza = climbHorizontalSpeed;
            mob.xxa = 0.0F;
        } else {
            mob.setSpeed(0.0F);
            mob.zza = 0.0F;
            mob.xxa = 0.0F;
        }

        // yya = 0: 垂直移动不经由 AI 输入
        mob.yya = 0.0F;

        // 通过 mob.move 应用垂直攀爬 (经过碰撞检测)
        // - 上升: 梯子顶部自动阻挡，不会穿模
        // - 下降: 梯子底部自动落地
        double climbVel = (dy > 0) ? CLIMB_UP_SPEED : -CLIMB_DOWN_SPEED;
        // Checks whether the bounding box moved by one climb step would overlap blocks or other
        // entities.
        boolean canMove = mob.level().noCollision(mob, mob.getBoundingBox().move(0, climbVel, 0));
        if (!canMove) {
            // 受阻时按 ID 与 tick 奇偶性交替让行, 避免相互阻挡的实体同时移动
            boolean yield = (mob.getId() & 1) == (mob.tickCount & 1);
            if (!yield) {
                mob.move(MoverType.SELF, new Vec3(0, climbVel, 0));
            }
        } else {
            // Unblocked climbing goes through move, so the ladder top or the floor below still
            // stops the mob.
            mob.move(MoverType.SELF, new Vec3(0, climbVel, 0));
        }
    }
}
