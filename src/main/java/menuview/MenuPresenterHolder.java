/*
 * An empty marker interface for menu presenter holders that declares no methods.
 */
package menuview;

public interface MenuPresenterHolder {
}
