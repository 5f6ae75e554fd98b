/*
 * Plain holder for one stored user row: a numeric id, the account id in mId, its password and its
 * authority string, all set through the constructor and changeable through setters; no field is
 * checked or derived.
 */
package com.ericsson.transferline.db.bean;

/**
 * Entity of table "USER_INFO" (see UserInfoDao).
 */
public class UserInfo {
    /**
     * A boxed Long, so it can be null.
     */
    private Long id;
    private String mId;
    private String mPassword;
    private String userAuth;

    public UserInfo(Long id, String mId, String mPassword, String userAuth) {
        this.id = id;
        this.mId = mId;
        this.mPassword = mPassword;
        this.userAuth = userAuth;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public String getMId() {
        return mId;
    }

    public void setMId(String mId) {
        this.mId = mId;
    }

    public String getMPassword() {
        return mPassword;
    }

    public void setMPassword(String mPassword) {
        this.mPassword = mPassword;
    }

    public String getUserAuth() {
        return userAuth;
    }

    public void setUserAuth(String userAuth) {
        this.userAuth = userAuth;
    }
}
