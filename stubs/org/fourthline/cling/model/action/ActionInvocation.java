/*
 * Stand-in for Cling's action invocation (org.fourthline.cling.model.action.ActionInvocation, not
 * served by any registry): an action with its input values, and the output values the device
 * answers with.
 */
package org.fourthline.cling.model.action;

import org.fourthline.cling.model.meta.Action;

import java.util.LinkedHashMap;
import java.util.Map;

public class ActionInvocation {

    private final Action action;
    private final Map<String, Object> input = new LinkedHashMap<>();
    private final Map<String, ActionArgumentValue> output = new LinkedHashMap<>();

    public ActionInvocation(Action action) {
        this.action = action;
    }

    public Action getAction() {
        return action;
    }

    public void setInput(String argumentName, Object value) {
        input.put(argumentName, value);
    }

    /** The input value as text, or null. */
    public String getInput(String argumentName) {
        Object value = input.get(argumentName);
        return value == null ? null : value.toString();
    }

    public void setOutput(String argumentName, Object value) {
        output.put(argumentName, new ActionArgumentValue(value));
    }

    /**
     * An output argument of the answer; null when the device sent none.
     */
    public ActionArgumentValue getOutput(String argumentName) {
        return output.get(argumentName);
    }
}
