/*
 * Stand-in for the cooperative-services framework's call parameter (a host, not served): name,
 * type, value and description. It crosses the wire with the call.
 */
package it.csi.csi.util;

import java.io.Serializable;

public class Param implements Serializable {

	private static final long serialVersionUID = 1L;

	private final String name;
	private final Class type;
	private final Object value;
	private final String description;

	public Param(String name, Class type, Object value, String description) {
		this.name = name;
		this.type = type;
		this.value = value;
		this.description = description;
	}

	public String getName() {
		return name;
	}

	public Object getValue() {
		return value;
	}
}
