/*
 * Wraps a controller, which in turn holds the user data holder.
 */
package reporting

import userdata.UserDataHolder

class ReportingCore(val controller: Controller) {
    class Controller(val userData: UserDataHolder)
}
