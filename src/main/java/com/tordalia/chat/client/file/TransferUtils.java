/*
 * Static helpers for the HTTP upload path: they guess an extension from the file name, build the
 * JSON header, read a file into memory, frame header and content into one packet, and post it. The
 * packet is a two-byte big-endian header length, then the UTF-8 JSON header, then the raw file
 * bytes. postBytes, readFileBytes and buildPacket report failure by printing the stack trace and
 * returning null.
 */
package com.tordalia.chat.client.file;

import android.net.http.AndroidHttpClient;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLConnection;

import org.apache.http.HttpResponse;
import org.apache.http.client.methods.HttpPost;
import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.util.ByteArrayBuffer;
import org.json.JSONException;
import org.json.JSONObject;

public class TransferUtils {

	/**
	 * Takes the subtype of the MIME type guessed from the name: photo.jpeg gives image/jpeg and so
	 * jpeg. A name with no known type falls back to png.
	 */
	public static String getFileExtension(File file) {
		String mime = URLConnection.guessContentTypeFromName(file.getName());
		if (mime == null) {
			return "png";
		}
		String[] typeDetail = mime.split("/");
		// A MIME string that does not split into exactly two parts also falls back to png.
		return (typeDetail.length == 2) ? typeDetail[1] : "png";
	}

	public static String buildMessage(String fileName, String ext, String username, String toJid, long size) {
		return buildMessageJson(fileName, ext, username, toJid, size, false);
	}

	/**
	 * isAlbumPhoto is written as the string "true" or "false", not a JSON boolean. A JSONException
	 * is only logged, and the keys already put are still returned.
	 */
	public static String buildMessageJson(String fileName, String ext, String username, String toJid,
					long size, boolean sendAsAlbum) {
		JSONObject json = new JSONObject();
		try {
			json.put("name", fileName);
			json.put("type", ext);
			json.put("size", size);
			json.put("from", username);
			json.put("to", toJid);
			json.put("isAlbumPhoto", String.valueOf(sendAsAlbum));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json.toString();
	}

	/**
	 * Creates a new client on each call and returns null if execute throws IOException.
	 */
	public static HttpResponse postBytes(String targetUrl, byte[] content) {
		HttpResponse hr = null;
		// AndroidHttpClient must be closed, and the finally block closes it on both the success
		// and failure paths.
		AndroidHttpClient httpClient = AndroidHttpClient.newInstance("CHAT_AGENT");
		try {
			HttpProtocolParams.setContentCharset(httpClient.getParams(), "UTF-8");
			HttpPost post = new HttpPost(targetUrl);
			post.setEntity(new ByteArrayEntity(content));
			hr = httpClient.execute(post);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null)
				httpClient.close();
		}
		return hr;
	}

	/**
	 * Big-endian 16-bit length: 300 (0x012C) becomes the bytes 0x01, 0x2C. Only the low 16 bits
	 * are kept, so 65536 wraps to 0.
	 */
	private static byte[] encodeLength(int jsonLength) {
		byte bs[] = new byte[2];
		bs[0] = (byte) ((jsonLength >> 8) & 0xFF);
		bs[1] = (byte) (jsonLength & 0xFF);

		return bs;
	}

	/**
	 * Returns null for a null file, a missing file or a read failure; an empty file gives an empty
	 * array.
	 */
	public static byte[] readFileBytes(File file) {
		if (null == file || !file.exists())
			return null;

		byte[] fileBytes = null;
		try (FileInputStream fis = new FileInputStream(file)) {
			ByteArrayOutputStream baos = new ByteArrayOutputStream(1024);
			byte[] buf = new byte[1024];
			int n;
			// Copies 1024-byte chunks until read returns -1 at end of file.
			while ((n = fis.read(buf)) != -1) {
				baos.write(buf, 0, n);
			}
			fileBytes = baos.toByteArray();
		} catch (FileNotFoundException fne) {
			fne.printStackTrace();
		} catch (IOException ie) {
			ie.printStackTrace();
		}
		return fileBytes;
	}

	/**
	 * A 10-byte header with 100 bytes of content yields 2 + 10 + 100 = 112 bytes. content must not
	 * be null.
	 */
	public static byte[] buildPacket(String header, byte[] content) {
		byte[] result = null;
		try {
			byte[] header_bytes = header.getBytes("utf-8");
			byte[] header_length = encodeLength(header_bytes.length);
			ByteArrayBuffer buffer = new ByteArrayBuffer(header_length.length + header_bytes.length
						+ content.length);
			buffer.append(header_length, 0, header_length.length);
			buffer.append(header_bytes, 0, header_bytes.length);
			buffer.append(content, 0, content.length);

			result = buffer.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		return result;
	}

}
