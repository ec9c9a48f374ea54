// Stand-in for jspSmartUpload's File: one uploaded file of a multipart request (a commons-fileupload item).
package com.jspsmart.upload;

import org.apache.commons.fileupload.FileItem;

public class File {
	private FileItem item;

	File(FileItem item) {
		this.item = item;
	}

	/** The client's file name without its folders. */
	public String getFileName() {
		String name = item.getName();
		return name == null ? null : name.substring(Math.max(name.lastIndexOf('/'), name.lastIndexOf('\\')) + 1);
	}

	public String getFieldName() {
		return item.getFieldName();
	}

	public long getSize() {
		return item.getSize();
	}

	/**
	 * This stub always treats the path as a file path; jspSmartUpload's default first tries it as
	 * a web application path.
	 */
	public void saveAs(String path) throws Exception {
		item.write(new java.io.File(path));
	}
}
