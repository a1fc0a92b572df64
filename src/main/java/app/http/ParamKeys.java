package app.http;

/**
 * Request parameter names of logical fields: each field is sent under its own name.
 */
public final class ParamKeys {

    private ParamKeys() {
    }

    public static String resolve(String field) {
        return field;
    }
}
