/*
 * Each public method funnels into run, which queues a task on a shared daemon thread pool. The
 * task may first serve a cached copy. It then calls execute, which builds the request, lets the
 * delegate edit or abort it, and sends it through HttpURLConnection. execute then lets the
 * delegate inspect the response and parses the JSON body into a new instance of the expected type.
 * deliver posts the outcome to the main looper. Request and Response adapt the connection to the
 * marshalling interfaces that the delegate sees.
 */
package com.example.samplerestrung.lib.rest.client;

import android.os.Handler;
import android.os.Looper;

import com.example.samplerestrung.lib.rest.cache.RequestCache;
import com.example.samplerestrung.lib.rest.marshalling.HeaderPair;
import com.example.samplerestrung.lib.rest.marshalling.request.JSONSerializable;
import com.example.samplerestrung.lib.rest.marshalling.request.RequestOperation;
import com.example.samplerestrung.lib.rest.marshalling.response.JSONResponse;
import com.example.samplerestrung.lib.rest.marshalling.response.ResponseOperation;

import org.apache.http.HttpEntity;
import org.apache.http.entity.ContentType;
import org.apache.http.entity.StringEntity;
import org.apache.http.entity.mime.HttpMultipartMode;
import org.apache.http.entity.mime.MultipartEntityBuilder;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Runs each request on a worker thread with HttpURLConnection and hands the parsed result
 * (or the failure) to the delegate on the main thread. The trailing args are not used
 * (callers pass complete URLs), nor are the post params (their progress callback is empty).
 */
public class DefaultRestClientImpl {

    /**
     * Milliseconds allowed to open the connection: 10 seconds.
     */
    private static final int CONNECT_TIMEOUT = 10000;

    /**
     * A cached pool makes threads on demand, reuses idle ones and ends them after 60 idle seconds.
     * Daemon threads never keep the VM alive for a pending request.
     */
    private final ExecutorService executor = Executors.newCachedThreadPool(r -> {
        Thread t = new Thread(r, "rest-client");
        t.setDaemon(true);
        return t;
    });

    public <T extends JSONResponse> void getAsync(APIDelegate<T> delegate, String url, Object... args) {
        // No body and no file, so execute builds no entity and sends no Content-Type.
        run(delegate, "GET", url, null, null);
    }

    public <T extends JSONResponse> void postAsync(APIDelegate<T> delegate, String url, JSONSerializable body, Object... args) {
        // Sent as a single string entity made from body.toJSON().
        run(delegate, "POST", url, body, null);
    }

    public <T extends JSONResponse> void postAsync(APIDelegate<T> delegate, String url, File file, JSONSerializable body,
                                                   APIPostParams params, Object... args) {
        // A non-null file switches execute to multipart, which also calls body.toJSON(), so body
        // must be non-null here or the request ends in onError.
        run(delegate, "POST", url, body, file);
    }

    private <T extends JSONResponse> void run(final APIDelegate<T> delegate, final String method, final String url,
                                              final JSONSerializable body, final File file) {
        // Everything inside runs on a pool thread: the cache read, onRequest, onResponse and the
        // parse. Only deliver reaches the main thread.
        executor.execute(() -> {
            // With NETWORK_ENABLED, a stored reply is delivered first and the network reply after
            // it, so onResults can fire twice for one call. Both posts come from this thread in
            // order, so the stored one always arrives first. A network failure after that gives
            // onResults followed by onError.
            boolean cached = delegate.getCacheLoadPolicy() == RequestCache.LoadPolicy.NETWORK_ENABLED;
            if (cached) {
                T stored = RequestCache.get(delegate.getContextProvider().getContext(), url);
                if (stored != null) {
                    deliver(delegate, stored, null);
                }
            }
            try {
                T result = execute(delegate, method, url, body, file);
                // Only a parsed success is stored, keyed by the URL as passed in. A failure leaves
                // the previous entry in place.
                if (cached) {
                    RequestCache.put(delegate.getContextProvider().getContext(), url, result);
                }
                deliver(delegate, result, null);
            } catch (Throwable e) {
                deliver(delegate, null, e);
            }
        });
    }

    private <T extends JSONResponse> void deliver(final APIDelegate<T> delegate, final T result, final Throwable error) {
        // The outcome is posted to the main looper, so onResults and onError always run on the
        // main thread, in the order deliver was called.
        new Handler(Looper.getMainLooper()).post(() -> {
            if (error != null) {
                delegate.onError(error);
            } else {
                delegate.onResults(result);
            }
        });
    }

    private <T extends JSONResponse> T execute(APIDelegate<T> delegate, String method, String url, JSONSerializable body,
                                               File file) throws Exception {
        URL u = new URL(url);
        Request request = new Request(method, new URI(u.getProtocol(), u.getUserInfo(), u.getHost(), u.getPort(),
                u.getPath(), u.getQuery(), null));
        // setHeader, not addHeader, so a delegate's own setHeader("Accept", …) replaces this
        // value.
        request.setHeader("Accept", "application/json");
        HttpEntity entity = null;
        // Multipart carries two parts: "body" as UTF-8 plain text and "file" as an octet stream
        // under the file's own name.
        if (file != null) {
            entity = MultipartEntityBuilder.create().setMode(HttpMultipartMode.BROWSER_COMPATIBLE)
                    .addTextBody("body", body.toJSON(), ContentType.create("text/plain", StandardCharsets.UTF_8))
                    .addBinaryBody("file", file, ContentType.APPLICATION_OCTET_STREAM, file.getName()).build();
        } else if (body != null) {
            // Without a file, the JSON text is the whole request body.
            entity = new StringEntity(body.toJSON(), ContentType.create("application/x-www-form-urlencoded", StandardCharsets.UTF_8));
        }
        if (entity != null) {
            // The header is copied from the entity, so the charset and, for multipart, the
            // boundary match the bytes written below.
            request.setHeader("Content-Type", entity.getContentType().getValue());
        }
        // The delegate sees the finished URI and headers and may change them or call abort. The
        // abort flag is read once, right after this call, so an abort after this point has no
        // effect. An abort here becomes an IOException and then onError.
        delegate.onRequest(request);
        if (request.aborted) {
            throw new IOException("Request aborted");
        }

        // The URI is read again after onRequest, so setURI takes effect. toASCIIString also
        // percent-encodes any non-ASCII characters.
        HttpURLConnection conn = (HttpURLConnection) new URL(request.uri.toASCIIString()).openConnection();
        try {
            conn.setConnectTimeout(CONNECT_TIMEOUT);
            conn.setRequestMethod(method);
            // Headers go out in list order; repeated names added through addHeader are all sent.
            for (HeaderPair h : request.headers) {
                conn.addRequestProperty(h.getName(), h.getValue());
            }
            if (entity != null) {
                conn.setDoOutput(true);
                // Fixed-length mode streams the body without buffering it, so the entity's length
                // must equal the bytes that writeTo produces.
                conn.setFixedLengthStreamingMode(entity.getContentLength());
                try (OutputStream out = conn.getOutputStream()) {
                    entity.writeTo(out);
                }
            }

            // Reading the response code sends the request if that has not happened yet, and waits
            // for the status line.
            Response response = new Response(conn);
            delegate.onResponse(response);
            // The status is checked after onResponse, so a delegate's setStatusCode decides the
            // outcome. Any other status, 201 and 204 included, ends in onError with the status and
            // URI in the message.
            if (response.status != HttpURLConnection.HTTP_OK) {
                throw new IOException("HTTP " + response.status + " for " + request.uri);
            }
            // The whole body is read into memory in 8 KB chunks before parsing.
            ByteArrayOutputStream buf = new ByteArrayOutputStream();
            try (InputStream in = response.getContent()) {
                byte[] b = new byte[8192];
                for (int n; (n = in.read(b)) != -1; ) {
                    buf.write(b, 0, n);
                }
            }
            // Always decoded as UTF-8 whatever the Content-Type says, then trimmed.
            String text = buf.toString("UTF-8").trim();
            // The expected type needs an accessible no-argument constructor. A blank body reaches
            // fromJSON as null. Text that is not a JSON object throws and ends in onError.
            T result = delegate.getExpectedResponseType().newInstance();
            result.fromJSON(text.isEmpty() ? null : new JSONObject(text));
            return result;
        } finally {
            // Runs on success and on every failure after the connection was opened.
            conn.disconnect();
        }
    }

    /**
     * Immutable name and value pair, used for both request headers and response headers.
     */
    private static class Header implements HeaderPair {
        private final String name;
        private final String value;

        Header(String name, String value) {
            this.name = name;
            this.value = value;
        }

        @Override
        public String getName() {
            return name;
        }

        @Override
        public String getValue() {
            return value;
        }
    }

    /**
     * Mutable request view handed to onRequest; execute reads its URI, headers and abort flag back
     * afterwards.
     */
    private static class Request implements RequestOperation {
        private final String method;
        private URI uri;
        private final List<HeaderPair> headers = new ArrayList<>();
        /**
         * Volatile, so an abort() from another thread during onRequest is seen by the worker.
         */
        private volatile boolean aborted;

        Request(String method, URI uri) {
            this.method = method;
            this.uri = uri;
        }

        @Override
        public String getMethod() {
            return method;
        }

        @Override
        public URI getURI() {
            return uri;
        }

        @Override
        public void setURI(URI uri) {
            this.uri = uri;
        }

        @Override
        public void addHeader(String header, String value) {
            headers.add(new Header(header, value));
        }

        @Override
        public void setHeader(String header, String value) {
            // Removal ignores case, so setHeader("accept", x) also drops an earlier "Accept"
            // before adding the new pair.
            removeHeaders(header);
            addHeader(header, value);
        }

        @Override
        public void removeHeaders(String name) {
            // Every header with this name is removed, whatever its case.
            for (Iterator<HeaderPair> it = headers.iterator(); it.hasNext(); ) {
                if (it.next().getName().equalsIgnoreCase(name)) {
                    it.remove();
                }
            }
        }

        @Override
        public List<HeaderPair> getAllHeaders() {
            // This is the live list, so a delegate's changes to it reach the connection.
            return headers;
        }

        @Override
        public boolean isAborted() {
            return aborted;
        }

        @Override
        public void abort() {
            aborted = true;
        }
    }

    /**
     * Read-side view handed to onResponse. The status is read once at construction and can be
     * overridden before execute checks it.
     */
    private static class Response implements ResponseOperation {
        private final HttpURLConnection conn;
        private int status;
        private Locale locale = Locale.getDefault();

        Response(HttpURLConnection conn) throws IOException {
            this.conn = conn;
            // Reading the status here sends the request, so creating a Response already needs
            // network access and can throw IOException.
            this.status = conn.getResponseCode();
        }

        private HeaderPair header(String name) {
            String value = conn.getHeaderField(name);
            // Gives null when the server did not send the header.
            return value == null ? null : new Header(name, value);
        }

        @Override
        public boolean isRepeatable() {
            // The body is a single network stream that cannot be read twice.
            return false;
        }

        @Override
        public boolean isChunked() {
            return "chunked".equalsIgnoreCase(conn.getHeaderField("Transfer-Encoding"));
        }

        @Override
        public long getContentLength() {
            // Gives -1 when the server sent no usable Content-Length.
            return conn.getContentLengthLong();
        }

        @Override
        public HeaderPair getContentType() {
            return header("Content-Type");
        }

        @Override
        public HeaderPair getContentEncoding() {
            return header("Content-Encoding");
        }

        @Override
        public InputStream getContent() throws IOException {
            // execute calls this only after a 200 status and closes the stream itself.
            return conn.getInputStream();
        }

        @Override
        public boolean isStreaming() {
            return true;
        }

        @Override
        public int getStatusCode() {
            return status;
        }

        @Override
        public void setStatusCode(int statuscode) {
            status = statuscode;
        }

        @Override
        public void setReasonPhrase(String reason) {
            // The reason phrase can never be changed; any call throws.
            throw new IllegalStateException("Reason phrase is read-only");
        }

        @Override
        public Locale getLocale() {
            return locale;
        }

        @Override
        public void setLocale(Locale loc) {
            locale = loc;
        }
    }
}
