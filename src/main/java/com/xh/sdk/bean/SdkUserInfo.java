/*
 * Declares no fields or methods of its own.
 */
package com.xh.sdk.bean;

public class SdkUserInfo {
}
