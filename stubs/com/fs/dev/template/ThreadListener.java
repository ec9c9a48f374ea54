// Stand-in for the maker's framework listener of process events.
package com.fs.dev.template;

public interface ThreadListener {
	public void notifyThread(ThreadEvent event);
}
