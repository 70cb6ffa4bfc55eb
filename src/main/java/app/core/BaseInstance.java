package app.core;

/** Supertype of DefaultInstance. */
public class BaseInstance {
}
