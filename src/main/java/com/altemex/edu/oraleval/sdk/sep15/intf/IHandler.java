/*
 * Event-driven handler: trigger delivers an event with named parameters, and quit ends the
 * handler.
 */
package com.altemex.edu.oraleval.sdk.sep15.intf;

import java.util.HashMap;

/**
 * 由事件驱动的处理者。
 */
public interface IHandler<E> {
    void trigger(E event, HashMap<String, Object> param);

    void quit();
}
