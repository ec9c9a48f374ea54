// Stand-in for the maker's framework command-line process: reads its options and arguments.
package com.fs.dev.post;

import com.fs.dev.template.ProcessTemplate;

import java.util.Vector;

public class JPost extends ProcessTemplate {
	private boolean connectionPool = true;

	public JPost(String name) {
		super(name);
	}

	public void setConnectionPool(boolean connectionPool) {
		this.connectionPool = connectionPool;
	}

	/** Every token that is neither an option nor the value right after one becomes an argument. */
	public void readArguments(String[] args) throws Exception {
		Vector<String> vecs = new Vector<String>();
		for (int i = 0; i < args.length; i++) {
			if (args[i].startsWith("-")) {
				if (i + 1 < args.length && !args[i + 1].startsWith("-"))
					i++;
			} else {
				vecs.addElement(args[i]);
			}
		}
		setArguments(vecs.toArray(new String[vecs.size()]));
	}

	public static void usage(Class clazz) {
		System.out.println("USAGE : java " + clazz.getName() + " [-shell program] [-rpt script] [-cmd command] [arguments ...]");
	}
}
