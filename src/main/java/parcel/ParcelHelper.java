package parcel;

public final class ParcelHelper {
    public static final int MARKER = 1;
}
