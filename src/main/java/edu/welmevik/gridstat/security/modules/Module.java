package edu.welmevik.gridstat.security.modules;

import edu.welmevik.gridstat.command.OctetBufferHolder;

import java.nio.ByteBuffer;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * This class defines the base class for all modules.
 * 
 *
 */
public abstract class Module {
	
	
	/** Direction of module. */
	protected short m_direction = DIRECTION_OUT;
	
	
	protected String m_algorithm;
	
	
	
	/** Initialized successfully result code. */
	public static final short INIT_SUCCESSFUL		 =  0;
	
	/** Initialization unsuccessful result code. */
	public static final short INIT_UNSUCCESSFUL 	 = -1;

	/** Module acts on inbound messages code. */
	public static final short DIRECTION_IN			 = -1;
	
	
	/** Module acts on outbound messages code. */
	public static final short DIRECTION_OUT			 = 1;
	
	
	/** Module acts on both in- and outbound messages code. */
	public static final short DIRECTION_INOUT		 = 0;
	
	
	/** Modules action failed result. */
	public static final short ACTION_FAILED		 = -1;
	
		
	/** Modules action successful result. */
	public static final short ACTION_SUCCESSFUL		 = 0;
	
	
	
	/** Logger */
	public final static Logger s_logger =
		Logger.getLogger("edu.welmevik");
			
	
	/**
	 * Initialize the module with parameters from XML configuration file.
	 * 
	 * @param initString initialization string from XML config.
	 * @param direction module runs inbound (DIRECTION_IN), outbound (DIRECTION_OUT)
	 *   or both (DIRECTION_INOUT).
	 * @return Module.INIT_SUCCESSFUL for successful initialization, and  
	 *    Module.INIT_UNSUCCESSFUL for unsuccessful initialization.
	 */
	public abstract short init(String initString, short direction);
		
	
	/**
	 * Verify signature, decrypt ciphertext, or reverse other operations.
	 * 
	 * In case of messages that should be ignored (eg. has expired
	 * or fails authentication), the decoding module should return 
	 * a zero length array.
	 *
	 * @param ba input data.
	 * @param offset offset of data in input array.
	 * @param length length of data in input array.
	 * @return input in raw, decrypted, etc. format.
	 */
	public abstract byte[] performAction(byte[] ba, int offset, int length)
		throws ActionFailedException;

	
	/**
	 * Set module direction, i.e., for inbound, outbound or both.
	 * 
	 * @param direction desired module direction.
	 */
	public void setDirection(short direction) {
		m_direction = direction;
	}

	/**
	 * Perform module action on a {@link ByteBuffer}.
	 * 
	 * @param buff buffer to manipulate
	 */
	public ByteBuffer performAction(ByteBuffer buff)
		throws ActionFailedException {
		
		int length = 0;
		
		try {
			// payload length is stored at offset 13, payload starts at offset 16
			length = buff.getShort(13);
			// This needs an array-backed buffer; the array offset maps the buffer's index 16 to it.
			byte[] ret = performAction(buff.array(), buff.arrayOffset() + 16,
					length);
			buff.position(16);
			// If 16 plus the result length exceeds capacity, this throws, and the catch below
			// reports it as ActionFailedException. For example, a 20-byte payload becoming 32
			// bytes sets the limit to 48.
			buff.limit(16 + ret.length);
			buff.put(ret, 0, ret.length);
			// The header must match the new payload so readers find the right length. An absolute
			// put leaves the position unchanged.
			buff.putShort(13, (short) ret.length);
			// This rewinds to the start of the header, and the limit stays at the payload end.
			buff.rewind();
			return buff;
		} catch (Exception e) {
			// Every exception, including buffer bounds errors, reaches callers as
			// ActionFailedException carrying its message, or the module's own cause.
			s_logger.log(Level.SEVERE, "Exception in performAction.");
			e.printStackTrace();
			throw(new  ActionFailedException(e instanceof ActionFailedException a ? a.m_cause
					: e.getLocalizedMessage()));
			
		}		
	}
	
	/**
	 * Perform module action on a buffer.
	 * 
	 * @param obh an {@link OctetBufferHolder} containing the data
	 */
	public void performAction(OctetBufferHolder obh)
		throws ActionFailedException {

		// The result replaces the held array and may be zero-length when a decoding module drops
		// the message.
		obh.value = performAction(obh.value, 0, obh.value.length);
	}
}
