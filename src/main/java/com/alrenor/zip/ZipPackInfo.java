/*
 * Treats a zip archive's comment as a small record and looks up properties in it. readProperty
 * fetches the raw comment through ZipComment.readComment and ZipPackData splits it; getPullup and
 * getCProperty query fixed keys. The record starts with a two-byte marker that must equal
 * PROTOCOL. Next comes a two-byte little-endian length, then that many bytes in Properties format,
 * and any remaining bytes are kept as extendData.
 */
package com.alrenor.zip;

import base.lib.logging.Logger;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.net.ProtocolException;
import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Properties;

/**
 * extra zip comment info
 */
public final class ZipPackInfo {

	private static class ZipPackKeys {
		static final String keyPullup = "pullup";
		static final String keyC = "c";
	}

	/** protocol */
	private static final ZipComment.ZipShort PROTOCOL = new ZipComment.ZipShort(19864);

	/** data */
	private static class ZipPackData {

		Properties properties = new Properties();
		byte[] extendData;

		ZipPackData(byte[] data) throws IOException {
			if (data == null) {
				throw new IOException("data is null");
			}

			ByteBuffer buffer = ByteBuffer.wrap(data);

			int protlen = PROTOCOL.toBytes().length;
			byte[] bprot = new byte[protlen];
			buffer.get(bprot);

			if (!PROTOCOL.equals(new ZipComment.ZipShort(bprot))) {
				throw new ProtocolException("unknow protocl ["+Arrays.toString(data)+"]");
			}

			// read properties
			if (data.length - protlen <= 2) {
				throw new IOException("data.length is less than 2");
			}
			// properties length
			byte[] lenbyte =  new byte[2];
			// The check above demands more than two bytes after the marker, so a record that holds
			// only the marker and a length field is rejected.
			buffer.get(lenbyte);
			// The length is little-endian: bytes {0x0A, 0x00} give 10.
			int proplen = new ZipComment.ZipShort(lenbyte).getValue();
			if (data.length - protlen - 2 < proplen) {
				throw new IOException("data.length is not right");
			}
			// read properties
			byte[] propbt = new byte[proplen];
			buffer.get(propbt);
			properties.load(new ByteArrayInputStream(propbt));

			// read extend data
			int remain = data.length - protlen - proplen - 2;
			if (remain > 0) {
				extendData = new byte[remain];
				buffer.get(extendData);
			}
			
			Logger.debug(toString());
			Logger.debug("ZipPackInfoOut data bytes: " + Arrays.toString(data));
			Logger.debug("ZipPackInfoOut data String: " + new String(data, "utf-8"));

		}

		@Override
		public String toString() {
			return "ZipPackInfoOut [properties=" + properties + ", extendData="
					+ Arrays.toString(extendData) + "]";
		}
	}

	/**
	 * Reads a property stored in the comment of the given package.
	 *
	 * @return the property value, or null if the package has no comment
	 */
	public static String readProperty(String packPath, String pkey) throws IOException {
		byte[] cmtdata = ZipComment.readComment(packPath);
		if (cmtdata == null) {
			// An archive without a comment gives null here, while a comment that fails the format
			// checks makes ZipPackData throw instead.
			return null;
		}
		ZipPackData zd = new ZipPackData(cmtdata);
		return zd.properties.getProperty(pkey);
	}

	public static String getPullup(String packPath) throws IOException {
		return readProperty(packPath, ZipPackKeys.keyPullup);
	}

	public static String getCProperty(String packPath) throws IOException {
		return readProperty(packPath, ZipPackKeys.keyC);
	}

}
