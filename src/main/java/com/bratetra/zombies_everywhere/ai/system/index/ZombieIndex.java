package com.bratetra.zombies_everywhere.ai.system.index;

import com.bratetra.zombies_everywhere.entities.BaseZombie;

import java.util.Arrays;

/**
 * AI worker 使用的僵尸下标索引。
 *
 * <ul>
 *   <li>通过 {@link #allocate(BaseZombie)} / {@link #free(int)} 分配与释放下标，释放的下标进入 free 链复用。</li>
 *   <li>每个下标带 {@code generation} 计数，分配与释放时各自增一次。</li>
 * </ul>
 *
 * <p>数组通过 {@link #arrayRef()} 直接暴露。
 */
public final class ZombieIndex {

    /** 初始容量，超出会自动扩容。 */
    private static final int INITIAL_CAP = 1024;

    /** 下标 → 实体；无活跃位时为 null。 */
    private BaseZombie[] zombieRefs;

    /** 下标 → 当前代数；活中 → 该代的奇数；释放时 +1 变为偶数。 */
    private int[] generations;

    /** 已释放下标链（单向链表）。{@code freeHead == -1} 表示空。 */
    private int[] freeList;
    private int freeHead = -1;

    /** 当前最高已用下标 + 1，用于决定是否需要新分配。 */
    private int maxIndex = 0;

    /** 当前活跃僵尸数。 */
    private int liveCount = 0;

    public ZombieIndex() {
        this(INITIAL_CAP);
    }

    public ZombieIndex(int capacity) {
        if (capacity < 1) capacity = INITIAL_CAP;
        zombieRefs = new BaseZombie[capacity];
        generations = new int[capacity];
        freeList = new int[capacity];
        Arrays.fill(freeList, -1);
    }

    /**
     * 为僵尸分配一个下标。同时设置 {@code z.setAiIndex(slot)}。
     *
     * @param z 要登记的僵尸
     * @return 分配到的下标
     */
    public int allocate(BaseZombie z) {
        // A reused slot is taken from the head of the free chain and its link reset to -1; only
        // when the chain is empty does the index grow past maxIndex.
        int idx;
        if (freeHead != -1) {
            idx = freeHead;
            freeHead = freeList[idx];
            freeList[idx] = -1;
        } else {
            // The capacity is checked against the new maxIndex, so the slot just handed out always
            // fits within the arrays.
            idx = maxIndex++;
            ensureCapacity(maxIndex);
        }
        zombieRefs[idx] = z;
        // Generations start at 0, so one allocation makes the count odd and the matching free
        // makes it even again; clear() leaves the counts unchanged.
        generations[idx]++;
        z.setAiIndex(idx);
        liveCount++;
        return idx;
    }

    /**
     * 检查 (z, idx) 是否仍然是当前槽位的合法持有者。
     */
    public boolean isValid(BaseZombie z, int idx) {
        // This checks identity only; the generation count plays no part in the check.
        return idx >= 0 && idx < maxIndex && zombieRefs[idx] == z;
    }

    /**
     * 释放下标。下标进入 free 链且 {@code generations[idx]} 自增。
     */
    public void free(int idx) {
        if (idx < 0 || idx >= maxIndex) return;
        // A second free of the same slot returns here, so the count is not decremented twice and
        // the slot is not linked into the chain twice.
        if (zombieRefs[idx] == null) return; // 已 free，幂等
        zombieRefs[idx] = null;
        generations[idx]++;
        liveCount--;
        // 尾部下标：直接缩小 maxIndex，不入 free 链
        if (idx == maxIndex - 1) {
            // Only the last slot shrinks maxIndex; slots below it that are already free remain in
            // the chain and are reused by allocate.
            maxIndex--;
        } else {
            freeList[idx] = freeHead;
            freeHead = idx;
        }
    }

    /**
     * 清空整个索引。{@code generations} 保持不变。
     */
    public void clear() {
        if (maxIndex > 0) {
            // Only [0, maxIndex) is nulled; the free chain links are not reset here.
            Arrays.fill(zombieRefs, 0, maxIndex, null);
        }
        freeHead = -1;
        maxIndex = 0;
        liveCount = 0;
    }

    /** @return 下标对应的僵尸；若越界或为 null 返回 {@code null}。 */
    public BaseZombie get(int idx) {
        return (idx >= 0 && idx < maxIndex) ? zombieRefs[idx] : null;
    }

    /**
     * 紧凑数组本身。遍历 {@code [0, maxIndex)} 即可；非活跃位为 null。
     * 调用方不得写入。
     */
    public BaseZombie[] arrayRef() {
        return zombieRefs;
    }

    public int maxIndex() {
        return maxIndex;
    }

    public int liveCount() {
        return liveCount;
    }

    public int capacity() {
        return zombieRefs.length;
    }

    // ===== 内部 =====

    private void ensureCapacity(int needed) {
        if (zombieRefs.length >= needed) return;
        // Growth is at least 64 slots past the need, or double the length, so a 1024 array becomes
        // 2048.
        int newLen = Math.max(needed + 64, zombieRefs.length * 2);
        zombieRefs = Arrays.copyOf(zombieRefs, newLen);
        generations = Arrays.copyOf(generations, newLen);
        int[] newFreeList = Arrays.copyOf(freeList, newLen);
        // New tail entries are set to -1 so freeList matches the constructor's initial state.
        Arrays.fill(newFreeList, freeList.length, newLen, -1);
        freeList = newFreeList;
    }
}
