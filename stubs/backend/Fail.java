/*
 * Part of the backend stand-in (see Backend): an error reply, with the code the app reacts to and
 * the message it shows.
 */
package backend;

public final class Fail extends RuntimeException {
    public final int code;

    public Fail(int code, String message) {
        super(message);
        this.code = code;
    }
}
