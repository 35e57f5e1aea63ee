package com.obbenor.perimeter.muxrat.message;

import com.obbenor.perimeter.api.gmm.ByteBuffer;

import java.util.LinkedList;
import java.util.List;

/**
 * <code>Frame</code> reassembles a set of arriving ByteBuffers into
 * the ident, header and data of a command.
 *
 */
public class Frame
{
    /**
     * Display a debugging string for the Frame that includes the ident, zero or more leading
     * characters of the header, and the total size of all ByteBuffers.
     */
    @Override
    public String toString() {
    	// The header is forced to be read so it can be logged. A frame whose header has not
    	// fully arrived is left unread, and its header is logged as the text "null".
    	String shown = "null";
    	try {
    		if (header != null || headerArrived()) {
				getIdent();
				shown = getHeader();
    		}
		} catch (InvalidMessageException e) {
			shown = "null";
		}
        int total = 0;
        // If the ident and header were read, they are already consumed, so this counts only the
        // bytes still unread.
        for (ByteBuffer bit : bits)
            total += bit.remaining();
        return "Frame["+ident+" <"+shown.substring(0,Math.min(MAX_HEADER_LOG_SIZE, shown.length()))+"> "+total+"]";
    }

    // Checks, without consuming anything, whether the ident and a CR LF ended header are present.
    private boolean headerArrived() {
        int seen = (ident == null) ? 0 : IDENT_SIZE;
        boolean cr = false;
        for (ByteBuffer bit : bits) {
            byte[] a = bit.array();
            int end = bit.limit() + bit.arrayOffset();
            for (int i = bit.position() + bit.arrayOffset(); i < end; i++, seen++) {
                if (seen < IDENT_SIZE) continue;
                if (cr && a[i] == HeaderBuffer.LF) return true;
                cr = (a[i] == HeaderBuffer.CR);
            }
        }
        return false;
    }

    private LinkedList<ByteBuffer> bits = new LinkedList<ByteBuffer>();
    private static final int IDENT_SIZE=4;
    private String header;
    private String ident;
    private static final int MAX_HEADER_LOG_SIZE = 4 * 10;

    public void add( ByteBuffer buf ) {
        bits.add( buf );
    }

    public List getBits() {
        return bits;
    }

    public String getIdent() throws InvalidMessageException {
        // The first IDENT_SIZE bytes are consumed only once. After that, calls return the cached
        // value.
        if (ident == null) {
            StringBuffer id = new StringBuffer();
            BufferReader rdr = new BufferReader(bits);

            for (int i=0; i<IDENT_SIZE; i++) {
                id.append((char) rdr.get());
            }
            // Fully used buffers are removed and released, and the partly read one is moved
            // forward. bits then begins at unread data.
            bits = rdr.finish();
            ident = id.toString();
        }
        return ident;
    }

    public String getHeader() throws InvalidMessageException {
        // the ident must be consumed before the header can be read
        getIdent();
        if (header == null) {
            this.header = grabHeader();
        }
        return header;
    }

    // grabHeader leaves the body positioned after the terminal <CR><LF> sequence
    private String grabHeader() throws InvalidMessageException {
        HeaderBuffer hdr = new HeaderBuffer();
        BufferReader rdr = new BufferReader(bits);

        // Reads one byte at a time until CR LF. If the buffers run out first,
        // InvalidMessageException is thrown.
        while (!hdr.done()) {
            int b = rdr.get();
            hdr.append(b);
        }

        // We depend on the rdr leaving the buffers in a position where the first buffer
        // has no consumed data.
        bits = rdr.finish();
        return hdr.contents();
    }

    /**
     * Reads bytes straight from the backing arrays across a chain of buffers. Each buffer is
     * removed and released once it has been read through.
     */
    private static final class BufferReader {
        private final LinkedList<ByteBuffer> bufs;
        private byte[] ar;
        private int pos;
        private int lim;
        private ByteBuffer currBuf;

        public BufferReader(LinkedList<ByteBuffer> bits) {
            bufs = bits;
        }
        
        public LinkedList<ByteBuffer> finish() {
        	// Reached only after at least one get(). Otherwise currBuf is null. An exactly used-up
        	// buffer is dropped so the list never starts with an empty one.
        	if (pos == lim) {
        		bufs.removeFirst();
                currBuf.release();
        	}
        	else currBuf.position( pos - currBuf.arrayOffset() );
            return bufs;
        }

        public int get() throws InvalidMessageException {
            if (ar == null || pos == lim)
                nextBuffer();
            // Masking gives a value from 0 to 255 rather than a sign-extended byte.
            return ar[pos++] & 0xff;
        }

        private void nextBuffer() throws InvalidMessageException {
            if (currBuf != null)
            {
                bufs.removeFirst();
                currBuf.release();
            }


            if (bufs.isEmpty()) {
                throw new InvalidMessageException("Unexpected end of frame");
            }

            currBuf = bufs.getFirst();
            ar = currBuf.array();
            int currOffset = currBuf.arrayOffset();
            // Positions are kept as array indexes, so the buffer's array offset is added to both
            // ends.
            pos = currBuf.position() + currOffset;
            lim = currBuf.limit() + currOffset;
        }
    }

    private static final class HeaderBuffer {
        private static final int CR = 13;
        private static final int LF = 10;

        enum State {CR, OTHER, DONE};
        private State state = State.OTHER;
        private final StringBuffer hdr = new StringBuffer();

        public HeaderBuffer() {
        }

        public String contents() {
            return hdr.toString();
        }

        public boolean done() {
            return (state == State.DONE);
        }

        public void append(int b) {
            switch (state) {
                // A CR not followed by LF is kept as data, and the current byte is then handled as
                // normal text.
                case CR:
                    if (b == LF) {
                        state = State.DONE;
                        break;
                    }
                    hdr.append((char) CR);
                    state = State.OTHER; // fall to OTHER state below
                // Deliberate fall-through from CR, so the byte after a lone CR is still handled.
                // For example, CR CR LF ends the header with one CR kept.
                case OTHER: {
                    if (b == CR)
                        state = State.CR;
                    else
                        hdr.append((char) b);
                    break;
                }
            }
            // DONE state: do nothing
        }
    }

}
