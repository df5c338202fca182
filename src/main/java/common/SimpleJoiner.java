/*
 * Joiner whose separator is the empty string, so parts are concatenated directly.
 */
package common;

class SimpleJoiner extends Joiner{
    protected SimpleJoiner() {
        super("");
    }
}
