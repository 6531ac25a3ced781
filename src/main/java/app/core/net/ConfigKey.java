package app.core.net;

/**
 * Names of the SDK's files (under the app's files dir) and of its keys in the "ralterel"
 * preferences.
 */
public enum ConfigKey {
    TOKEN_FILE_NAME("ralterel_token"),
    RALTEREL_CACHE_FILE_NAME("ralterel_cache"),
    OPERATOR_NAME_FILE_NAME("ralterel_operator"),
    RALTEREL_COOKIE_FILE_NAME("ralterel_cookie"),
    RALTEREL_CONFIGURATION_FILE_NAME("ralterel_configuration"),
    FIREBASE_TOKEN("firebase_token"),
    LAST_CONFIG_TIME("last_config_time"),
    API_KEY("api_key");

    public final String key;

    ConfigKey(String key) {
        this.key = key;
    }
}
