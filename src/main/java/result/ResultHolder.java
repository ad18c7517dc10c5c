package result;

public final class ResultHolder {
    public static final ResultCompanion COMPANION = new ResultCompanion();
}
