import edu.welmevik.gridstat.command.OctetBufferHolder;
import edu.welmevik.gridstat.security.modules.Module;
import edu.welmevik.gridstat.security.modules.implementations.PassThrough;

import java.nio.ByteBuffer;

/**
 * Plays the host program's part: runs each message given through the modules and prints the
 * results.
 */
public class Host {

	/**
	 * A caller's own module that keeps the base class's framing and reverses its payload.
	 */
	static class Reverse extends Module {

		/** Accepts any init string. */
		@Override
		public short init(String initString, short direction) {
			return INIT_SUCCESSFUL;
		}

		/** Returns the range reversed. */
		@Override
		public byte[] performAction(byte[] ba, int offset, int length) {
			byte[] ret = new byte[length];
			for (int i = 0; i < length; i++) {
				ret[i] = ba[offset + length - 1 - i];
			}
			return ret;
		}
	}

	/**
	 * Runs each message through the modules.
	 *
	 * @param args the messages.
	 */
	public static void main(String[] args) throws Exception {
		PassThrough passThrough = new PassThrough();
		for (String message : args) {
			byte[] ba = message.getBytes();
			System.out.println("init: " + passThrough.init("", Module.DIRECTION_OUT));
			System.out.println("byte range: "
					+ new String(passThrough.performAction(ba, 0, ba.length)));
			OctetBufferHolder obh = new OctetBufferHolder();
			obh.value = ba;
			passThrough.performAction(obh);
			System.out.println("holder: " + new String(obh.value));
			print("packet", passThrough.performAction(packet(ba)));
			print("reversed packet", new Reverse().performAction(packet(ba)));
		}
	}

	/**
	 * Frames a payload as a packet: its length as a short at offset 13, its bytes from offset 16.
	 *
	 * @param payload the payload.
	 * @return the packet, at position 0.
	 */
	static ByteBuffer packet(byte[] payload) {
		ByteBuffer buff = ByteBuffer.allocate(16 + payload.length);
		buff.putShort(13, (short) payload.length).position(16);
		return buff.put(payload).flip();
	}

	/**
	 * Prints a packet's payload, header length and limit.
	 *
	 * @param name what the packet went through.
	 * @param buff the packet.
	 */
	static void print(String name, ByteBuffer buff) {
		byte[] payload = new byte[buff.getShort(13)];
		buff.get(16, payload);
		System.out.println(name + ": " + new String(payload) + " (header length "
				+ payload.length + ", limit " + buff.limit() + ")");
	}
}
