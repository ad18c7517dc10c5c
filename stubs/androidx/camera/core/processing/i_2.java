// Stand-in for the camera library's surface processor node.
package androidx.camera.core.processing;

public class i_2 {
    public boolean released;

    /** Releases the node. */
    public void b() {
        released = true;
    }
}
