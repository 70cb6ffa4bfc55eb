package app.core;

/**
 * Router target that keeps nothing from its HostContext.
 */
public class HostRouterTarget implements ActionRouter.ActionTarget {
    public HostRouterTarget(HostContext context) {
    }
}
