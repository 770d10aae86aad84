/*
 * Looks up a resource id reflectively through the generated nested R class, so code compiled
 * without the app's R can still find its views.
 */
package sdkutil;

/**
 * Finds a resource id by name in the R class of a package, for SDK code that is built without
 * the app's R.
 */
public final class ResourceUtil {

	/** The id of resource `name` of `type` ("layout", "id", "anim", ...) in packageName's R; 0 when there is none. */
	public static int getIdentifier(String packageName, String type, String name) {
		try {
			// Example: ("com.x", "id", "videosurface") reads the static int field videosurface of
			// class com.x.R$id. A missing class or field yields 0.
			return Class.forName(packageName + ".R$" + type).getField(name).getInt(null);
		} catch (ReflectiveOperationException e) {
			return 0;
		}
	}
}
