/*
 * Server answer with only the shared code and message.
 */
package com.xh.sdk.bean;

public class ScrollingNewsBean extends BaseBean {
}
