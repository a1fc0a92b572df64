/*
 * Exposes a LinkageCoordinator through getResourceConfig and a LinkageAnimator through
 * getResourceInfo.
 */
package app.cover.resource;

import app.cover.LinkageAnimator;
import app.cover.LinkageCoordinator;

public interface ResourceSource {

    LinkageCoordinator getResourceConfig();

    LinkageAnimator getResourceInfo();

}
