package org.teleal.cling.c.a;

import org.teleal.cling.c.d.o;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Stand-in for cling's ActionInvocation (UPnP library, not served): an action of a service, its
 * input values and, once run, its output values.
 */
public class d_2 {
    private final o service;
    private final String actionName;
    private final Map<String, String> input = new LinkedHashMap<String, String>();
    private final Map<String, a_2> output = new LinkedHashMap<String, a_2>();

    public d_2(o service, String actionName) {
        this.service = service;
        this.actionName = actionName;
    }

    public o getService() {
        return service;
    }

    public String getActionName() {
        return actionName;
    }

    public Map<String, String> getInput() {
        return input;
    }

    public void setInput(String name, String value) {
        // Any name is taken as it is; cling rejects a name the action does not declare.
        input.put(name, value);
    }

    public void setOutput(String name, String value) {
        output.put(name, new a_2(name, value));
    }

    /** The output values by argument name. */
    public Map<String, a_2> a_5() {
        return output;
    }
}
