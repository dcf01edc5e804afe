/*
 * Part of the backend stand-in (see Backend): an error reply, with the code the app reacts to, the
 * message it shows and, where the app reads one, the reply's data.
 */
package backend;

public final class Fail extends RuntimeException {
    public final int code;
    public final Object data;

    public Fail(int code, String message) {
        this(code, message, null);
    }

    public Fail(int code, String message, Object data) {
        super(message);
        this.code = code;
        this.data = data;
    }
}
