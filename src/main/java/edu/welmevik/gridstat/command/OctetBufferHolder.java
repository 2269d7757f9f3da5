package edu.welmevik.gridstat.command;

/**
 * Holder of an octet buffer that a call may read and replace.
 */
public final class OctetBufferHolder {

	/** The held data. */
	public byte[] value;
}
