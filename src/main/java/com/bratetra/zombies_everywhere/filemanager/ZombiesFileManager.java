/*
 * Sets up and maintains the mod's external asset folder under the game directory's config path:
 * one JSON config per entity, plus model, animation and texture files copied out of the mod jar.
 * init must run first. It creates the folders, writes any missing configs, copies missing default
 * resources and builds the EntityTypeConfigManager that validateAndRepair, getConfigManager and
 * hasValidGeckoLibResources later use. Which resources to copy is decided from the jar's own
 * default configs, not the user's files, so user edits never change which defaults are extracted.
 * validateAndRepair and resetAll rewrite damaged files, or all files, from the same jar sources,
 * and the resolve methods map config values to files on disk.
 */
package com.bratetra.zombies_everywhere.filemanager;

import com.google.gson.JsonParser;
import com.bratetra.zombies_everywhere.ZombiesEverywhereClient;

import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.StandardCopyOption;
import java.util.Arrays;
import java.util.Comparator;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.stream.Stream;

import net.minecraft.client.Minecraft;
import net.neoforged.fml.loading.FMLEnvironment;
import net.neoforged.fml.loading.FMLPaths;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

public class ZombiesFileManager {

    private static final Logger LOGGER = LoggerFactory.getLogger("zombies_everywhere");

    // ============================================================
    // 路径常量
    // ============================================================

    private static final Path ROOT_DIR = FMLPaths.GAMEDIR.get()
            .resolve("config")
            .resolve("ZombiesEverywhere");

    /**
     * Jar folder that holds the default <key>.json for each entry in ENTITY_KEYS; both config
     * extraction and resource discovery read from it.
     */
    private static final String JAR_DEFAULTS_CONFIG = "assets/zombies_everywhere/defaults/";
    // 模型/动画/贴图的jar内默认路径
    private static final String JAR_DEFAULTS_GEO     = "assets/zombies_everywhere/defaults/geo/";
    private static final String JAR_DEFAULTS_ANIM     = "assets/zombies_everywhere/defaults/animations/";
    /**
     * Unlike the model and animation sources, textures are taken from outside the defaults folder.
     * Their external copies go to texture/entity under ASSETS_DIR.
     */
    private static final String JAR_DEFAULTS_TEXTURE = "assets/zombies_everywhere/textures/entity/";

    /**
     * Fixed list that drives every per-entity loop here; each key names both a <key>.json config
     * in ASSETS_DIR and its default in the jar.
     */
    public static final List<String> ENTITY_KEYS = Arrays.asList(
            "normal_zombie",
            "burning_zombie",
            "poison_zombie",
            "fast_zombie",
            "elite_zombie",
            "summoner_zombie",
            "priest_zombie"
    );

    // ============================================================
    // 外部目录路径（同时作为jar资源解压的目标位置）
    // ============================================================

    public static final Path ASSETS_DIR = ROOT_DIR.resolve("assets");
    public static final Path GEO_DIR = ASSETS_DIR.resolve("geo");
    public static final Path ANIMATIONS_DIR = ASSETS_DIR.resolve("animations");
    public static final Path TEXTURE_ENTITY_DIR = ASSETS_DIR.resolve("texture").resolve("entity");

    // ============================================================
    // 状态
    // ============================================================

    private static volatile boolean initialized = false;
    /**
     * Created by init and replaced on each rerun. It stays null until init gets that far, which
     * validateAndRepair checks for.
     */
    private static EntityTypeConfigManager configManager;

    // ============================================================
    // 主入口
    // ============================================================

    public static void init() {
        // The flag is set before any work, so later calls return at once even if this run throws.
        // resetAll clears the flag to force a full rerun.
        if (initialized) return;
        initialized = true;

        LOGGER.info("[FileManager] Initializing external resources at {}", ROOT_DIR);

        try {
            // ① 创建所有外部目录
            Files.createDirectories(GEO_DIR);
            Files.createDirectories(ANIMATIONS_DIR);
            Files.createDirectories(TEXTURE_ENTITY_DIR);

            // ② 确保配置文件存在（不存在的从jar里复制）
            ensureConfigsExist();

            // ③ 从jar解压默认模型/动画/贴图到外部目录（若不存在）
            extractDefaultResources();

            // ④ 初始化配置管理器
            configManager = new EntityTypeConfigManager(ASSETS_DIR);

            LOGGER.info("[FileManager] External resources ready. {} entities configured.", ENTITY_KEYS.size());

        } catch (IOException e) {
            LOGGER.error("[FileManager] Failed to initialize external resources: {}", e.getMessage(), e);
            // Wraps the IOException in an unchecked exception, so a failed setup stops the caller
            // instead of letting it continue without files.
            throw new RuntimeException("[ZombiesEverywhere] FileManager initialization failed", e);
        }
    }

    // ============================================================
    // 配置文件：确保存在（不存在→从jar复制）
    // ============================================================

    private static void ensureConfigsExist() throws IOException {
        for (String key : ENTITY_KEYS) {
            Path target = ASSETS_DIR.resolve(key + ".json");
            // Existing configs are never overwritten here, so user edits survive restarts; only
            // missing files are filled in.
            if (!Files.exists(target)) {
                extractDefaultConfig(key + ".json", target);
            }
        }
    }

    private static void extractDefaultConfig(String fileName, Path target) throws IOException {
        String jarPath = JAR_DEFAULTS_CONFIG + fileName;

        try (InputStream in = ZombiesFileManager.class.getClassLoader()
                .getResourceAsStream(jarPath)) {

            if (in == null) {
                LOGGER.warn("[FileManager] Default resource not found in jar: {}", jarPath);
                // When the jar has no default, a config built by EntityTypeConfig.createDefault is
                // written instead, so the target file exists either way.
                Files.writeString(target, EntityTypeConfig.createDefault().toJson());
            } else {
                // REPLACE_EXISTING matters for validateAndRepair, which calls this to overwrite a
                // corrupt config that is still on disk.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                LOGGER.info("[FileManager] Extracted default config: {} → {}", jarPath, target);
            }
        }
    }

    // ============================================================
    // 模型/动画/贴图：从jar解压到外部目录
    // ============================================================

    private static void extractDefaultResources() {
        LOGGER.info("[FileManager] Extracting default resources (model/animation/texture) to external directory...");

        // One set is shared by the three branches, so a model, animation or texture named by
        // several entities is copied at most once per call.
        Set<String> processed = new HashSet<>();

        for (String key : ENTITY_KEYS) {
            EntityTypeConfig config = readJarEntityConfig(key);
            if (config == null) continue;

            // ── 模型 ──
            String geoName = config.getGeomodel();
            // Names containing a colon, such as mymod:zombie, are namespaced references with no
            // file to extract. Null and blank names are skipped too.
            if (geoName != null && !geoName.isBlank() && !geoName.contains(":")) {
                // Example: a geomodel of fast_zombie maps to defaults/geo/fast_zombie.geo.json in
                // the jar and to GEO_DIR/fast_zombie.geo.json outside it.
                String jarPath = JAR_DEFAULTS_GEO + geoName + ".geo.json";
                Path target = GEO_DIR.resolve(geoName + ".geo.json");
                if (processed.add(jarPath)) {
                    tryExtractResource(jarPath, target);
                }
            }

            // ── 动画 ──
            String animName = config.getAnimation();
            if (animName != null && !animName.isBlank() && !animName.contains(":")) {
                String jarPath = JAR_DEFAULTS_ANIM + animName + ".animation.json";
                Path target = ANIMATIONS_DIR.resolve(animName + ".animation.json");
                if (processed.add(jarPath)) {
                    tryExtractResource(jarPath, target);
                }
            }

            // ── 贴图 ──
            String texName = config.getTexture();
            if (texName != null && !texName.isBlank() && !texName.contains(":")) {
                String jarPath = JAR_DEFAULTS_TEXTURE + texName + ".png";
                Path target = TEXTURE_ENTITY_DIR.resolve(texName + ".png");
                if (processed.add(jarPath)) {
                    tryExtractResource(jarPath, target);
                }
            }
        }
    }

    /**
     * 从jar读取实体的默认配置（排除外部路径覆盖），用于发现需解压的资源名。
     */
    private static EntityTypeConfig readJarEntityConfig(String entityKey) {
        // Returns null for a missing or unparsable jar config, and the callers then skip all of
        // that entity's resources.
        String jarPath = JAR_DEFAULTS_CONFIG + entityKey + ".json";
        try (InputStream in = ZombiesFileManager.class.getClassLoader()
                .getResourceAsStream(jarPath)) {
            if (in == null) {
                LOGGER.warn("[FileManager] Jar config not found: {}", jarPath);
                return null;
            }
            String json = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            return EntityTypeConfig.fromJson(json);
        } catch (Exception e) {
            LOGGER.warn("[FileManager] Failed to read jar config {}: {}", jarPath, e.getMessage());
            return null;
        }
    }

    /**
     * 若外部目录中不存在该资源，则从jar复制。资源已存在则跳过。
     */
    private static void tryExtractResource(String jarPath, Path target) {
        // Any existing file counts, even an empty or broken one; checking content is left to
        // validateAndRepairSingleResource.
        if (Files.exists(target)) {
            LOGGER.debug("[FileManager] Resource already exists, skipping: {}", target);
            return;
        }
        try (InputStream in = ZombiesFileManager.class.getClassLoader()
                .getResourceAsStream(jarPath)) {
            if (in == null) {
                LOGGER.warn("[FileManager] Default resource not found in jar: {}", jarPath);
                return;
            }
            // Without a replace option, a file that appears between the exists check and this copy
            // makes the copy throw. That error is logged below, not rethrown.
            Files.copy(in, target);
            LOGGER.info("[FileManager] Extracted default resource: {} → {}", jarPath, target);
        } catch (IOException e) {
            LOGGER.error("[FileManager] Failed to extract {}: {}", jarPath, e.getMessage());
        }
    }

    // ============================================================
    // 验证与修复
    // ============================================================

    public static void validateAndRepair() {
        LOGGER.info("[FileManager] Validating external resources...");

        // Before init, or after an init that failed early, there is no manager to load configs
        // with, so the whole validation is skipped, resources included.
        if (configManager == null) {
            LOGGER.warn("[FileManager] ConfigManager not initialized — skipping validation");
            return;
        }

        for (String key : ENTITY_KEYS) {
            try {
                // Loading serves only as a parse test. Any exception marks the file as corrupt,
                // and it is overwritten with the jar default without a .bak copy.
                configManager.load(key);
            } catch (Exception e) {
                LOGGER.warn("[FileManager] Config for {} is corrupt ({}), resetting to default", key, e.getMessage());
                Path target = ASSETS_DIR.resolve(key + ".json");
                try {
                    extractDefaultConfig(key + ".json", target);
                    // Clearing the cache makes the next load read the rewritten file instead of
                    // any cached result.
                    configManager.invalidateCache();
                } catch (IOException ex) {
                    LOGGER.error("[FileManager] Failed to extract default for {}: {}", key, ex.getMessage());
                }
            }
        }

        // 重新校验并修复外部资源文件
        validateAndRepairResources();

        LOGGER.info("[FileManager] Validation complete.");
    }

    /**
     * 重新校验外部资源文件：如果缺失、为空或内容无效，从jar重新解压。
     */
    private static void validateAndRepairResources() {
        // Uses the same discovery and deduplication as extractDefaultResources, but here each
        // file's content is checked and overwritten when bad, instead of only being created when
        // absent.
        Set<String> processed = new HashSet<>();

        for (String key : ENTITY_KEYS) {
            EntityTypeConfig config = readJarEntityConfig(key);
            if (config == null) continue;

            // ── 模型 ──
            String geoName = config.getGeomodel();
            if (geoName != null && !geoName.isBlank() && !geoName.contains(":")) {
                String jarPath = JAR_DEFAULTS_GEO + geoName + ".geo.json";
                Path target = GEO_DIR.resolve(geoName + ".geo.json");
                if (processed.add(jarPath)) {
                    validateAndRepairSingleResource(jarPath, target);
                }
            }

            // ── 动画 ──
            String animName = config.getAnimation();
            if (animName != null && !animName.isBlank() && !animName.contains(":")) {
                String jarPath = JAR_DEFAULTS_ANIM + animName + ".animation.json";
                Path target = ANIMATIONS_DIR.resolve(animName + ".animation.json");
                if (processed.add(jarPath)) {
                    validateAndRepairSingleResource(jarPath, target);
                }
            }

            // ── 贴图 ──
            String texName = config.getTexture();
            if (texName != null && !texName.isBlank() && !texName.contains(":")) {
                String jarPath = JAR_DEFAULTS_TEXTURE + texName + ".png";
                Path target = TEXTURE_ENTITY_DIR.resolve(texName + ".png");
                if (processed.add(jarPath)) {
                    validateAndRepairSingleResource(jarPath, target);
                }
            }
        }
    }

    private static void validateAndRepairSingleResource(String jarPath, Path target) {
        // A file is repaired when it is missing, zero bytes long or unreadable. It is also
        // repaired when it is a .json that Gson cannot parse, or a .png whose first four bytes are
        // not the start of the PNG signature. Other extensions get only the size check.
        boolean needsRepair = false;

        if (!Files.exists(target)) {
            LOGGER.warn("[FileManager] Resource missing: {}, re-extracting...", target);
            needsRepair = true;
        } else {
            try {
                if (Files.size(target) == 0) {
                    LOGGER.warn("[FileManager] Resource is empty: {}, re-extracting...", target);
                    needsRepair = true;
                } else {
                    // 如果是JSON文件，验证JSON有效性
                    if (target.toString().endsWith(".json")) {
                        String content = Files.readString(target);
                        try {
                            // Only the syntax is checked; any parsable JSON passes, whatever its
                            // structure.
                            JsonParser.parseString(content);
                        } catch (Exception e) {
                            LOGGER.warn("[FileManager] JSON parse failed for {}: {}, re-extracting...", target, e.getMessage());
                            needsRepair = true;
                        }
                    }
                    // 如果是PNG文件，验证PNG文件头
                    else if (target.toString().endsWith(".png")) {
                        try (InputStream imgIn = Files.newInputStream(target)) {
                            byte[] magic = new byte[4];
                            // A short read of fewer than four bytes counts as invalid, as does any
                            // mismatch with 0x89 followed by P, N and G.
                            if (imgIn.read(magic) < 4 || magic[0] != (byte) 0x89 || magic[1] != 'P' || magic[2] != 'N' || magic[3] != 'G') {
                                LOGGER.warn("[FileManager] Invalid PNG header for {}, re-extracting...", target);
                                needsRepair = true;
                            }
                        } catch (Exception e) {
                            LOGGER.warn("[FileManager] PNG read failed for {}: {}, re-extracting...", target, e.getMessage());
                            needsRepair = true;
                        }
                    }
                }
            } catch (IOException e) {
                LOGGER.warn("[FileManager] Cannot validate {}: {}, re-extracting...", target, e.getMessage());
                needsRepair = true;
            }
        }

        if (needsRepair) {
            try (InputStream in = ZombiesFileManager.class.getClassLoader()
                    .getResourceAsStream(jarPath)) {
                if (in == null) {
                    LOGGER.error("[FileManager] Cannot repair: jar resource not found: {}", jarPath);
                    return;
                }
                // REPLACE_EXISTING is needed because most repair cases leave a damaged file at the
                // target.
                Files.copy(in, target, StandardCopyOption.REPLACE_EXISTING);
                LOGGER.info("[FileManager] Repaired: {} → {}", jarPath, target);
            } catch (IOException e) {
                LOGGER.error("[FileManager] Failed to repair {}: {}", target, e.getMessage());
            }
        }
    }

    // ============================================================
    // 重置
    // ============================================================

    public static void resetAll() {
        LOGGER.warn("[FileManager] Resetting all external resources to defaults...");
        try {
            // Deletes everything under ROOT_DIR, configs and user edits included, before
            // rebuilding from the jar.
            if (Files.exists(ROOT_DIR)) {
                try (Stream<Path> dirStream = Files.walk(ROOT_DIR)) {
                    // Reverse order visits children before their parent folder, so each folder is
                    // already empty when its own delete runs. Failures to delete single entries
                    // are ignored silently.
                    dirStream.sorted(Comparator.reverseOrder())
                             .forEach(p -> {
                                 try { Files.deleteIfExists(p); }
                                 catch (IOException ignored) {}
                             });
                }
            }
            initialized = false;
            // Clearing the flag first is what lets init run again; init then replaces
            // configManager with a new instance.
            init();
        } catch (IOException e) {
            LOGGER.error("[FileManager] Failed to reset: {}", e.getMessage(), e);
        }
    }

    // ============================================================
    // GeckoLib 资源验证 API
    // ============================================================

    /**
     * 验证实体的GeckoLib模型和动画资源是否完整（配置完整 + 纹理可用）。
     */
    public static boolean hasValidGeckoLibResources(String entityKey) {
        try {
            // getConfigManager throws before init. That error, and any load error, ends in the
            // catch below and gives a false result.
            EntityTypeConfig config = getConfigManager().load(entityKey);

            // 1. 检查配置完整性
            if (!config.hasCompleteGeckoLibConfig()) {
                return false;
            }

            // 2. 检查纹理可用性：外部文件存在、external_texture路径指向存在的文件、或命名空间纹理（在jar中）
            if (isTextureAvailable(entityKey, config)) {
                return true;
            }

            LOGGER.warn("[FileManager] {}: texture not available", entityKey);
            return false;

        } catch (Exception e) {
            LOGGER.warn("[FileManager] GeckoLib resource check failed for {}: {}", entityKey, e.getMessage());
            return false;
        }
    }

    /**
     * 检查纹理是否可用：资源文件存在（外部解压或jar内） 或 外部路径指向存在的文件。
     */
    private static boolean isTextureAvailable(String entityKey, EntityTypeConfig config) {
        // 检查 external_texture 路径
        if (config.isTextureExternal()) {
            // Example: an external texture value of textures/custom.png resolves against the game
            // directory. It counts only if that file exists and is readable.
            Path texPath = resolveTexturePath(config);
            if (texPath != null && Files.exists(texPath) && Files.isReadable(texPath)) {
                return true;
            }
        }
        // 检查外部目录中的文件
        String texName = config.getTexture();
        // A name without a colon maps to texture/entity/<name>.png. Blank, null or namespaced
        // names fall back to the entity key, so priest_zombie with no usable name checks
        // texture/entity/priest_zombie.png.
        String convName = (texName != null && !texName.isBlank() && !texName.contains(":")) ? texName : entityKey;
        Path convPath = TEXTURE_ENTITY_DIR.resolve(convName + ".png");
        if (Files.exists(convPath) && Files.isReadable(convPath)) {
            return true;
        }
        // 检查namespace纹理（jar中）
        if (config.getTexture() != null && config.getTexture().contains(":")) {
            return true;
        }
        return false;
    }

    // ============================================================
    // 路径解析：把配置里的"相对/绝对路径"或"纯文件名"解析成实际文件
    // ============================================================

    /**
     * 按 value 的格式解析出实际文件路径：
     * <ul>
     *   <li>绝对路径 → 直接检查</li>
     *   <li>含路径分隔符 → 当作相对 GameDir 的路径</li>
     *   <li>纯文件名 → 先 dir 下查找，再 dir/加扩展名</li>
     * </ul>
     * 文件不存在返回 null。
     */
    private static Path resolveResourcePath(String value, Path convDir, String extension) {
        // Every null, blank or unresolved value returns null, so callers must handle a null path.
        if (value == null || value.isBlank()) return null;

        Path p = Path.of(value);
        if (p.isAbsolute()) return Files.exists(p) ? p : null;

        // A separator anywhere, or a leading dot, marks a path relative to the game directory. For
        // example, ./packs/a.geo.json becomes <gamedir>/packs/a.geo.json once normalize removes
        // the dot.
        if (value.contains("/") || value.contains("\\") || value.startsWith(".")) {
            Path rel = FMLPaths.GAMEDIR.get().resolve(value).normalize();
            return Files.exists(rel) ? rel : null;
        }

        // A bare name is tried as given first, so fast_zombie.geo.json matches directly, while
        // fast_zombie falls through to GEO_DIR/fast_zombie.geo.json.
        Path direct = convDir.resolve(value);
        if (Files.exists(direct)) return direct;

        Path withExt = convDir.resolve(value + extension);
        return Files.exists(withExt) ? withExt : null;
    }

    /** 贴图路径：仅当配置标记为外部纹理时解析。 */
    public static Path resolveTexturePath(EntityTypeConfig config) {
        // Non-external textures return null here even when a bundled file exists;
        // isTextureAvailable handles that case on its own.
        if (!config.isTextureExternal()) return null;
        return resolveResourcePath(config.getTexture(), TEXTURE_ENTITY_DIR, ".png");
    }

    /** 模型路径：总是解析。 */
    public static Path resolveGeoModelPath(String geoModelValue) {
        return resolveResourcePath(geoModelValue, GEO_DIR, ".geo.json");
    }

    /** 动画路径：总是解析。 */
    public static Path resolveAnimationPath(String animationValue) {
        return resolveResourcePath(animationValue, ANIMATIONS_DIR, ".animation.json");
    }

    // ============================================================
    // 热重载
    // ============================================================

    public static boolean reloadEntityConfigs() {
        try {
            // When init has not produced a manager, the cache step is skipped and the method can
            // still return true.
            if (configManager != null) {
                configManager.invalidateCache();
            }
            if (FMLEnvironment.dist.isClient()) {
                // On a client, the entity config refresh is handed to the Minecraft client's
                // executor; a dedicated server only clears the cache.
                Minecraft.getInstance().execute(ZombiesEverywhereClient::reloadEntityConfigs);
            }
            LOGGER.info("[FileManager] Entity configs reloaded");
            return true;
        } catch (Exception e) {
            LOGGER.error("[FileManager] Entity configs reload failed: {}", e.getMessage(), e);
            return false;
        }
    }

    // ============================================================
    // 公共 getters
    // ============================================================

    public static EntityTypeConfigManager getConfigManager() {
        // Callers must run init first; calling earlier throws IllegalStateException.
        if (!initialized) throw new IllegalStateException("FileManager not initialized");
        return configManager;
    }

    public static Path getRootDir() {
        return ROOT_DIR;
    }

    public static Path getGeoDir() {
        return GEO_DIR;
    }

    public static Path getAnimationsDir() {
        return ANIMATIONS_DIR;
    }

    public static Path getTextureEntityDir() {
        return TEXTURE_ENTITY_DIR;
    }
}
