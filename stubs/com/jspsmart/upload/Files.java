// Stand-in for jspSmartUpload's Files: the uploaded files in form order, empty file fields included.
package com.jspsmart.upload;

import java.util.Vector;

public class Files {
	private Vector<File> files = new Vector<File>();

	void addFile(File file) {
		files.addElement(file);
	}

	public File getFile(int index) {
		return files.elementAt(index);
	}
}
