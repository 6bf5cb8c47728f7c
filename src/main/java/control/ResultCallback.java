package control;

/** Told how the receiver answered one media-control request (castmedia requests). */
public interface ResultCallback {
    void onResult(long requestId, int statusCode, Object data);
}
