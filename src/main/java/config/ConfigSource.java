/*
 * Pairs a client with a value; both fields are untyped and final.
 */
package config;

public class ConfigSource {
    public final Object client;
    public final Object value;

    public ConfigSource(Object client, Object value) {
        this.client = client;
        this.value = value;
    }
}
