/*
 * Wraps one SMB/CIFS entry from jcifs as a plain value: display name, path, size, directory and
 * hidden flags, plus the context and credentials needed to reopen it. fromSmbFile copies these out
 * of an SmbFile, and toSmbFile turns them back into one, building a context from the stored
 * credentials when none is held.
 */
package app.galravik;

import android.text.TextUtils;

import java.net.MalformedURLException;

import jcifs.CIFSContext;
import jcifs.Credentials;
import jcifs.config.PropertyConfiguration;
import jcifs.context.BaseContext;
import jcifs.context.CIFSContextCredentialWrapper;
import jcifs.smb.SmbException;
import jcifs.smb.SmbFile;

import util.SmbConfig;

public final class SmbFileInfo
{
	public String displayName;
	public String url;
	public long size;
	public boolean isDirectory;
	public boolean isHidden;
	public Credentials credentials;
	public CIFSContext context;

	/**
	 * Directory names from jcifs end in "/". One trailing slash is removed, so "docs/" displays as
	 * "docs", and a null name becomes "".
	 */
	public static SmbFileInfo fromSmbFile(SmbFile smbFile) throws SmbException {
		SmbFileInfo info = new SmbFileInfo();
		String smbFileName = smbFile.getName();
		if (smbFileName == null) {
			smbFileName = "";
		} else if (smbFileName.endsWith("/")) {
			smbFileName = smbFileName.substring(0, smbFileName.length() - 1);
		}
		info.displayName = smbFileName;
		info.url = smbFile.getPath();
		info.size = smbFile.getContentLengthLong();
		info.isDirectory = smbFile.isDirectory();
		info.isHidden = smbFile.isHidden();
		info.context = smbFile.getContext();
		// The credentials are kept apart from the context so that toSmbFile can rebuild a context
		// from them.
		info.credentials = info.context.getCredentials();
		return info;
	}

	public final SmbFile toSmbFile() throws MalformedURLException {
		// The built context is stored in the field, so later calls reuse it.
		if (context == null) {
			PropertyConfiguration config = SmbConfig.jcifsConfig;
			BaseContext jcifsContext = new BaseContext(SmbConfig.jcifsConfig);
			Credentials credentials = this.credentials;
			context = new CIFSContextCredentialWrapper(jcifsContext, credentials);
		}
		return new SmbFile(url, context);
	}

	public final String getExtension() {
		String url = this.url;
		String[] segments = url != null ? url.split("\\.") : new String[0];
		if (segments.length > 1) {
			return segments[segments.length - 1];
		}
		return "";
	}

	@Override
	public final boolean equals(Object other) {
		// Identical instances are equal.
		if (super.equals(other)) {
			return true;
		}
		if (!(other instanceof SmbFileInfo)) {
			return false;
		}
		SmbFileInfo that = (SmbFileInfo) other;
		// Equality uses only url, displayName and the two flags; size, credentials and context are
		// ignored. TextUtils.equals treats two nulls as equal.
		return TextUtils.equals(url, that.url) &&
				TextUtils.equals(displayName, that.displayName) &&
				Boolean.compare(this.isDirectory, that.isDirectory) == 0 &&
				Boolean.compare(this.isHidden, that.isHidden) == 0;
	}

	@Override
	public final int hashCode() {
		// Hashes exactly the four fields that equals compares, so equal objects always hash alike.
		int result = url != null ? url.hashCode() : 0;
		result = 31 * result + (displayName != null ? displayName.hashCode() : 0);
		result = 31 * result + (isDirectory ? 1 : 0);
		result = 31 * result + (isHidden ? 1 : 0);
		return result;
	}
}
