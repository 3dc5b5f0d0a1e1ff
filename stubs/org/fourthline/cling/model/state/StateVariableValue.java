/*
 * Stand-in for Cling's state variable value (org.fourthline.cling.model.state.StateVariableValue,
 * not served by any registry): the value of one evented state variable, e.g. LastChange.
 */
package org.fourthline.cling.model.state;

public class StateVariableValue {

    private final Object value;

    public StateVariableValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
