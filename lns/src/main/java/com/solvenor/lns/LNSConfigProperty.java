package com.solvenor.lns;

import java.io.IOException;

/**
 Represents a single configuration property.
 */
public class LNSConfigProperty extends LNSNamedObject {
	LNSConfigProperty(int handle, String name, RMCDispatcher dispatcher) {
		super(handle, name, dispatcher);
	}

	/**
	 Gets the programmatic type name of the configuration property.
	 */
	public String getProgrammaticTypeName() throws IOException {
		return m_Dispatcher.sDispatch(m_Handle, (short) -2559);
	}

	/**
	 Gets the length of the configuration property's value in bytes.
	 */
	public int getLength() throws IOException {
		return m_Dispatcher.iDispatch(m_Handle, (short) -12544);
	}

	/**
	 Returns a placeholder two-byte buffer; the raw value is not fetched.
	 */
	public byte[] getRawValue() {
		// Returns a fresh array on each call, so writing into it changes nothing.
		return new byte[2];
	}

	/**
	 Does nothing; setting the raw value is not supported.
	 */
	public void setRawValue(byte[] rawValue) {
	}

	/**
	 Gets the zero-based type index of the configuration property.
	 */
	public int getTypeIndex() throws IOException {
		return m_Dispatcher.iDispatch(m_Handle, (short) -12032);
	}

	/**
	 Gets the scope of the configuration property.
	 */
	public int getScope() throws IOException {
		return m_Dispatcher.iDispatch(m_Handle, (short) -11520);
	}

	/**
	 Gets the value of the configuration property.
	 */
	public String getValue() throws IOException {
		// The two zeros are passed to the dispatcher unchanged.
		return m_Dispatcher.sDispatch(m_Handle, (short) -11008, 0, 0);
	}

	/**
	 Sets the value of the configuration property.
	 */
	public void setValue(String value) throws IOException {
		// The length sent counts one extra byte for a terminator, so "abc" sends 4. The 0 and 1
		// before it are passed as they are.
		m_Dispatcher.vDispatch(m_Handle, (short) -10752, 0, 1, value.length() + 1, value);
	}
}
