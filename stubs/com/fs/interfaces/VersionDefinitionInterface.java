// Stand-in for the maker's framework interface of the same name (not served by any registry).
package com.fs.interfaces;

public interface VersionDefinitionInterface {
	public String fetchDefinition();

	public String fetchVersion();
}
