package app.core;

/**
 * Base type of the list row presenters (ViewHolderBase) that ItemBridgeAdapter hands to its listener.
 */
public abstract class o9 {
}
