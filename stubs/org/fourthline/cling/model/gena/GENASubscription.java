/*
 * Stand-in for Cling's GENA subscription (org.fourthline.cling.model.gena.GENASubscription, not
 * served by any registry): the current values of a service's evented state variables.
 */
package org.fourthline.cling.model.gena;

import org.fourthline.cling.model.state.StateVariableValue;

import java.util.Map;

public abstract class GENASubscription {

    public abstract Map<String, StateVariableValue> getCurrentValues();
}
