/*
 * Exposes one name string for the implementing object.
 */
package app.core;

public interface Named
{
	String getName();
}
