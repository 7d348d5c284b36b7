/*
 * Holds a name, a file and a label, all set once in the constructor.
 */
package com.tordalia.chat.client.model;

import java.io.File;

public class FileRecord {
	private String name;
	private File file;
	private String label;

	public FileRecord(String name, File file, String label) {
		this.name = name;
		this.file = file;
		this.label = label;
	}

}
