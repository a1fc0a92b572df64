package net;

import app.http.AccountLoginTask;

import org.apache.http.HttpResponse;

import java.io.IOException;
import java.util.Map;

/**
 * Sends one request and returns the server's response, whatever its status.
 */
public interface HttpStack {
    HttpResponse performRequest(AccountLoginTask<?> request, Map<String, String> additionalHeaders) throws IOException;
}
