/*
 * An empty marker interface for reporters that declares no methods.
 */
package report;

public interface Reporter {
}
