package app.network;

/**
 * What HttpRequest.execute returns: the HTTP status and the response text (null when the
 * connection gave no stream).
 */
public final class HttpResponse {

    public final int code;
    public final String body;

    public HttpResponse(int code, String body) {
        this.code = code;
        this.body = body;
    }
}
