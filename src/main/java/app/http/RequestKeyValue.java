/*
 * An exception type that carries one immutable key and value pair.
 */
package app.http;

import request.RequestException;

public class RequestKeyValue extends RequestException {

    public final String key;
    public final String value;

    public RequestKeyValue(String key, String value) {
        this.key = key;
        this.value = value;
    }
}
