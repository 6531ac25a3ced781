package app.core.net;

/**
 * Builds a request from the settings held in its fields.
 */
public interface RequestBuilder<T> {
    T build();
}
