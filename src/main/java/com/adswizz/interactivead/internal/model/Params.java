package com.adswizz.interactivead.internal.model;

/**
 * Params of a detector or an action. The subclass is chosen by the "type" of the method or action
 * it belongs to (see helper.MethodAdapter and helper.ActionAdapter).
 */
public abstract class Params {
}
