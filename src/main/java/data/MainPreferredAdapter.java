package data;

/**
 * Adapter of the home "preferred" strip. MainActivity only declares a field of this type and never
 * builds or calls it, so the class has no members.
 */
public class MainPreferredAdapter {
}
