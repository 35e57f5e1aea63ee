/*
 * Platform view of one selector registration: operation bit masks, interest and ready sets, and an
 * attachment.
 */
package com.obbenor.perimeter.net;

public interface SelectionKey
{
    /**
     * The values 1, 4, 8 and 16 equal the java.nio constants, so the nio wrappers pass masks
     * through unchanged.
     */
    public static final int OP_READ    = 1 << 0;
    public static final int OP_WRITE   = 1 << 2;
    public static final int OP_CONNECT = 1 << 3;
    public static final int OP_ACCEPT  = 1 << 4;

    SelectableChannel channel ( );

    boolean isValid ( );

    void cancel ( );

    int interestOps( );

    SelectionKey interestOps( int ops );

    int readyOps( );

    boolean isReadable ( );

    boolean isWritable ( );

    boolean isConnectable ( );

    boolean isAcceptable ( );

    Object attach ( Object ob );

    Object attachment ( );
}    /* End interface SelectionKey() */
