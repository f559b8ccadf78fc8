/*
 * Prints the fixed version string 1.2.05 to standard output.
 */
package air.SMLearningTools;

public class GetVersionCode {
	
	public static void main(String[] args) {
		System.out.println("1.2.05");	
	}

}
