/*
 * Holds shared string constants: an API success marker, Chinese work-sheet status labels and role
 * names. The private constructor leaves it a holder of static fields only.
 */
package com.ericsson.transferline.http.constants;

public class Constants {
    //私有构造方法禁止实例化
    private Constants() {}

    public static final String API_REQUEST_SUCCESS_TAG = "1";//接口请求返回成功标记

    /**
     * 工单
     */
    public static final String HASH_BEN_FIXED = "故障已修复"; //工单已处理
    public static final String HASH_BEN_RECEIVED = "维护人员已接收"; // 工单已经被领取
    public static final String HASH_BEN_SENT = "工单已派送";
    public static final String HASH_BEN_SUSPENDED = "工单挂起";

    /**
     * TO_CONFIRM sits outside the HASH_BEN_ prefix but belongs to the same work-sheet status
     * group.
     */
    public static final String TO_CONFIRM = "故障修复待确认";


    /**
     * 角色权限
     */
    public static final String ROLE_TEAM_ADMIN = "ROLE_TEAM_ADMIN"; //班长
    public static final String ROLE_PRJ_ADMIN = "ROLE_PRJ_ADMIN";  //项目经理
    public static final String ROLE_PRJ_WORKER = "ROLE_PRJ_WORKER";  //工作人员
}
