/*
 * Exception for an option that is missing its argument; it keeps that option for handlers, and its
 * message includes option.b().
 */
package org.apache.commons.a;

public class g extends n {

    private i option;

    public g(String message) {
        super(message);
    }

    public g(i option) {
        this("Missing argument for option: " + option.b());
        this.option = option;
    }

    public i a() {
        return this.option;
    }

}
