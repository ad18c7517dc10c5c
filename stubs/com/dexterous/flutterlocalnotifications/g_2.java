// Stand-in for the notifications plugin's permission-outcome listener.
package com.dexterous.flutterlocalnotifications;

public interface g_2 {
    void reportPermissionBusy();

    void onResult(boolean granted);
}
