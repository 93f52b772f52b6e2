package com.jaldeza.api;

/**
 * Listener notified when an HTTP request has a response.
 *
 */
public interface HttpListener {

    /**
     * Called with the request whose response or error is available.
     *
     * @param incomingResponse
     *            The request object holding the response or error.
     */
    void notifyResponse(HttpRequest incomingResponse);

}
