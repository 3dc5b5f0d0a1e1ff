/*
 * Stand-in for Cling's action metadata (org.fourthline.cling.model.meta.Action, not served by any
 * registry): one action a service declares, e.g. Play of AVTransport.
 */
package org.fourthline.cling.model.meta;

public class Action {

    private final String name;
    private final Service service;

    public Action(String name, Service service) {
        this.name = name;
        this.service = service;
    }

    public String getName() {
        return name;
    }

    public Service getService() {
        return service;
    }
}
