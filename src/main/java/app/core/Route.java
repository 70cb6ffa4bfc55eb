package app.core;

/** A route of a connection (only a set element of RouteDatabase). */
public final class Route {
}
