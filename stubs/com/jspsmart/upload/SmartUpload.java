// Stand-in for jspSmartUpload's SmartUpload (served by no registry): parses a multipart request
// through commons-fileupload into its files, in form order, and its text fields.
package com.jspsmart.upload;

import java.util.List;

import javax.servlet.ServletConfig;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.apache.commons.fileupload.FileItem;
import org.apache.commons.fileupload.disk.DiskFileItemFactory;
import org.apache.commons.fileupload.servlet.ServletFileUpload;

public class SmartUpload {
	private HttpServletRequest request;
	private Files files = new Files();
	private Request fields = new Request();

	/**
	 * The config and response are ignored here, unlike jspSmartUpload, which keeps them.
	 */
	public void initialize(ServletConfig config, HttpServletRequest request, HttpServletResponse response) {
		this.request = request;
	}

	public void upload() throws Exception {
		List<FileItem> items = new ServletFileUpload(new DiskFileItemFactory()).parseRequest(request);
		for (FileItem item : items) {
			if (item.isFormField())
				fields.addParameter(item.getFieldName(), item.getString("UTF-8"));
			else
				files.addFile(new File(item));
		}
	}

	public Files getFiles() {
		return files;
	}

	public Request getRequest() {
		return fields;
	}
}
