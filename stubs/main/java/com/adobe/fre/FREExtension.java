/*
 * Stand-in for the Adobe AIR runtime's com.adobe.fre.FREExtension, which no registry serves: the
 * interface an extension's main class implements. The real runtime supplies it.
 */
package com.adobe.fre;

public interface FREExtension {
	void initialize();

	FREContext createContext(String contextType);

	void dispose();
}
