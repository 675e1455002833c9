/*
 * Stand-in for the connection host's list of plug-in SDKs (cn.jiguang.api), which is not served.
 * See README, "Stand-ins".
 */
package cn.jiguang.api;

public enum SdkType {
    JPUSH
}
