/*
 * Wraps an OkHttp request body so that, while it is written, each chunk reaching the network sink
 * is counted and reported to a listener as the total and the bytes sent so far. Length and type
 * come from the wrapped body. writeTo builds a counting sink around the given one, lets the
 * wrapped body write through it, then flushes.
 */
package com.ralvito.jingxuan.services.util.http;

import java.io.IOException;

import okhttp3.MediaType;
import okhttp3.RequestBody;

import okio.Buffer;
import okio.BufferedSink;
import okio.ForwardingSink;
import okio.Okio;
import okio.Sink;

/**
 * A wrapper around a {@link RequestBody} that forwards all calls to another request body,
 * but delegates writing to a {@link okio.ForwardingSink} to report write progress to a listener.
 */
public final class ProgressRequestBody<T> extends RequestBody {

    private RequestBody body;
    private ProgressListener<T> listener;
    private BufferedSink bufferedSink;

    public ProgressRequestBody(RequestBody body, ProgressListener<T> listener) {
        this.body = body;
        this.listener = listener;
    }

    @Override
    public long contentLength() throws IOException {
        return body.contentLength();
    }

    @Override
    public MediaType contentType() {
        return body.contentType();
    }

    @Override
    public void writeTo(BufferedSink sink) throws IOException {
        bufferedSink = Okio.buffer(wrapSink(sink));
        body.writeTo(bufferedSink);
        // Flushing pushes bytes still held in the buffer through the counting sink, so the final
        // progress call reaches the listener.
        bufferedSink.flush();
    }

    private Sink wrapSink(Sink sink) {
        return new ForwardingSink(sink) {

            long contentLength = 0;
            long bytesWritten = 0;

            @Override
            public void write(Buffer source, long byteCount) throws IOException {
                super.write(source, byteCount);
                // The length is fetched on the first write and then kept; if the body reports 0,
                // it is asked again on every write.
                if (contentLength == 0) {
                    contentLength = ProgressRequestBody.this.contentLength();
                }

                bytesWritten += byteCount;
                // The count is cumulative; three writes of 8192 bytes report 8192, 16384, then
                // 24576.
                listener.onLoading(contentLength, bytesWritten);
            }
        };
    }
}
