/*
 * Constants used to wrap web addresses: the web route and its address query key.
 */
package com.dw.router.obj;

/**
 * url 路由配置文件的对应实体
 */

public interface RouterConfig {
    String ROUTER_WEB = "qbb6url://webview";
    String ROUTER_WEB_URL = "url";
}
