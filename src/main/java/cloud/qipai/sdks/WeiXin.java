/*
 * Holds one shared WeChat API handle in a public static field for the app to reuse.
 */
package cloud.qipai.sdks;

import com.tencent.mm.opensdk.openapi.IWXAPI;

public class WeiXin {
    public static IWXAPI api;
}
