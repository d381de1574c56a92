/*
 * Server answer with no data beyond the shared code and message.
 */
package com.xh.sdk.bean;

public class UserInfoBean extends BaseBean {
}
