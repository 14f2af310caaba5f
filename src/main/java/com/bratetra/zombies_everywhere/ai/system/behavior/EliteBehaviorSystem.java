/*
 * Runs three zombie behaviours that share the per-slot arrays of DimensionAIState, indexed by the
 * zombie's slot i: circling below a target that is out of reach, breaking closed doors near a
 * target, and a squad retreat plus a distress call that hands the target to idle neighbours. The
 * public methods read and write slot i's cooldowns, timers and targets, and tryDistressCall also
 * sets other zombies' targets. Callers invoke them once per tick per zombie, so the countdowns act
 * as tick counters. Door breaking spans many calls: a search stores a door, later calls add
 * progress, and breakDoor clears the slot and queues a path request.
 */
package com.bratetra.zombies_everywhere.ai.system.behavior;

import com.bratetra.zombies_everywhere.Config;
import com.bratetra.zombies_everywhere.ai.AITier;
import com.bratetra.zombies_everywhere.ai.squad.Squad;
import com.bratetra.zombies_everywhere.ai.squad.SquadRole;
import com.bratetra.zombies_everywhere.ai.system.DimensionAIState;
import com.bratetra.zombies_everywhere.entities.BaseZombie;
import com.bratetra.zombies_everywhere.entities.PoisonZombie;

import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.DoorBlock;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.block.state.properties.DoubleBlockHalf;
import net.minecraft.world.phys.Vec3;

/**
 * 精英/破坏行为系统：装甲门破坏、僵尸求援、围攻模式。
 * 零状态、纯静态工具类。
 */
public final class EliteBehaviorSystem {

    private EliteBehaviorSystem() {}

    // ------------------------------------------------------------------
    // 常量
    // ------------------------------------------------------------------

    /** 进入围攻模式的垂直距离阈值 */
    private static final double SIEGE_VERTICAL_THRESHOLD = 2.0;
    /** 围攻状态下的内层圈半径（格） */
    private static final double SIEGE_INNER_RADIUS = 2.0;
    /** 围攻状态下的外层圈半径（格） */
    private static final double SIEGE_OUTER_RADIUS = 6.0;
    /** 围攻模式持续时间（tick） */
    private static final long SIEGE_DURATION = 100L;

    /** 梯子扫描范围（水平方向两侧各扩展格数） */
    private static final int CLIMBABLE_SCAN_RADIUS = 2;

    /** 门搜索间隔（tick） */
    private static final int DOOR_CHECK_INTERVAL = 20;
    /** 木门破坏基础时间（tick） */
    private static final int WOODEN_BREAK_TIME = 40;
    /** 铁门破坏基础时间（tick） */
    private static final int IRON_BREAK_TIME = 120;

    /** 撤退触发血量比例 */
    private static final float RETREAT_HP_RATIO = 0.4f;
    /** 撤退持续时间（tick） */
    private static final int RETREAT_DURATION = 60;
    /** 动员冷却（tick，4 秒） */
    private static final int DISTRESS_CHECK_INTERVAL = 80;

    /** 黄金角（弧度） */
    private static final double GOLDEN_ANGLE = 2.399963229728653;

    // ------------------------------------------------------------------
    // 1. 围攻模式
    // ------------------------------------------------------------------

    /**
     * 尝试启动/执行围攻模式。
     *
     * @param state   维度 AI 状态集合
     * @param i       当前僵尸在 mob[] 中的索引
     * @param zombie  僵尸实体
     * @param target  目标实体
     * @param now     当前 tick
     * @return true 表示已进入/维持围攻模式（调用方应跳过常规追击逻辑）
     */
    public static boolean trySiege(DimensionAIState state, int i, BaseZombie zombie, LivingEntity target, long now) {
        // Positive when the target stands above the zombie; only height above counts, so a target
        // far below never triggers siege.
        double vertDist = target.getY() - zombie.getY();

        // 已在围攻模式
        if (state.siegeMode[i]) {
            // Siege ends once the target is within 2 blocks of height, the 100-tick window from
            // entry has passed, or the target is no longer alive; execution then falls through, so
            // the entry check below may restart siege at once with a fresh expiry.
            if (vertDist <= SIEGE_VERTICAL_THRESHOLD || now >= state.siegeExpiry[i] || target == null || !target.isAlive()) {
                state.siegeMode[i] = false;
                // 不返回——让调用方继续正常流程
            } else {
                executeSiegeBehavior(state, i, zombie, target);
                return true;
            }
        }

        // 检查是否应进入围攻：目标在上方 > 2 格且无梯子可攀爬
        if (vertDist > SIEGE_VERTICAL_THRESHOLD && !hasClimbablePath(zombie, target)) {
            // The first circling move is issued on the same tick as entry, so the caller can skip
            // chasing immediately.
            enterSiegeMode(state, i, zombie, target, now);
            executeSiegeBehavior(state, i, zombie, target);
            return true;
        }

        return false;
    }

    /** 进入围攻模式：按索引确定圈半径和角度 */
    private static void enterSiegeMode(DimensionAIState state, int i, BaseZombie zombie, LivingEntity target, long now) {
        state.siegeMode[i] = true;
        // Expiry is absolute game time, compared against now in trySiege.
        state.siegeExpiry[i] = now + SIEGE_DURATION;
        // 使用 zombie index 作为角度种子，产生伪随机但确定性的分布
        state.siegeAngle[i] = (i * GOLDEN_ANGLE) % (2.0 * Math.PI);
        // 半径按索引在 2、4、6 格之间轮换
        int ring = i % 3;
        // Golden-angle steps keep neighbouring slots apart: i=1 gets about 2.400 rad at radius 4,
        // i=2 about 4.800 rad at radius 6, and i=3 wraps to about 0.917 rad at radius 2.
        state.siegeRadius[i] = ring == 0 ? 2.0 : (ring == 1 ? 4.0 : 6.0);
    }

    /** 执行围攻行为：移向目标周围圈上的位置 */
    private static void executeSiegeBehavior(DimensionAIState state, int i, BaseZombie zombie, LivingEntity target) {
        double tx = target.getX();
        double tz = target.getZ();

        // 沿围攻圈移动
        double angle = state.siegeAngle[i];
        double radius = state.siegeRadius[i];
        // The goal point stays fixed for the whole siege because angle and radius are set only on
        // entry; the zombie keeps its own Y, so the goal lies on its level rather than the
        // target's.
        double goalX = tx + Math.cos(angle) * radius;
        double goalZ = tz + Math.sin(angle) * radius;
        zombie.getLookControl().setLookAt(target, 30.0f, 30.0f);
        zombie.getMoveControl().setWantedPosition(goalX, zombie.getY(), goalZ, 1.0D);
    }

    /** 检查当前位置到目标之间是否有可攀爬方块（梯子/藤蔓） */
    private static boolean hasClimbablePath(BaseZombie zombie, LivingEntity target) {
        BlockPos.MutableBlockPos pos = new BlockPos.MutableBlockPos();
        int zY = zombie.blockPosition().getY();
        int tY = target.blockPosition().getY();
        int zX = zombie.blockPosition().getX(), zZ = zombie.blockPosition().getZ();
        int tX = target.blockPosition().getX(), tZ = target.blockPosition().getZ();

        // 在僵尸和目标之间的立方体区域扫描可攀爬方块
        int minX = Math.min(zX, tX) - CLIMBABLE_SCAN_RADIUS;
        // The box spans both positions widened by 2 blocks on each side; e.g. a zombie at x=0,z=0
        // and a target at x=3,z=-1 scan x -2..5 and z -3..2.
        int maxX = Math.max(zX, tX) + CLIMBABLE_SCAN_RADIUS;
        int minZ = Math.min(zZ, tZ) - CLIMBABLE_SCAN_RADIUS;
        int maxZ = Math.max(zZ, tZ) + CLIMBABLE_SCAN_RADIUS;

        for (int x = minX; x <= maxX; x++) {
            for (int z = minZ; z <= maxZ; z++) {
                // Heights run from the zombie's feet to one block above the target, capped at 16
                // blocks up, which bounds the loop for very tall targets; any single ladder or
                // vine block found in the box returns true.
                for (int y = zY; y <= Math.min(tY + 1, zY + 16); y++) {
                    pos.set(x, y, z);
                    BlockState blockState = zombie.level().getBlockState(pos);
                    if (blockState.getBlock() == Blocks.LADDER || blockState.getBlock() == Blocks.VINE) {
                        return true;
                    }
                }
            }
        }
        return false;
    }

    // ------------------------------------------------------------------
    // 2. 破坏装甲门
    // ------------------------------------------------------------------

    /**
     * 处理门破坏逻辑。
     *
     * @param state   维度 AI 状态集合
     * @param i       当前僵尸在 mob[] 中的索引
     * @param zombie  僵尸实体
     * @param target  目标实体
     */
    public static void handleDoorBreaking(DimensionAIState state, int i, BaseZombie zombie, LivingEntity target) {
        // Door breaking needs at least tier 1 awareness; iron doors also need tier 3, which
        // findDoorNear checks.
        if (!state.cachedAITier.isAtLeast(AITier.TIER_1_AWARENESS)) {
            return;
        }

        // 36.0 is 6 blocks squared, so doors are only sought or hit while the target is within 6
        // blocks.
        if (target == null || !target.isAlive() || zombie.distanceToSqr(target) > 36.0D) {
            return;
        }

        // 递减搜索冷却；已有正在破坏的门时继续破坏
        if (state.doorCooldowns[i] > 0) {
            // The search cooldown counts down on every qualifying call, including calls spent
            // hitting a door, so a new search can start soon after a break.
            state.doorCooldowns[i]--;
        }
        if (state.doorTargets[i] != null) {
            // Progress increments once per call before this comparison, so a wooden door with no
            // bonus (40 ticks) takes 40 incrementing calls and breaks on the 41st.
            if (state.doorBreakProgress[i] >= getBreakTime(state, zombie, i)) {
                breakDoor(state, i, zombie);
            } else {
                state.doorBreakProgress[i]++;
                // A swing every 10 progress ticks shows the hitting animation without swinging on
                // every tick.
                if (state.doorBreakProgress[i] % 10 == 0) {
                    zombie.swing(InteractionHand.MAIN_HAND);
                }
                // 移向门位置
                zombie.getMoveControl().setWantedPosition(
                        state.doorTargets[i].getX() + 0.5, state.doorTargets[i].getY(), state.doorTargets[i].getZ() + 0.5, 0.6D
                );
            }
            return;
        }

        // 搜索冷却中
        if (state.doorCooldowns[i] > 0) {
            return;
        }

        BlockPos door = findDoorNear(state, zombie, target);
        if (door != null) {
            // A found door starts a 20-tick search cooldown and resets progress to 0; the cooldown
            // never blocks progress on a stored door, only a new search after it is gone.
            state.doorCooldowns[i] = DOOR_CHECK_INTERVAL;
            state.doorTargets[i] = door;
            state.doorBreakProgress[i] = 0;
            // 移动到门的相邻可达位置
            BlockPos adj = findAdjacentReachable(zombie, door);
            // This first move aims at an open neighbouring cell at full speed; later progress
            // calls steer onto the door cell itself at 0.6.
            zombie.getMoveControl().setWantedPosition(
                    adj.getX() + 0.5, adj.getY(), adj.getZ() + 0.5, 1.0D
            );
        }
    }

    /** 清除门破坏状态。 */
    public static void clearDoorState(DimensionAIState state, int i) {
        // Only target and progress are reset; the search cooldown is kept.
        state.doorTargets[i] = null;
        state.doorBreakProgress[i] = 0;
    }

    /** 搜索僵尸与目标之间的门。 */
    private static BlockPos findDoorNear(DimensionAIState state, BaseZombie zombie, LivingEntity target) {
        Vec3 rawDir = target.position().subtract(zombie.position());
        // A zero-length direction can't be normalised, so a zombie standing on the target's
        // position searches nothing.
        if (rawDir.lengthSqr() < 0.0001) {
            return null;
        }
        Vec3 dir = rawDir.normalize();

        BlockPos.MutableBlockPos check = new BlockPos.MutableBlockPos();
        BlockPos best = null;
        double bestDist = Double.MAX_VALUE;
        // Iron doors are candidates only at tier 3 with the config switch on; otherwise only
        // non-iron doors match.
        boolean detectIron = state.cachedAITier.isAtLeast(AITier.TIER_3_SQUAD) && Config.IRON_DOOR_BREAKING_ENABLED.get();

        // Samples 4 points along the direction (0 to 3 blocks ahead), each shifted -1, 0 and +1
        // block sideways and checked at three heights: 36 positions in all.
        for (int step = 0; step <= 3; step++) {
            double cx = zombie.getX() + dir.x * step;
            double cz = zombie.getZ() + dir.z * step;
            for (int lateral = -1; lateral <= 1; lateral++) {
                Vec3 perp = new Vec3(-dir.z, 0, dir.x);
                double bx = cx + perp.x * lateral;
                double bz = cz + perp.z * lateral;
                for (int dy = -1; dy <= 1; dy++) {
                    check.set((int) Math.floor(bx), zombie.blockPosition().getY() + dy, (int) Math.floor(bz));
                    BlockState blockState = zombie.level().getBlockState(check);
                    // Only closed lower halves match, so a stored position always names the bottom
                    // block of a shut door.
                    if (blockState.getBlock() instanceof DoorBlock
                            && !(Boolean) blockState.getValue(DoorBlock.OPEN)
                            && blockState.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER
                            && (blockState.getBlock() != Blocks.IRON_DOOR || detectIron)) {
                        double distSq = check.distSqr(zombie.blockPosition());
                        // Of all matches the one nearest the zombie's block wins, and it must lie
                        // under 3 blocks away (squared distance below 9).
                        if (distSq < bestDist && distSq < 9.0) {
                            bestDist = distSq;
                            best = check.immutable();
                        }
                    }
                }
            }
        }
        return best;
    }

    /** 破坏门方块（上下两半）。 */
    private static void breakDoor(DimensionAIState state, int i, BaseZombie zombie) {
        BlockPos door = state.doorTargets[i];
        if (door == null) {
            return;
        }
        // The block is read again because the stored door may have been opened, broken or replaced
        // since it was found.
        BlockState doorState = zombie.level().getBlockState(door);
        if (doorState.getBlock() instanceof DoorBlock) {
            if (doorState.getValue(DoorBlock.HALF) == DoubleBlockHalf.LOWER) {
                BlockPos upper = door.above();
                if (zombie.level().getBlockState(upper).getBlock() instanceof DoorBlock) {
                    // The false flag destroys without dropping the door item; the other half is
                    // removed first, then the stored half.
                    zombie.level().destroyBlock(upper, false);
                }
            } else {
                BlockPos lower = door.below();
                if (zombie.level().getBlockState(lower).getBlock() instanceof DoorBlock) {
                    zombie.level().destroyBlock(lower, false);
                }
            }
            zombie.level().destroyBlock(door, false);
        }
        // State is cleared even when the block is no longer a door, so a vanished door ends the
        // attempt.
        clearDoorState(state, i);
        // 立即触发路径重算，穿过新破门向目标移动
        state.enqueuePathRequest(i, zombie.level().getGameTime());
    }

    /** 获取门破坏所需 tick 数（考虑铁门、破门者加成）。 */
    private static int getBreakTime(DimensionAIState state, BaseZombie zombie, int i) {
        BlockPos door = state.doorTargets[i];
        boolean isIron = door != null
                && zombie.level().getBlockState(door).getBlock() == Blocks.IRON_DOOR;
        int baseTime = isIron ? IRON_BREAK_TIME : WOODEN_BREAK_TIME;

        // 破门者加速 50%
        Squad squad = state.squadRefs[i];
        boolean breacher = squad != null && squad.getRole(zombie) == SquadRole.BREACHER;
        if (breacher) {
            // Breachers take two thirds of the time, truncated: 40 becomes 26 and 120 becomes 80.
            baseTime = (int) (baseTime / 1.5);
        }

        if (isIron) {
            // The iron multiplier applies after the breacher cut: a breacher on iron with a
            // multiplier of 2.0 needs 80 * 2.0 = 160 ticks.
            baseTime = (int) (baseTime * Config.IRON_DOOR_MULTIPLIER.get());
        }

        return baseTime;
    }

    /** 查找门的相邻可达位置。 */
    private static BlockPos findAdjacentReachable(BaseZombie zombie, BlockPos doorPos) {
        // Checks north, south, east and west in that order and takes the first side whose cell and
        // the cell above are both air.
        Direction[] dirs = { Direction.NORTH, Direction.SOUTH, Direction.EAST, Direction.WEST };
        for (Direction dir : dirs) {
            BlockPos adj = doorPos.relative(dir);
            if (zombie.level().isEmptyBlock(adj)
                    && zombie.level().isEmptyBlock(adj.above())) {
                return adj;
            }
        }
        // With no open side, the door cell itself becomes the goal.
        return doorPos;
    }

    // ------------------------------------------------------------------
    // 3. 僵尸求援（撤退 + 动员）
    // ------------------------------------------------------------------

    /**
     * 判断是否应开始撤退。
     */
    public static boolean shouldStartRetreat(DimensionAIState state, int i, BaseZombie zombie, LivingEntity target) {
        // No new retreat starts while retreatTicks is still positive.
        if (state.retreatTicks[i] > 0) {
            return false;
        }

        // 毒僵尸不撤退
        if (zombie instanceof PoisonZombie) {
            return false;
        }

        Squad squad = state.squadRefs[i];
        // Only squads of 3 or more members can retreat, so a lone or paired zombie keeps fighting.
        if (squad == null || squad.getSize() < 3) {
            return false;
        }

        // The zombie itself must be at or below 40% health.
        float hpRatio = zombie.getHealth() / zombie.getMaxHealth();
        if (hpRatio > RETREAT_HP_RATIO) {
            return false;
        }

        int lowHpCount = 0;
        boolean hasHealthyTeammate = false;
        // Counts every living member below 40% health, this zombie included, and looks for some
        // other member above 50%.
        for (BaseZombie member : squad.getMembers()) {
            if (member.isDeadOrDying()) {
                continue;
            }
            float mhp = member.getHealth() / member.getMaxHealth();
            if (mhp < RETREAT_HP_RATIO) {
                lowHpCount++;
            }
            if (member != zombie && mhp > 0.5f) {
                hasHealthyTeammate = true;
            }
        }

        // Example: squad health ratios 0.3 (this zombie), 0.2 and 0.8 give two low members and one
        // healthy teammate, so a 60-tick retreat starts; a zombie at exactly 0.4 passes its own
        // check but isn't counted as low.
        if (lowHpCount >= 2 && hasHealthyTeammate) {
            state.retreatTicks[i] = RETREAT_DURATION;
            return true;
        }
        return false;
    }

    /**
     * 求援广播——让附近没有目标的僵尸锁定同一目标。
     */
    public static void tryDistressCall(DimensionAIState state, int i, BaseZombie zombie, LivingEntity target) {
        // The cooldown is decremented before the test, so a slot starting at 0 calls at once, then
        // every 80 calls.
        if (--state.distressCooldowns[i] > 0) {
            return;
        }
        state.distressCooldowns[i] = DISTRESS_CHECK_INTERVAL;

        // Distances are compared squared, so the configured range is squared once here.
        double rangeSq = Config.DISTRESS_CALL_RANGE.get() * Config.DISTRESS_CALL_RANGE.get();
        for (int j = 0; j < state.zombieIndex().maxIndex(); j++) {
            if (j == i || state.zombieIndex().arrayRef()[j] == null) {
                continue;
            }
            // Positions come from the cached posX, posY and posZ arrays rather than the entities,
            // and height is included.
            double dx = state.posX[i] - state.posX[j];
            double dy = state.posY[i] - state.posY[j];
            double dz = state.posZ[i] - state.posZ[j];
            if (dx * dx + dy * dy + dz * dz > 24.0 * 24.0) {
                continue; // 超出 24 格，不收到求援
            }
            // The effective radius is the smaller of 24 blocks and the configured range.
            if (dx * dx + dy * dy + dz * dz > rangeSq) {
                continue; // 不在求援范围内
            }
            // 附近僵尸：如果没有目标，就设置目标
            BaseZombie ally = state.zombieIndex().arrayRef()[j];
            // Allies already chasing something keep their own target.
            if (ally.getTarget() == null) {
                ally.setTarget(target);
            }
        }
    }
}
