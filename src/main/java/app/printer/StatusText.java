/*
 * Holds shared, reassignable status strings for the printer connection flow.
 */
package app.printer;

public class StatusText
{
	public static String	done			= "Done";
	public static String	fail			= "Fail";
	public static String	connectPrinter	= "Please connect printer";
	public static String	connecting		= "Connecting";
}
