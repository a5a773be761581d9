/*
 * Handles a call to a named target with serializable arguments and returns a boolean.
 */
package com.evvatec.comforthome.j.b;

import java.io.Serializable;
import java.util.Map;

public interface ModuleCallHandler {

    boolean handleCall(final String target, final Map<String, Serializable> args);
}
