package pools;

/** A pool of reusable objects, holding at most maxSize. */
public class Pool {
    public final int maxSize;

    public Pool(int maxSize) {
        this.maxSize = maxSize;
    }
}
