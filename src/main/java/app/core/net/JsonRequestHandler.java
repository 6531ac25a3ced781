package app.core.net;

/**
 * The handler a MetaJsonRequest may be made with; every request is made without one (null).
 */
public interface JsonRequestHandler {
}
