package util;

import java.util.Properties;

import jcifs.CIFSException;
import jcifs.config.PropertyConfiguration;

/**
 * Builds the jcifs client configuration once, when the class loads. It turns off IPC signing
 * enforcement, disables DFS and sets 32 buffers. If PropertyConfiguration throws CIFSException,
 * jcifsConfig stays null, so users must expect null.
 */
public final class SmbConfig {
	public static final PropertyConfiguration jcifsConfig;
	static {
		final Properties props = new Properties();
		props.setProperty("jcifs.smb.client.ipcSigningEnforced", Boolean.FALSE.toString());
		props.setProperty("jcifs.smb.client.dfs.disabled", Boolean.TRUE.toString());
		final int maxBuffers = 32;
		props.setProperty("jcifs.smb.maxBuffers", String.valueOf(maxBuffers));
		PropertyConfiguration tmp = null;
		try {
			tmp = new PropertyConfiguration(props);
		} catch (CIFSException ignore) {}
		jcifsConfig = tmp;
	}

}
