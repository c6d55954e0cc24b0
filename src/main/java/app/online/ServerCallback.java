/*
 * Empty interface that declares no methods for its implementers.
 */
package app.online;

public interface ServerCallback {
}
