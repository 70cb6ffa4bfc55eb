package app.core;

public class StringHelper {
}
