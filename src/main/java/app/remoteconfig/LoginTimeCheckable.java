package app.remoteconfig;

/**
 * Checks whether the remote config is due and, if so, fetches it.
 */
public interface LoginTimeCheckable {
    void checkLastLoginTime();
}
