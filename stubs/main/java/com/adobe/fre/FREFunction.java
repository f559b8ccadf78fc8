/*
 * Stand-in for the Adobe AIR runtime's com.adobe.fre.FREFunction, which no registry serves: one
 * function that the ActionScript side calls by name. The real runtime supplies it.
 */
package com.adobe.fre;

public interface FREFunction {
	FREObject call(FREContext context, FREObject[] args);
}
