/*
 * Holds the user's default project; every field has a setter, but only projectId can be read back,
 * so the other three are written and never returned by this class.
 */
package com.ericsson.transferline.entity;

/**
 * The user's default project, filled by hand from the reply of /api/cbnet-userdefaultprj.
 */
public class DefProject {

    private String login;
    private String prjName;
    private String projectId;
    private String userId;

    public void setLogin(String login) {
        this.login = login;
    }

    public void setPrjName(String prjName) {
        this.prjName = prjName;
    }

    public String getProjectId() {
        return projectId;
    }

    public void setProjectId(String projectId) {
        this.projectId = projectId;
    }

    public void setUserId(String userId) {
        this.userId = userId;
    }
}
