/*
 * Contract with a single register method for populating route definitions.
 */
package com.dw.router;

public interface IRouterMap {
    void register();
}
