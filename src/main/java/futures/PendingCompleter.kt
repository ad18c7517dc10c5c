/*
 * A type with no state; the encoder keeps instances of it in its acquisitions set.
 */
package futures

class PendingCompleter
