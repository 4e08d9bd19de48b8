/*
 * Declares an empty class with no fields or methods.
 */
package mm.app.packagee.modals;

public class PushObject {
}
