// Stand-in for the Bukkit server API (not on Maven Central): only what DRank calls.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration extends FileConfiguration {

    public static YamlConfiguration loadConfiguration(File file) {
        YamlConfiguration config = new YamlConfiguration();
        if (file.exists()) {
            try {
                Map<String, Object> loaded = new Yaml().load(Files.readString(file.toPath()));
                if (loaded != null) {
                    config.values.putAll(loaded);
                }
            } catch (IOException e) {
                // A read error throws here; Bukkit's loadConfiguration logs it and returns an
                // empty configuration.
                throw new UncheckedIOException(e);
            }
        }
        return config;
    }
}
