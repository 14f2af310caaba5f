/*
 * Makes timestamped copies of a broken config file next to it and keeps only the newest few.
 * backupBroken gets a free name from uniqueBackupPath, copies the file there, then calls
 * pruneOldBackups to delete the oldest copies of that same file. Any IOException along the way is
 * logged and turns into a null result.
 */
package com.bratetra.zombies_everywhere.filemanager;

import com.bratetra.zombies_everywhere.ZombiesEverywhere;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.time.LocalDateTime;
import java.time.format.DateTimeFormatter;
import java.util.List;
import java.util.stream.Collectors;
import java.util.stream.Stream;

/**
 * 配置文件通用支持：损坏备份。
 * <ul>
 *   <li>{@code <file>.bak-yyyyMMdd-HHmmss} — 损坏的配置快照</li>
 *   <li>最多保留 {@link #MAX_BACKUPS} 份，按文件名排序裁剪最旧的</li>
 * </ul>
 */
public final class ConfigFileSupport {

    private ConfigFileSupport() {}

    private static final int MAX_BACKUPS = 5;
    private static final String BACKUP_PREFIX = ".bak-";
    /**
     * The digits have a fixed width and run from most to least significant, so sorting backup
     * names as text also sorts them by time, which pruning relies on.
     */
    private static final DateTimeFormatter TIMESTAMP = DateTimeFormatter.ofPattern("yyyyMMdd-HHmmss");

    /** 备份损坏的配置文件到 {@code <file>.bak-时间戳}。不删除原文件。 */
    public static Path backupBroken(Path file) {
        try {
            // A null or missing file returns null without logging. The original is copied, never
            // moved, so it stays in place.
            if (file == null || !Files.exists(file)) return null;
            Path backup = uniqueBackupPath(file);
            Files.copy(file, backup, StandardCopyOption.REPLACE_EXISTING);
            ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] Broken config backed up: {} -> {}", file, backup);
            pruneOldBackups(file);
            return backup;
        } catch (IOException e) {
            ZombiesEverywhere.LOGGER.warn("[ZombiesEverywhere] Failed to back up broken config {}: {}", file, e.toString());
            return null;
        }
    }

    // ================================================================
    // 内部方法
    // ================================================================

    private static Path uniqueBackupPath(Path file) throws IOException {
        Path dir = file.toAbsolutePath().getParent();
        String base = file.getFileName().toString() + BACKUP_PREFIX + LocalDateTime.now().format(TIMESTAMP);
        Path candidate = dir.resolve(base);
        int n = 1;
        // Two backups made in the same second would share a base name, so a counter is appended:
        // base, then base-1, base-2 and so on until a free name is found.
        while (Files.exists(candidate)) {
            candidate = dir.resolve(base + "-" + n);
            n++;
        }
        return candidate;
    }

    private static void pruneOldBackups(Path file) throws IOException {
        Path dir = file.toAbsolutePath().getParent();
        String prefix = file.getFileName().toString() + BACKUP_PREFIX;
        List<Path> backups;
        try (Stream<Path> stream = Files.list(dir)) {
            backups = stream
                    .filter(p -> p.getFileName().toString().startsWith(prefix))
                    .sorted()
                    .collect(Collectors.toList());
        }
        if (backups.size() > MAX_BACKUPS) {
            // With 7 matching backups this deletes indexes 0 and 1 and keeps the newest 5.
            for (int i = 0; i < backups.size() - MAX_BACKUPS; i++) {
                Files.deleteIfExists(backups.get(i));
                ZombiesEverywhere.LOGGER.info("[ZombiesEverywhere] Pruned old config backup {}", backups.get(i));
            }
        }
    }
}
