/*
 * Stand-in for Cling's service metadata (org.fourthline.cling.model.meta.Service, not served by any
 * registry): a service of a device, with its type and the names of the actions it declares.
 */
package org.fourthline.cling.model.meta;

import org.fourthline.cling.model.types.ServiceType;

import java.util.Arrays;
import java.util.List;

public class Service {

    private final ServiceType serviceType;
    private final List<String> actionNames;

    public Service(ServiceType serviceType, String... actionNames) {
        this.serviceType = serviceType;
        this.actionNames = Arrays.asList(actionNames);
    }

    public ServiceType getServiceType() {
        return serviceType;
    }

    /**
     * The declared action of that name, or null.
     */
    public Action getAction(String name) {
        return actionNames.contains(name) ? new Action(name, this) : null;
    }
}
