/*
 * Stand-in for Cling's action argument value
 * (org.fourthline.cling.model.action.ActionArgumentValue, not served by any registry): the value
 * of one input or output argument.
 */
package org.fourthline.cling.model.action;

public class ActionArgumentValue {

    private final Object value;

    public ActionArgumentValue(Object value) {
        this.value = value;
    }

    public Object getValue() {
        return value;
    }
}
