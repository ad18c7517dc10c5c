/*
 * Holds the layout backend that consumers register with and are later unregistered from.
 */
package layout

import layoutbackend.LayoutBackend

class WindowLayoutSource(val backend: LayoutBackend)
