package edu.welmevik.gridstat.security.modules;

import static org.junit.Assert.*;

import edu.welmevik.gridstat.command.OctetBufferHolder;
import edu.welmevik.gridstat.security.modules.implementations.PassThrough;

import java.nio.ByteBuffer;
import java.util.Arrays;

import org.junit.Test;

/**
 * Tests of what modules offer a caller.
 */
public class ModuleTest {

	/** The module shipped. */
	private final PassThrough m_passThrough = new PassThrough();

	/** A caller's action on a copy of a range. */
	private interface Action {
		/** Returns the result for the range. */
		byte[] apply(byte[] ba) throws ActionFailedException;
	}

	/**
	 * A caller's module that keeps the base class's framing and applies a function to a copy of
	 * the range.
	 */
	private static Module module(Action action) {
		return new Module() {
			@Override
			public short init(String initString, short direction) {
				return INIT_SUCCESSFUL;
			}

			@Override
			public byte[] performAction(byte[] ba, int offset, int length)
					throws ActionFailedException {
				return action.apply(Arrays.copyOfRange(ba, offset, offset + length));
			}
		};
	}

	/** Frames a payload as a packet of the given capacity, sliced from index 5 of a larger array. */
	private static ByteBuffer packet(String payload, int capacity) {
		ByteBuffer buff = ByteBuffer.allocate(5 + capacity).position(5).slice();
		buff.putShort(13, (short) payload.length()).position(16);
		return buff.put(payload.getBytes()).flip();
	}

	/** Init succeeds in every direction, and setDirection sets it. */
	@Test
	public void initSucceedsAndSetsDirection() {
		for (short direction : new short[] {Module.DIRECTION_IN, Module.DIRECTION_OUT,
				Module.DIRECTION_INOUT}) {
			assertEquals(Module.INIT_SUCCESSFUL, m_passThrough.init("any", direction));
		}
		m_passThrough.setDirection(Module.DIRECTION_IN);
		assertEquals(Module.DIRECTION_IN, m_passThrough.m_direction);
	}

	/** The byte range comes back as a new array. */
	@Test
	public void byteRangeIsCopied() throws ActionFailedException {
		byte[] input = "abcdef".getBytes();
		byte[] result = m_passThrough.performAction(input, 1, 3);
		assertArrayEquals("bcd".getBytes(), result);
		result[0] = 'x';
		assertArrayEquals("abcdef".getBytes(), input);
	}

	/** The holder's array is replaced by the module's result. */
	@Test
	public void holderValueIsReplaced() throws ActionFailedException {
		OctetBufferHolder obh = new OctetBufferHolder();
		byte[] input = "abc".getBytes();
		obh.value = input;
		m_passThrough.performAction(obh);
		assertNotSame(input, obh.value);
		assertArrayEquals(input, obh.value);
		module(ba -> new byte[0]).performAction(obh);
		assertEquals(0, obh.value.length);
	}

	/** A sliced packet's payload is acted on and the header, limit and position follow. */
	@Test
	public void packetIsFramedAroundAction() throws ActionFailedException {
		ByteBuffer buff = packet("abc", 32);
		Module doubling = module(ba -> (new String(ba) + new String(ba)).getBytes());
		assertSame(buff, doubling.performAction(buff));
		assertEquals(6, buff.getShort(13));
		assertEquals(22, buff.limit());
		assertEquals(0, buff.position());
		assertEquals("abcabc", new String(buff.array(), 5 + 16, 6));
	}

	/**
	 * A packet's failures: a result past the capacity, a buffer with no accessible array, and the
	 * module's own failure, whose cause reaches the caller.
	 */
	@Test
	public void packetFailuresAreReported() {
		Module growing = module(ba -> new byte[64]);
		assertThrows(ActionFailedException.class, () -> growing.performAction(packet("abc", 32)));
		Module same = module(ba -> ba);
		assertThrows(ActionFailedException.class,
				() -> same.performAction(packet("abc", 32).asReadOnlyBuffer()));
		Module failing = module(ba -> {
			throw new ActionFailedException("bad");
		});
		assertTrue(assertThrows(ActionFailedException.class,
				() -> failing.performAction(packet("abc", 32))).toString().endsWith(" Cause: bad"));
	}

	/** PassThrough leaves a packet untouched. */
	@Test
	public void passThroughLeavesPacket() throws ActionFailedException {
		ByteBuffer buff = packet("abc", 32).position(2);
		assertSame(buff, m_passThrough.performAction(buff));
		assertEquals(2, buff.position());
		assertEquals(19, buff.limit());
		assertEquals(3, buff.getShort(13));
	}

	/** The exception's toString names its class and cause. */
	@Test
	public void failureNamesCause() {
		assertEquals(ActionFailedException.class.getName() + " Cause: bad",
				new ActionFailedException("bad").toString());
	}
}
