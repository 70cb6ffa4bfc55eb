package app.core;

/**
 * Base type of the list row presenters (ViewHolderBase) that g9 hands to its listener.
 */
public abstract class o9 {
}
