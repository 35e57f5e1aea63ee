package com.obbenor.perimeter.api.gmm;

/**
 * A simple interface for recycle bins that contain byte arrays that may be present as the contents of
 * a ByteBuffer.  This interface is used by the MemoryManager to decide where to allocate a particular
 * ByteBuffer from and where to release it to when it is no longer used.
 *
 */
public interface IRecycleBin {
	/**
	 * Puts a buffer in the recycle bin.  Returns true if the buffer was placed in the recycle bin and false
	 * otherwise.  If this method returns true, then the bin takes ownership of the buffer.  If it returns
	 * false then the caller is responsible for any further processing.
	 * @param buffer
	 * @return true if the buffer was placed in the bin, false if it wasn't (due to bin full, etc.)
	 */
	boolean recycle(byte[] buffer);
	
	/**
	 * Returns a buffer from the bin if one is available, null otherwise.
	 * @return Buffer from the bin
	 */
	byte[] getBuffer();
	
	/**
	 * Makes the recycle bin empty.
	 */
	void makeEmpty();
}
