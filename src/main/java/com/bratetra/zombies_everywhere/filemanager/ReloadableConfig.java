/*
 * Single-method contract for configurations that reload themselves and return a boolean result.
 */
package com.bratetra.zombies_everywhere.filemanager;

@FunctionalInterface
public interface ReloadableConfig {
    boolean reload();
}
