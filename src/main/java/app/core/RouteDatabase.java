/*
 * Keeps a record of failed routes under the instance lock. failed adds a route, connected removes
 * it, shouldPostpone asks, and duplicates collapse into one entry.
 */
package app.core;

import java.util.LinkedHashSet;
import java.util.Set;

/**
 * Records routes that have failed, so that connection attempts over them can be postponed.
 */
public final class RouteDatabase {
	public final Set<Route> failedRoutes = new LinkedHashSet<>();

	public synchronized void failed(Route failedRoute) {
		failedRoutes.add(failedRoute);
	}

	public synchronized void connected(Route route) {
		failedRoutes.remove(route);
	}

	public synchronized boolean shouldPostpone(Route route) {
		return failedRoutes.contains(route);
	}
}
