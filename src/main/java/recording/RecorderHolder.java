package recording;

/** The recorder. resultCode and resultData hold the end code and cause the recording ends with. */
public class RecorderHolder {
    public Object recording;
    public Throwable pendingError;
    public int resultCode;
    public Throwable resultData;

    /** Ends the in-progress recording with the end code and cause. */
    public void finish(int endCode, Throwable cause) {
        resultCode = endCode;
        resultData = cause;
        recording = null;
    }
}
