/*
 * Swaps System.out for an in-memory buffer while a test action runs and returns what the action
 * printed. The finally block puts the saved stream back even when the action throws.
 */
package com.fs.dev.rpt;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;

/** Captures what an action prints on standard output. */
public class Console {
	public interface Action {
		void run() throws Exception;
	}

	public static String out(Action action) throws Exception {
		PrintStream saved = System.out;
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		System.setOut(new PrintStream(bytes, true));
		try {
			action.run();
		} finally {
			System.setOut(saved);
		}
		return bytes.toString();
	}
}
