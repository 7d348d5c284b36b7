/*
 * Static helpers behind the picture upload: guessing a file type, building the JSON header,
 * reading the file, framing the packet and posting it. The packet is a two-byte length, then the
 * UTF-8 JSON header, then the raw file bytes, sent as the body of one HTTP POST. Errors are
 * printed and turned into null return values rather than thrown.
 */
package com.tordalia.v360.business.task;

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

public class UploadUtils {

	public static String getFileExtension(File file) {
		// Takes the subtype of the guessed MIME type, e.g. "photo.gif" gives "image/gif" and so
		// "gif". An unknown extension, or a type without exactly one slash, gives "png".
		String contentType = URLConnection.guessContentTypeFromName(file
				.getName());
		if (contentType == null) {
			return "png";
		}
		String split[] = contentType.split("/");
		if (split.length == 2) {
			return split[1];
		} else {
			return "png";
		}
	}

	public static String buildPhotoJson(String name, String type, String from,
			String to, long size, boolean isAlbumPhoto) {
		JSONObject object = new JSONObject();
		try {
			object.put("name", name);
			object.put("type", type);
			object.put("size", size);
			object.put("from", from);
			object.put("to", to);
			// Stored as the string "true" or "false", not as a JSON boolean.
			object.put("isAlbumPhoto", String.valueOf(isAlbumPhoto));
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return object.toString();
	}

	public static HttpResponse postBytes(String uri, byte[] data) {
		AndroidHttpClient httpClient = null;
		HttpResponse response = null;
		try {
			// A new client is made on each call and closed in finally, even when execute throws;
			// an IOException leaves the response null.
			httpClient = AndroidHttpClient.newInstance("CHAT_AGENT");
			HttpProtocolParams.setContentCharset(httpClient.getParams(),
					"UTF-8");
			HttpPost httpPost = new HttpPost(uri);
			ByteArrayEntity bae = new ByteArrayEntity(data);
			httpPost.setEntity(bae);
			response = httpClient.execute(httpPost);
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (httpClient != null) {
				httpClient.close();
			}
		}
		return response;
	}

	// Two-byte big-endian length prefix
	private static byte[] encodeShort(int n) {
		// E.g. a length of 300 (0x012C) becomes the bytes 0x01 and 0x2C.
		byte bs[] = { (byte) ((n & 0xff00) >> 8), (byte) (n & 0x00ff) };
		return bs;
	}

	public static byte[] readFileBytes(File file) {
		// Stays null for a null or missing file or a read error; otherwise the whole file is
		// copied in 1024-byte chunks.
		byte[] data = null;

		if (file != null && file.exists()) {
			try {
				FileInputStream in = new FileInputStream(file);
				ByteArrayOutputStream out = new ByteArrayOutputStream(1024);
				byte[] temp = new byte[1024];
				int size = 0;
				while ((size = in.read(temp)) != -1) {
					out.write(temp, 0, size);
				}
				in.close();

				data = out.toByteArray();
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}

		return data;
	}

	public static byte[] buildPacket(String header, byte[] data) {
		byte[] bytesResult = null;
		try {
			byte[] headerBytes = header.getBytes("utf-8");
			// The prefix counts UTF-8 bytes, not characters, so non-ASCII text in the header makes
			// it larger than the string length.
			byte sizeBytes[] = encodeShort(headerBytes.length);

			bytesResult = new byte[sizeBytes.length + headerBytes.length
					+ data.length];
			ByteArrayBuffer buffer = new ByteArrayBuffer(bytesResult.length);
			buffer.append(sizeBytes, 0, sizeBytes.length);
			buffer.append(headerBytes, 0, headerBytes.length);
			buffer.append(data, 0, data.length);
			// The prefix sits at offset 0, the header starts at offset 2, and the file bytes
			// follow the header.
			bytesResult = buffer.toByteArray();
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}

		// Null only if the utf-8 charset is unsupported.
		return bytesResult;
	}
}
