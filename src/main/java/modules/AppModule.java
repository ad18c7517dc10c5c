package modules;

/** The app's provided values, by index. */
public class AppModule {
    public final Object[] values;

    public AppModule(Object... values) {
        this.values = values;
    }
}
