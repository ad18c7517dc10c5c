// Stand-in for the camera library's quirk: the device needs the torch for 3A updates.
package androidx.camera.camera2.internal.compat.quirk;

public class TorchFlashRequiredFor3aUpdateQuirk {
    /** The flags word that the torch check masks. */
    public final int a;

    public TorchFlashRequiredFor3aUpdateQuirk(int a) {
        this.a = a;
    }
}
