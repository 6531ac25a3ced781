package app.core.net;

/**
 * The push server's addresses. The remote config is served at the base address itself.
 */
public enum ApiUrl {
    SUBSCRIBE("https://app.example/subscribe"),
    DEVICE("https://app.example/device"),
    MESSAGES("https://app.example/messages"),
    UPDATE_OPERATOR("https://app.example/operator"),
    ACTIVE_USER_URL("https://app.example/active_user");

    public final String url;

    ApiUrl(String url) {
        this.url = url;
    }
}
