/*
 * Builds binary requests for a data server and sends them through the dispatcher, all aimed at
 * target 1 except the name lookup. Construction fetches a name, creates a data server from it and
 * starts it, keeping the returned handle in m_DsHandle. Every later request except
 * removeMonitorTag writes that handle first. All requests share one byte buffer that each method
 * resets and refills, so calls on one proxy must not overlap. Raw update listeners are tracked per
 * variable-and-listener pair: the first registration sets up and starts a monitor, and the
 * matching removal tears it down.
 */
package com.solvenor.lns;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Hashtable;

class RMCDataServerProxy {

	int m_DsHandle;
	String m_Name;
	DataOutputStream m_dos;
	ByteArrayOutputStream m_os;
	RMCDispatcher m_Dispatcher;

	/**
	 * Any failure throws, so no proxy with a handle of 0 is kept and the next use tries again.
	 */
	RMCDataServerProxy(RMCDispatcher dispatcher) throws IOException {
		m_Dispatcher = dispatcher;
		try {
			m_os =
				new ByteArrayOutputStream(200);
			m_dos = new DataOutputStream(m_os);
			m_Name =
				m_Dispatcher.sDispatch(
					0,
					(short)0x1100);
			createDataServer();
			startDataServer();
		} catch(Exception p) {
			// Non-IO failures are rethrown as IOException, for example arraycopy rejecting a name
			// longer than 20 characters in createDataServer.
			throw p instanceof IOException ? (IOException)p : new IOException(p.toString());
		}
	}
	boolean createDataServer() throws IOException {
		m_os.reset();
		m_dos.writeInt(0);
		m_dos.writeInt(0);
		m_dos.writeInt(
			LEInt.be2le(1));
		// The name goes into a fixed 20-byte field, zero-padded past its end and followed by three
		// zero bytes.
		byte[] b = new byte[20];
		System.arraycopy(
			m_Name.getBytes(),
			0,
			b,
			0,
			m_Name.length());
		m_dos.write(b);
		m_dos.writeByte(0);
		b = new byte[1];
		b[0] = 0;
		m_dos.write(b);
		m_dos.writeByte(0);
		// The handle is stored after be2le, and later requests write m_DsHandle as stored without
		// converting it again.
		m_DsHandle =
			LEInt.be2le(
				m_Dispatcher.iDispatch(
					1,
					(short)0x2902,
					m_os));

		return true;
	}

	boolean startDataServer() throws IOException {
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_Dispatcher.vDispatch(
			1,
			(short)0x2E02,
			m_os);
		return true;
	}
	int createNvObject(
		int nvClientHandle,
		int nvType)
		throws IOException {
		String valueString = "";

		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(LEInt.be2le(nvClientHandle));
		m_dos.writeInt(LEInt.be2le(nvType));

		// The empty string writes no bytes, so only the terminating zero follows the three ints.
		m_dos.write(valueString.getBytes());
		m_dos.writeByte(0);
		return LEInt.be2le(
				m_Dispatcher.iDispatch(
					1,
					(short)0x3002,
					m_os));
	}
	void startNv(int token) throws IOException{
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(token);
		m_dos.writeInt(0);
		m_Dispatcher.vDispatch(
			1,
			(short)0x3102,
			m_os);
	}
	void stopNv(int token) throws IOException {
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(token);
		m_Dispatcher.vDispatch(
			1,
			(short)0x3902,
			m_os);
	}

	byte[] getValue(int token) throws IOException {
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(token);
		m_dos.writeInt(
			LEInt.be2le(256));
		m_dos.writeInt(1);
		byte[] b =
			m_Dispatcher.baDispatch(
				1,
				(short) - 0x2B00,
				m_os);
		DataInputStream reply =
			new DataInputStream(
				new ByteArrayInputStream(b));
		// The reply begins with the value's length. A length the rest of the reply cannot hold,
		// such as 10 with 6 bytes left, is rejected before allocation.
		int valueLength = LEInt.le2be(reply.readInt());
		if(valueLength < 0 || valueLength > reply.available())
			throw new IOException("Invalid value length: " + valueLength);
		b =
			new byte[
				valueLength];
		// After the bounds check, the ByteArrayInputStream has all valueLength bytes on hand, so
		// this single read fills the array.
		reply.read(b);
		return b;
	}

	void setValue(int token, byte[] value)
		throws IOException {
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(token);
		m_dos.writeInt(0);
		// The payload goes after its byte length, so an empty array sends a length of 0 and no
		// data.
		m_dos.writeInt(
			LEInt.be2le(value.length));
		m_dos.write(value);
		m_Dispatcher.vDispatch(
			1,
			(short)0x3702,
			m_os);
	}

	int getMonitorTag(
		int logicalHandle,
		int monitorID,
		int minPollInterval,
		int maxPollInterval)
		throws IOException
	{
		String formatString = "";
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(logicalHandle);
		m_dos.writeInt(
			LEInt.be2le(monitorID));
		m_dos.writeInt(
			LEInt.be2le(minPollInterval));
		m_dos.writeInt(
			LEInt.be2le(maxPollInterval));
		m_dos.write(formatString.getBytes());
		m_dos.writeByte(0);
		return m_Dispatcher.iDispatch(
			1, (short)0x3a02, m_os);
	}

	/**
	 * Unlike the other requests, this one carries no data server handle; it names the monitor by
	 * node handle and NV index.
	 */
	int removeMonitorTag(int nodeHandle, int nvIndex)
	throws IOException
	{
		String formatString = "";
		m_os.reset();
		m_dos.writeInt(LEInt.be2le(nodeHandle));
		m_dos.writeInt(LEInt.be2le(nvIndex));
		m_dos.write(formatString.getBytes());
		m_dos.writeByte(0);
		return m_Dispatcher.iDispatch(
			1, (short)0x3b02, m_os);
	}
	void setNvIntOption(
		int logicalHandle,
		int whichOption,
		int desiredSetting)
		throws IOException
	{
		// whichOption is written as given, because the option fields below are already converted
		// by be2le when they are initialized.
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(logicalHandle);
		m_dos.writeInt(whichOption);
		m_dos.writeInt(
			LEInt.be2le(desiredSetting));
		m_Dispatcher.vDispatch(
			1,
			(short)0x3302,
			m_os);
	}
	void setNvStringOption(
		int logicalHandle,
		int whichOption,
		String desiredSetting) throws IOException {
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(logicalHandle);
		m_dos.writeInt(whichOption);
		m_dos.write(desiredSetting.getBytes());
		m_dos.writeByte(0);
		m_Dispatcher.vDispatch(
			1,
			(short)0x3502,
			m_os);
	}
	void setNvFormat(int logicalHandle, String format)	throws IOException {
		setNvStringOption(logicalHandle, formatOption,	format);
	}
	void setToken(int logicalHandle, int token) throws IOException {
		setNvIntOption(logicalHandle, tokenOption, token);
	}
	void setByException(int logicalHandle, int setting)	throws IOException {
		setNvIntOption(logicalHandle, byExceptionOption, setting);
	}
	/**
	 * startMonitor and stopMonitor send the same request and differ only in the final int: 1 to
	 * start and 0 to stop.
	 */
	void startMonitor(int logicalHandle) throws IOException {
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(logicalHandle);
		m_dos.writeInt(LEInt.be2le(1));
		m_Dispatcher.vDispatch(
			1, (short)0x3802, m_os);
	}
	void stopMonitor(int logicalHandle) throws IOException
	{
		m_os.reset();
		m_dos.writeInt(m_DsHandle);
		m_dos.writeInt(logicalHandle);
		m_dos.writeInt(LEInt.be2le(0));
		m_Dispatcher.vDispatch(1, (short)0x3802, m_os);
	}

	/**
	 * Table key that pairs a variable with a listener by identity, so one listener on two
	 * variables gives two entries.
	 */
	class NVListener {
		LNSNetworkVariable variable;
		LNSRawUpdateListener listener;

		NVListener(
			LNSNetworkVariable variable,
			LNSRawUpdateListener listener) {
			this.variable = variable;
			this.listener = listener;
		}
		/**
		 * Equal pairs hold the same two objects, so their hash strings match as long as those
		 * objects' toString results do not change while the pair is in the table.
		 */
		public int hashCode() {
			return (variable.toString()
				+ listener.toString())
				.hashCode();
		}
		public boolean equals(Object l) {
			if(l instanceof NVListener)
				return((NVListener)l).variable ==
					variable && ((NVListener)l).listener == listener;
			return false;
		}
	}
	void addRawUpdateListener(
		LNSNetworkVariable variable,
		LNSRawUpdateListener listener) throws IOException
	{
		NVListener nvl = new NVListener(variable, listener);
		// Only the first registration of a pair gets a monitor tag, a token and a started monitor;
		// the event server registration below runs on every call.
		if(!m_listeners.containsKey(nvl)) {
			m_listeners.put(nvl, nvl);
			int nodeHandle = variable.getNodeHandle();
			int index = variable.getNvIndex();
			// node handle in the high 16 bits, NV index added below
			int staticToken = (nodeHandle << 16) + index;
			int token =
				getMonitorTag(
					variable.m_DsHandle,
					variable.getNodeHandle(),
					variable.getNvIndex(),
					staticToken);
			setToken(variable.m_DsHandle, token);
			startMonitor(variable.m_DsHandle);
		}
		m_Dispatcher.getEventServer().addLNSEventListener(
			m_Dispatcher,
			listener,
			variable,
			LNSSerializable.LST_EventNvUpdate,
			variable.getNodeHandle(),
			variable.getNvIndex(), 0);
	}
	void removeRawUpdateListener(
		LNSNetworkVariable variable,
		LNSRawUpdateListener listener) throws IOException
	{
		NVListener nvl = new NVListener(variable, listener);
		// Teardown happens only for a pair registered here; the event server removal below runs
		// either way.
		if(m_listeners.containsKey(nvl)) {
			removeMonitorTag(
				variable.getNodeHandle(),
				variable.getNvIndex());
			stopMonitor(variable.m_DsHandle);
			m_listeners.remove(nvl);
		}
		m_Dispatcher.getEventServer().removeLNSEventListener(
			m_Dispatcher,
			listener,
			LNSSerializable.LST_EventNvUpdate,
			variable.getNodeHandle(),
			variable.getNvIndex());
	}

	/**
	 * Used as a set: each NVListener maps to itself.
	 */
	Hashtable m_listeners = new Hashtable(151);
	private int unusedValue;
	private final int byExceptionOption = LEInt.be2le(0);
	private final int option1 = LEInt.be2le(1);
	private final int option2 = LEInt.be2le(2);
	private final int option3 = LEInt.be2le(3);
	private final int option4 = LEInt.be2le(4);
	private final int option5 = LEInt.be2le(5);
	private final int option6 = LEInt.be2le(6);
	private final int option7 = LEInt.be2le(7);
	private final int option60 = LEInt.be2le(60);
	private final int formatOption = LEInt.be2le(61);
	private final int option62 = LEInt.be2le(62);
	private final int option63 = LEInt.be2le(63);
	private final int tokenOption = LEInt.be2le(64);
	private final int option65 = LEInt.be2le(65);
	private final int option66 = LEInt.be2le(66);
	private final int option67 = LEInt.be2le(67);
}
