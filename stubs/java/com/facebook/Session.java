/*
 * Stand-in for the Facebook SDK's session. No sign-in service is reachable: the Graph is a JSON
 * file, path -> object, named by the system property "fb.graph". With that file there is an open
 * session; without it there is none.
 */
package com.facebook;

import java.io.File;

public class Session {
	final File graphFile;

	private Session(File graphFile) {
		this.graphFile = graphFile;
	}

	/**
	 * Each call makes a new Session here, whereas the SDK returns its one stored active session.
	 */
	public static Session getActiveSession() {
		String path = System.getProperty("fb.graph");
		if (path == null || !new File(path).isFile()) {
			return null;
		}
		return new Session(new File(path));
	}

	public boolean isOpened() {
		return graphFile.isFile();
	}
}
