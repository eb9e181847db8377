/*
 * Stand-in for the cooperative-services framework's handler description (a host, not served):
 * the handler's name and the props of its configuration.
 */
package it.csi.csi.pfh;

import java.util.Properties;

public class FHInfo {

	private final String name;
	private final Properties props;

	public FHInfo(String name, Properties props) {
		this.name = name;
		this.props = props;
	}

	public String getName() {
		return name;
	}

	public Properties getProps() {
		return props;
	}
}
