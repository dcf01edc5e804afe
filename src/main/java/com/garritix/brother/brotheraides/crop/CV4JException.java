/*
 * Unchecked exception, so callers need not declare it; each constructor passes its message or
 * cause straight to RuntimeException.
 */
package com.garritix.brother.brotheraides.crop;

public class CV4JException extends RuntimeException {

    private static final long serialVersionUID = -2565764903880816387L;

    public CV4JException(String message) {
        super(message);
    }

    public CV4JException(Throwable cause) {
        super(cause);
    }

    public CV4JException(String message, Throwable cause) {
        super(message, cause);
    }
}
