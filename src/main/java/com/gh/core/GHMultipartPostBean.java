/*
 * Serves both as the post description (url, urlid, body map, optional target class) and as the
 * HttpEntity that yields the multipart/form-data body for GHMultipartRequest. The constructor
 * picks a random boundary and writes each body-map entry as a UTF-8 text part. Each bitmap becomes
 * a quality-100 JPEG, Base64-encoded into an octet-stream part named by its map key.
 * getContentType announces the same boundary that each part writes. A null bitmap makes the
 * constructor throw.
 */
package com.gh.core;

import android.graphics.Bitmap;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Random;

import org.apache.http.Header;
import org.apache.http.HttpEntity;
import org.apache.http.message.BasicHeader;
import org.apache.http.protocol.HTTP;

/**
 * Builds the whole multipart body in memory as the constructor runs. Parts added later go into the
 * same buffer, and the closing boundary is written only by writeTo, after the buffer.
 */
public class GHMultipartPostBean extends GHPostBean implements HttpEntity {
	/**
	 * Alphabet of 64 characters from which the boundary is drawn.
	 */
	private final static char[] MULTIPART_CHARS = "-_1234567890abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ"
			.toCharArray();
	private final String NEW_LINE_STR = "\r\n";
	private final String CONTENT_TYPE = "Content-Type: ";
	private final String CONTENT_DISPOSITION = "Content-Disposition: ";
	private final String TYPE_TEXT_CHARSET = "text/plain; charset=UTF-8";
	private final String TYPE_OCTET_STREAM = "application/octet-stream";

	/**
	 * The header ends with two CRLFs, a blank line, so the part data follows directly.
	 */
	private final byte[] BINARY_ENCODING = ("Content-Transfer-Encoding: binary\r\n\r\n")
			.getBytes();
	private final byte[] BIT_ENCODING = ("Content-Transfer-Encoding: 8bit\r\n\r\n")
			.getBytes();

	private String mBoundary = null;
	ByteArrayOutputStream mOutputStream = new ByteArrayOutputStream();
	private GHPostBean bean;

	public GHMultipartPostBean(String url, int urlid,
			HashMap<String, String> bodyMap,
			Class clazz,
			HashMap<String, Bitmap> fileMap) throws Exception {
		// Delegating first builds the body, then records the class that fastjson later maps the
		// reply onto.
		this(url, urlid, bodyMap,fileMap);
		setClazz(clazz);
	}

	private HashMap<String, Bitmap> fileMap;

	public GHMultipartPostBean(String url, int urlid,
			HashMap<String, String> bodyMap,
			HashMap<String, Bitmap> fileMap) throws Exception {
		super();
		setUrl(url);
		setUrlid(urlid);
		setBodyMap(bodyMap);
		this.fileMap = fileMap;
		// The boundary must exist before setParams, because every part writes it.
		mBoundary = generateBoundary();
		setParams(bodyMap, fileMap);
	}

	private void closeSilently(Closeable inputStream) {
		try {
			if (inputStream != null)
				inputStream.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * Each of the 30 characters is one of 64, so the marker is very unlikely to occur inside part
	 * data.
	 */
	private final String generateBoundary() {
		final StringBuffer buf = new StringBuffer();
		final Random rand = new Random();
		for (int i = 0; i < 30; i++) {
			buf.append(MULTIPART_CHARS[rand.nextInt(MULTIPART_CHARS.length)]);
		}
		return buf.toString();
	}

	/**
	 * Example: name avatar with filename no-file gives Content-Disposition: form-data;
	 * name="avatar"; filename="no-file" followed by CRLF.
	 */
	private byte[] getContentDispositionBytes(String paramName,
			String fileName) {
		StringBuilder contentDispositionString = new StringBuilder();
		contentDispositionString.append("Content-Disposition: form-data; name=\""
				+ paramName + "\"");
		// String parts pass an empty filename and so get no filename attribute.
		if (!TextUtils.isEmpty(fileName)) {
			contentDispositionString.append("; filename=\"" + fileName + "\"");
		}
		contentDispositionString.append("\r\n");
		return contentDispositionString.toString().getBytes();
	}

	/**
	 * Base64.DEFAULT inserts line breaks, so the result is multi-line ASCII text.
	 */
	public static String imgToBase64(Bitmap bitmap) throws Exception {
		if (bitmap == null)
			throw new Exception("bitmap not foune!");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
		byte[] imgBytes = out.toByteArray();
		return Base64.encodeToString(imgBytes, Base64.DEFAULT);
	}

	public static byte[] imgToBytes(Bitmap bitmap) throws Exception {
		if (bitmap == null)
			throw new Exception("bitmap not foune!");
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
		out.flush();
		out.close();
		byte[] imgBytes = out.toByteArray();
		return imgBytes;
	}

	private void setParams(HashMap<String, String> bodyMap,
			HashMap<String, Bitmap> fileMap) throws Exception {
		// HashMap iteration order decides the order of the parts, not the order in which entries
		// were put.
		if (bodyMap != null) {
			Iterator iter = bodyMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				String val = (String) entry.getValue();
				addStringPart(key, val);
			}
		}
		if (fileMap != null) {
			Iterator iter = fileMap.entrySet().iterator();
			while (iter.hasNext()) {
				Map.Entry entry = (Map.Entry) iter.next();
				String key = (String) entry.getKey();
				Bitmap val = (Bitmap) entry.getValue();
				// The bitmap is sent as the Base64 text of its JPEG, not as raw bytes, in a part
				// marked binary with filename no-file.
				String encodeStr = imgToBase64(val);
				byte[] bs = encodeStr.getBytes();
				addBinaryPart(key, bs);
			}
		}
	}

	private void writeFirstBoundary() throws IOException {
		mOutputStream.write(("--" + mBoundary + "\r\n").getBytes());
	}

	/**
	 * Writes one part: boundary line, Content-Type, Content-Disposition, transfer-encoding header
	 * with a blank line, the data, then a CRLF. The catch exists because OutputStream.write
	 * declares IOException.
	 */
	private void writeToOutputStream(String paramName, byte[] param,
			String contentType, byte[] encodingBytes, String fileName) {
		try {
			writeFirstBoundary();
			mOutputStream.write((CONTENT_TYPE + contentType + NEW_LINE_STR)
					.getBytes());
			mOutputStream.write(getContentDispositionBytes(paramName, fileName));
			mOutputStream.write(encodingBytes);
			mOutputStream.write(param);
			mOutputStream.write(NEW_LINE_STR.getBytes());
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	public void addBinaryPart(String paramName, byte[] param) {
		writeToOutputStream(paramName, param, TYPE_OCTET_STREAM, BINARY_ENCODING,
				"no-file");
	}

	/**
	 * This writes Content-Disposition before Content-Type, unlike writeToOutputStream, and ends the
	 * file data with a CRLF, so the next boundary starts on its own line.
	 */
	public void addFilePart(String paramName, File file) {
		FileInputStream bis = null;
		try {
			try {
				bis = new FileInputStream(file);
				writeFirstBoundary();
				mOutputStream
						.write(getContentDispositionBytes(paramName, file.getName()));
				mOutputStream.write((CONTENT_TYPE + TYPE_OCTET_STREAM + NEW_LINE_STR)
						.getBytes());
				mOutputStream.write(BINARY_ENCODING);
				// Copies in 4096-byte chunks until read returns -1.
				final byte[] tmp = new byte[4096];
				int l;
				while ((l = bis.read(tmp)) != -1) {
					mOutputStream.write(tmp, 0, l);
				}
				mOutputStream.write(NEW_LINE_STR.getBytes());
				mOutputStream.flush();
			} catch (IOException e) {
				e.printStackTrace();
			}
		} finally {
			// closeSilently accepts null, which covers a file that could not be opened.
			closeSilently(bis);
		}
	}

	public void addStringPart(String paramName, String param) {
		writeToOutputStream(paramName, param.getBytes(), TYPE_TEXT_CHARSET,
				BIT_ENCODING, "");
	}

	/**
	 * 将输出字节转为输入流供HttpClient处理
	 */
	@Override
	public InputStream getContent() {
		// Each call returns a fresh stream over a copy of the buffered parts.
		return new ByteArrayInputStream(mOutputStream.toByteArray());
	}

	/**
	 * 字节数组长度
	 */
	@Override
	public long getContentLength() {
		// Copies the whole buffer only to measure it, and adds the closing boundary that writeTo
		// writes after it.
		return mOutputStream.toByteArray().length + ("--" + mBoundary + "--\r\n").getBytes().length;
	}

	@Override
	public Header getContentEncoding() {
		return null;
	}

	/**
	 * Mulipart请求的content type 固定为multipart/form-data
	 */
	@Override
	public Header getContentType() {
		// GHMultipartRequest sends this value as the body content type.
		return new BasicHeader(HTTP.CONTENT_TYPE,
				"multipart/form-data; boundary=" + mBoundary);
	}

	@Override
	public boolean isChunked() {
		return false;
	}

	@Override
	public boolean isRepeatable() {
		return false;
	}

	@Override
	public boolean isStreaming() {
		return false;
	}

	/**
	 * 输出到OutputStream 末尾行的boundary 需要拼接上--
	 */
	@Override
	public void writeTo(OutputStream out) throws IOException {
		// Writes the terminator after the buffer, leaving the buffer as it is, so each call writes
		// the same body.
		String endline = "--" + mBoundary + "--\r\n";
		out.write(mOutputStream.toByteArray());
		// For boundary abc the body ends with --abc--\r\n.
		out.write(endline.getBytes());
	}

	@Override
	public void consumeContent() {
		// isStreaming returns false, so this returns without doing anything.
		if (isStreaming()) {
			throw new UnsupportedOperationException(
					"Streaming entity does not implement #consumeContent()");
		}
	}
}
