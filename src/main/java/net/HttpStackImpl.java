/*
 * Performs one blocking request per call on a fresh connection and turns the answer into an Apache
 * HttpResponse, so callers treat every status, success or error, the same way. The returned entity
 * wraps the connection's live stream, so the caller reads the body lazily; the connection is not
 * disconnected here.
 */
package net;

import app.http.AccountLoginTask;

import org.apache.http.HttpResponse;
import org.apache.http.ProtocolVersion;
import org.apache.http.entity.BasicHttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.message.BasicHttpResponse;
import org.apache.http.message.BasicStatusLine;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;

/**
 * The HttpURLConnection stack: the request's URL, method, body and timeout, plus the extra headers,
 * go out on one connection; the status, headers and body stream come back as an HttpResponse.
 * Subclasses choose how the connection is opened (createConnection).
 */
public class HttpStackImpl implements HttpStack {

    @Override
    public HttpResponse performRequest(AccountLoginTask<?> request, Map<String, String> additionalHeaders) throws IOException {
        // '|' (the configured URLs' sign_arg lists) is not allowed in a request target: it goes percent-encoded.
        URL url = new URL(request.getUrl().replace("|", "%7C"));
        // createConnection is the subclass hook; the rest of the setup is applied to whatever it
        // returns.
        HttpURLConnection connection = createConnection(url);
        // One value serves as both the connect and the read timeout, so a request can take up to
        // about twice that in total.
        int timeoutMs = request.getTimeoutMs();
        connection.setConnectTimeout(timeoutMs);
        connection.setReadTimeout(timeoutMs);
        connection.setUseCaches(false);
        connection.setDoInput(true);
        if (additionalHeaders != null) {
            for (Map.Entry<String, String> header : additionalHeaders.entrySet()) {
                connection.addRequestProperty(header.getKey(), header.getValue());
            }
        }
        byte[] body = request.getBody();
        // Only POST sends a body. Every other method value is sent as GET, and any body is
        // dropped.
        if (request.getMethod() == AccountLoginTask.METHOD_POST) {
            connection.setRequestMethod("POST");
            if (body != null) {
                connection.setDoOutput(true);
                // The content type is set only when there is a body to describe.
                connection.addRequestProperty("Content-Type", request.getBodyContentType());
                OutputStream out = connection.getOutputStream();
                try {
                    out.write(body);
                } finally {
                    // Closing in finally also runs when the write fails, before the IOException
                    // leaves the method.
                    out.close();
                }
            }
        } else {
            connection.setRequestMethod("GET");
        }

        // getResponseCode sends the request and reads the status line; it returns -1 when the
        // response is not valid HTTP.
        int responseCode = connection.getResponseCode();
        if (responseCode == -1) {
            throw new IOException("Could not retrieve response code from HttpUrlConnection.");
        }
        // The protocol version is fixed to HTTP/1.1, whatever the server answered.
        ProtocolVersion protocolVersion = new ProtocolVersion("HTTP", 1, 1);
        BasicHttpResponse response = new BasicHttpResponse(
                new BasicStatusLine(protocolVersion, responseCode, connection.getResponseMessage()));
        response.setEntity(entityFrom(connection));
        for (Map.Entry<String, List<String>> header : connection.getHeaderFields().entrySet()) {
            // The status line appears in the header map under a null key; skipping null keys
            // leaves only real headers.
            if (header.getKey() != null && header.getValue() != null) {
                for (String value : header.getValue()) {
                    response.addHeader(new BasicHeader(header.getKey(), value));
                }
            }
        }
        return response;
    }

    protected HttpURLConnection createConnection(URL url) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) url.openConnection();
        // Applies the process-wide redirect default to this connection explicitly.
        connection.setInstanceFollowRedirects(HttpURLConnection.getFollowRedirects());
        return connection;
    }

    private static BasicHttpEntity entityFrom(HttpURLConnection connection) {
        BasicHttpEntity entity = new BasicHttpEntity();
        InputStream in;
        // For 4xx and 5xx statuses getInputStream throws, so the body comes from the error stream
        // instead; that stream can be null when there is no body.
        try {
            in = connection.getInputStream();
        } catch (IOException e) {
            in = connection.getErrorStream();
        }
        entity.setContent(in);
        entity.setContentLength(connection.getContentLength());
        entity.setContentEncoding(connection.getContentEncoding());
        entity.setContentType(connection.getContentType());
        return entity;
    }
}
