/*
 * A module that passes data through unchanged: the array form returns a copy of the given range,
 * and the buffer form hands back the same buffer untouched.
 */
package edu.welmevik.gridstat.security.modules.implementations;

import edu.welmevik.gridstat.security.modules.ActionFailedException;
import edu.welmevik.gridstat.security.modules.Module;

import java.nio.ByteBuffer;
import java.util.Arrays;

/**
 * Module implementation that passes input unchanged.
 * 
 *
 */
public class PassThrough extends Module {

	/* (non-Javadoc)
	 * @see edu.welmevik.gridstat.security.modules.Module#init(java.lang.String, short)
	 */
	@Override
	public short init(String initString, short direction) {
		return INIT_SUCCESSFUL;
	}

	
	/* (non-Javadoc)
	 * @see edu.welmevik.gridstat.security.modules.Module#performAction
	 * (byte[], int, int)
	 */
	@Override
	public byte[] performAction(byte[] ba, int offset, int length)
		throws ActionFailedException {
		// Returns exactly length bytes as a new array, so offset 16 and length 4 give a 4-byte
		// copy.
		return Arrays.copyOfRange(ba, offset, offset + length);
	}


	@Override
	public ByteBuffer performAction(ByteBuffer buff)
		throws ActionFailedException {
		// Skips the base class's header handling, so position, limit and the length at offset 13
		// stay as given.
		return buff;
	}

}
