/*
 * A checked exception whose package-private constructor takes a status code and keeps none of it.
 */
package app.net;

public class StatusException
    extends Exception
{

	StatusException(int status){
    }
}
