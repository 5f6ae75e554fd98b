package com.ericsson.transferline.http.bean;

/**
 * One entry of the user's authorities, as in sqlite.AuthInfo.
 */
public class UserAuth {

    private String authCode;
}
