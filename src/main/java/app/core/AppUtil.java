package app.core;

public class AppUtil {
}
