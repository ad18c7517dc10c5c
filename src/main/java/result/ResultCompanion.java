package result;

public final class ResultCompanion {
}
