package com.ericsson.transferline.http.exception;

/**
 * A failure that the server reports.
 */
public class ServerException extends RuntimeException {

    public ServerException(String message) {
        super(message);
    }
}
