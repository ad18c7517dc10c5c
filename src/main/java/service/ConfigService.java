/*
 * Holds one configuration source, fixed at construction and publicly readable.
 */
package service;

import config.ConfigSource;

public class ConfigService {
    public final ConfigSource source;

    public ConfigService(ConfigSource source) {
        this.source = source;
    }
}
