/*
 * Holds relative server request paths for the user module, plus one push message type code.
 */
package com.dw.beauty.user.config;

public interface IUserNew {
    //新建周期初始化
    String INITIAL = "/period/initial";
    //存在信息获提醒条数
    String USER_MESSAGE_PROMPT_NUM = "/beauty/remind";
    //获取信息
    String USER_INFO_GET = "/beauty/user/profile";
    //设备绑定、解绑、通知打开
    String PUSH_ON = "/push/union/on";


    int PUSH_TYPE_MSG = 10001;
}
