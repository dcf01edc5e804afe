/*
 * Numeric result codes: noError is zero, each other code carries a comment naming its outcome.
 */
package com.garritix.brother.brotheraides.api;

public interface RequestCodes {
    int noError = 0;
    int code201503 = 201503;//加入公会审核请求发送成功
    int code200605 = 200605;//退出工会成功，重新申请工会
    int code100003 = 100003;//参数验证失败
    int code107801 = 107801;//没有数据
    int code105003 = 105003;//token失效
}
