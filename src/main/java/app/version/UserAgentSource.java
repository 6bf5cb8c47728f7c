/*
 * One getter through which a user agent string is supplied.
 */
package app.version;

public interface UserAgentSource {
    String getUserAgent();
}
