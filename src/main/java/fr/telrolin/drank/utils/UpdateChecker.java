/*
 * Fetches the latest version once, at construction, as the trimmed first line served at the
 * update-url setting; a connection or read failure throws IOException there. isAvailable compares
 * it as text with the plug-in's declared version, so any difference counts, an older one too: 2.0
 * served against 1.0 is available, 1.0 against 1.0 is not.
 */
package fr.telrolin.drank.utils;

import fr.telrolin.drank.DRank;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public class UpdateChecker {

    private final DRank dRank;
    private final String latestVersion;

    // Reads the latest version from the address set as update-url in config.yml
    public UpdateChecker(DRank dRank) throws IOException {
        this.dRank = dRank;
        final URL url = new URL(dRank.getConfig().getString("update-url"));
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            this.latestVersion = reader.readLine().trim();
        }
    }

    public boolean isAvailable() {
        return !this.latestVersion.equals(this.getPluginVersion());
    }

    public String getLatestVersion() {
        return this.latestVersion;
    }

    public String getPluginVersion() {
        return this.dRank.getDescription().getVersion();
    }
}
