package com.obbenor.woodstock.services.oftp.cms.pipelining;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * The joint between two stages of a CMS pipeline: what one stage writes here, the next stage reads
 * from the paired PipelineInputStream, in order. Closing this stream marks the end of the data.
 */
public class PipelineOutputStream extends OutputStream {

    private byte[] buffer = new byte[8192];
    private int start;
    private int end;
    private boolean closed;
    private final PipelineInputStream inputStream = new PipelineInputStream();

    public PipelineInputStream getInputStream() {
        return inputStream;
    }

    public synchronized void write(int b) throws IOException {
        write(new byte[] { (byte) b }, 0, 1);
    }

    public synchronized void write(byte[] b, int off, int len) throws IOException {
        if (closed) {
            throw new IOException("pipeline stream closed");
        }
        if (end + len > buffer.length) {
            int size = end - start;
            byte[] bigger = size + len > buffer.length ? new byte[Math.max(buffer.length * 2, size + len)] : buffer;
            System.arraycopy(buffer, start, bigger, 0, size);
            buffer = bigger;
            start = 0;
            end = size;
        }
        System.arraycopy(b, off, buffer, end, len);
        end += len;
        notifyAll();
    }

    public synchronized void close() {
        closed = true;
        notifyAll();
    }

    /**
     * The reading side. While an operator reads with blocking on and says that nothing more is to
     * come, an empty stream is at its end; otherwise a read of an empty stream waits for the writer.
     */
    public class PipelineInputStream extends InputStream {

        private boolean endWhenEmpty;

        public void setBlockForReading(boolean block, boolean stillSomethingToProcess) {
            synchronized (PipelineOutputStream.this) {
                endWhenEmpty = block && !stillSomethingToProcess;
                PipelineOutputStream.this.notifyAll();
            }
        }

        public int available() {
            synchronized (PipelineOutputStream.this) {
                return end - start;
            }
        }

        public int read() throws IOException {
            byte[] one = new byte[1];
            return read(one, 0, 1) < 0 ? -1 : one[0] & 0xFF;
        }

        public int read(byte[] b, int off, int len) throws IOException {
            synchronized (PipelineOutputStream.this) {
                while (start == end) {
                    if (closed || endWhenEmpty) {
                        return -1;
                    }
                    try {
                        PipelineOutputStream.this.wait();
                    } catch (InterruptedException e) {
                        throw new IOException("interrupted while waiting for pipeline data", e);
                    }
                }
                int n = Math.min(len, end - start);
                System.arraycopy(buffer, start, b, off, n);
                start += n;
                return n;
            }
        }
    }
}
