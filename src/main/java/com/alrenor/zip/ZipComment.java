package com.alrenor.zip;

import base.lib.logging.Logger;
import base.lib.util.FileUtils;

import java.io.File;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.text.DecimalFormat;
import java.util.zip.ZipException;

/**
 * Reads and replaces the comment at the end of a ZIP file by locating the end of central directory
 * record from the file's end.
 */
public class ZipComment {

	/** Central directory end record signature */
	protected static final ZipLong eocdSignature = new ZipLong(0x06054b50);

	/** Offset of the "file comment length" field inside the central directory end record */
	private static final long commentLengthOffset = 20;

	/** Minimum length of central directory end record */
	private static final long endRecordSize = 22;

	/**
	 * read the comment of a zip file
	 * 
	 * @param filePath The path of a zip file
	 * @return the comment bytes, or null if there is no comment
	 * @throws IOException
	 */
	public static byte[] readComment(String filePath) throws IOException {
		long start = System.nanoTime();
		RandomAccessFile srcArchive = null;
		try {
			srcArchive = new RandomAccessFile(filePath, "r");
			return readCommentFrom(srcArchive);
		} finally {
			if (srcArchive != null) {
				srcArchive.close();
			}
			
			long elapsed = System.nanoTime() - start;
			Logger.debug("readComment : " + filePath + ", "
					+ new DecimalFormat("#0.00").format(elapsed * 1E-6) + "ms");
		}
	}

	private static byte[] readCommentFrom(RandomAccessFile srcRaf) throws IOException {
		// Search backwards from end of file for End Of Central Directory
		// record.
		//
		// if there is a comment in zip, end-of-central-directory
		// record is not at eof.
		// thus, reading need refer to "file comment length"

		// a simple example:
		// (1) if no comment, "file comment length" is 16 bit 0 at the end
		// (2) if exist comment, "file comment length" holds its length right
		// before the comment, and the comment ends at the end of a file

		boolean eocdFound = false;

		long oldStart;
		// The record is at least 22 bytes, so the scan starts at length - 22, for example at 978
		// for a 1000-byte file with no comment.
		long start = srcRaf.length() - ZipComment.endRecordSize;

		// set start pivot as length - szEndRecord (minimum size of the end
		// record)
		srcRaf.seek(start);

		byte[] endSig = ZipComment.eocdSignature.toBytes();
		int curr = srcRaf.read();
		while (curr != -1) {
			// Each read() advances the file pointer. After a partial match the next iteration
			// seeks again, so the extra reads do no harm.
			if (curr == endSig[0] && srcRaf.read() == endSig[1]
					&& srcRaf.read() == endSig[2] && srcRaf.read() == endSig[3]) {
				eocdFound = true;
				break;
			}
			// Each miss moves the candidate one byte toward the file start, so a 10-byte comment
			// takes 10 steps back.
			oldStart = --start;
			srcRaf.seek(oldStart);
			curr = srcRaf.read();
		}

		if (!eocdFound) {
			throw new ZipException("archive is not a ZIP archive");
		}

		// use length information for comment
		srcRaf.seek(start + ZipComment.commentLengthOffset);
		// Once the signature is found, start points at it, and the two-byte comment length sits 20
		// bytes later.
		byte[] commentLength = new byte[2];
		srcRaf.readFully(commentLength);
		ZipShort commentLengthZip = new ZipShort(commentLength);
		int nCommentLength = commentLengthZip.getValue();

		// read comment information
		byte[] buf;
		// A zero length yields null rather than an empty array.
		if (nCommentLength == 0) {
			buf = null;
		} else {
			buf = new byte[nCommentLength];
			// The pointer now sits right after the length field, where the comment bytes begin.
			srcRaf.read(buf);
		}
		return buf;
	}


	public static boolean writeComment(String srcPath, String destPath, byte[] commentData)
			throws IOException {

		// The destination starts as a full copy of the source, so the record offset found in the
		// source is valid in the destination too.
		FileUtils.deleteFile(destPath);
		FileUtils.copyFile(srcPath, destPath);

		long start = System.nanoTime();
		RandomAccessFile srcArchive = null;
		RandomAccessFile destArchive = null;
		try {
			srcArchive = new RandomAccessFile(new File(srcPath), "r");
			destArchive = new RandomAccessFile(new File(destPath), "rw");

			// Returns true or throws. It never returns false.
			return writeCommentTo(srcArchive, destArchive, commentData);
		} finally {
			if (srcArchive != null) {
				srcArchive.close();
			}
			if (destArchive != null) {
				destArchive.close();
			}
			
			long elapsed = System.nanoTime() - start;
			Logger.debug("writeComment : " + destPath + ", "
					+ new DecimalFormat("#0.00").format(elapsed * 1E-6) + "ms");
		}
	}

	private static boolean writeCommentTo(RandomAccessFile srcArchive,
			RandomAccessFile destArchive, byte[] comment) throws IOException {

		boolean eocdFound = false;
		long start = srcArchive.length() - ZipComment.endRecordSize;
		srcArchive.seek(start);

		byte[] endSig = ZipComment.eocdSignature.toBytes();
		int curr = srcArchive.read();
		while (curr != -1) {
			if (curr == endSig[0] && srcArchive.read() == endSig[1]
					&& srcArchive.read() == endSig[2]
					&& srcArchive.read() == endSig[3]) {

				eocdFound = true;
				break;
			}
			start--;
			srcArchive.seek(start);
			curr = srcArchive.read();
		}

		if (!eocdFound) {
			throw new ZipException("srcArchive is not a ZIP archive");
		}

		// read comment, jump to "file comment length"
		start += ZipComment.commentLengthOffset;
		srcArchive.seek(start);
		byte[] commentLength = new byte[2];
		srcArchive.readFully(commentLength);

		ZipShort commentLengthZip = new ZipShort(commentLength);
		int oldLength = commentLengthZip.getValue();

		// 1. destArchive write new comment
		destArchive.seek(start);
		// The length is masked to 16 bits, so commentData must be non-null and at most 65535 bytes
		// long. For example, 70000 would be written as 4464.
		destArchive.write(new ZipShort(comment.length).toBytes());
		destArchive.write(comment);

		// 2. moving the rest data
		long restLength = srcArchive.length() - start - 2 - oldLength;
		// For a 1010-byte file with a 10-byte comment, start is 998 and the rest is 1010 - 998 - 2
		// - 10 = 0. Any bytes beyond the old comment are appended after the new one.
		if (restLength < 0) {
			throw new ZipException("srcArchive 's restLength is less than 0");
		}
		if (restLength > 0) {
			srcArchive.seek(start + 2 + oldLength);
			byte[] bytes = new byte[4];
			int readSize = -1;
			while ((readSize = srcArchive.read(bytes)) != -1) {
				destArchive.write(bytes, 0, readSize);
			}
		}
		destArchive.setLength(destArchive.getFilePointer());
		return true;
	}
	
	/**
	 * Simple ZIP_LONG value wrapper.
	 */
	public static final class ZipLong implements Cloneable {

		private long value;

		/**
		 * Create instance from a number.
		 * 
		 * @param value the value as a long
		 */
		public ZipLong(long value) {
			this.value = value;
		}

		/**
		 * Create instance from bytes.
		 * 
		 * @param bytes the bytes to store as ZipLong
		 */
		public ZipLong(byte[] bytes) {
			this(bytes, 0);
		}

		/**
		 * Create instance from the four bytes starting at offset.
		 * 
		 * @param bytes the bytes to store as ZipLong
		 * @param offset the offset to start
		 */
		public ZipLong(byte[] bytes, int offset) {
			// Bytes are sign-extended when shifted, so each one is masked, and the long mask keeps
			// the top byte positive. For example, {0x50, 0x4B, 0x05, 0x06} gives 0x06054B50.
			long tmpvalue = ((bytes[offset + 3] << 24) & 0xff000000L);
			tmpvalue += ((bytes[offset + 2] << 16) & 0xff0000);
			tmpvalue += ((bytes[offset + 1] << 8) & 0xff00);
			tmpvalue += (bytes[offset] & 0xff);
			this.value = tmpvalue;
		}

		/**
		 * Get value as four bytes in little endian byte order.
		 * 
		 * @return the value as a byte array in little endian byte order
		 */
		public byte[] toBytes() {
			// Little-endian order puts the least significant byte first, which matches the ZIP
			// on-disk order.
			byte[] result = new byte[4];
			result[0] = (byte) ((value & 0xFF));
			result[1] = (byte) ((value & 0xFF00) >> 8);
			result[2] = (byte) ((value & 0xFF0000) >> 16);
			result[3] = (byte) ((value & 0xFF000000l) >> 24);
			return result;
		}

		/**
		 * Get value.
		 * 
		 * @return value as a long
		 */
		public long getValue() {
			return value;
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof ZipLong)) {
				return false;
			}
			return value == ((ZipLong) o).getValue();
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			return (int) value;
		}

	}

	/**
	 * Simple ZIP_SHORT value wrapper.
	 */
	public static final class ZipShort implements Cloneable {

		private int value;

		/**
		 * Create instance from a number.
		 * 
		 * @param value the value as an int
		 */
		public ZipShort(int value) {
			this.value = value;
		}

		/**
		 * Create instance from bytes.
		 * 
		 * @param bytes the bytes to store as ZipShort
		 */
		public ZipShort(byte[] bytes) {
			this(bytes, 0);
		}

		/**
		 * Create instance from the two bytes starting at offset.
		 * 
		 * @param bytes the bytes to store as ZipShort
		 * @param offset the offset to start
		 */
		public ZipShort(byte[] bytes, int offset) {
			// Both bytes are little-endian and masked to drop sign extension, so the value ranges
			// from 0 to 65535. For example, {0x0A, 0x00} gives 10.
			int tmpvalue = ((bytes[offset + 1] << 8) & 0xFF00);
			tmpvalue += (bytes[offset] & 0xFF);
			this.value = tmpvalue;
		}

		/**
		 * Get value as two bytes in little endian byte order.
		 * 
		 * @return the value as a byte array in little endian byte order
		 */
		public byte[] toBytes() {
			byte[] buffer = new byte[2];
			buffer[0] = (byte) (value & 0xFF);
			buffer[1] = (byte) ((value & 0xFF00) >> 8);
			return buffer;
		}

		/**
		 * Get value.
		 * 
		 * @return value as a int
		 */
		public int getValue() {
			return value;
		}

		/**
		 * @see java.lang.Object#equals(java.lang.Object)
		 */
		@Override
		public boolean equals(Object o) {
			if (o == null || !(o instanceof ZipShort)) {
				return false;
			}
			return value == ((ZipShort) o).getValue();
		}

		/**
		 * @see java.lang.Object#hashCode()
		 */
		@Override
		public int hashCode() {
			return value;
		}

	}
}
