/*
 * Stand-in for Cling's registry listener (org.fourthline.cling, not served by any registry): the
 * type a Registry takes in addListener. The app's implementation (BrowseRegistryListener) is not
 * in the sources, so no callbacks are declared here.
 */
package org.fourthline.cling.registry;

public interface RegistryListener {
}
