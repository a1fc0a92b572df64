/*
 * An exception type that adds nothing to its RequestException parent.
 */
package app.http;

import request.RequestException;

public class SimpleRequest extends RequestException {
}
