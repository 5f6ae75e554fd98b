package com.ericsson.transferline.sqlite;

/**
 * One entry of the /api/cbnet/userauth reply, read with Gson. authCode is the role code, e.g.
 * ROLE_PRJ_WORKER.
 */
public class AuthInfo {

    private String authCode;

    public String getAuthCode() {
        return authCode;
    }
}
