/*
 * Exception carrying the group and option involved when a group that already has a selection gets
 * a different one. Its message names option.b() and the group's current selection.
 */
package org.apache.commons.a;

public class a_2 extends n {

    private k group;

    private i option;

    public a_2(String message) {
        super(message);
    }

    public a_2(k group, i option) {
        this("The option '" + option.b() 
                + "' was specified but an option from this group has already been selected: '" 
                + group.c() + "'");
        this.group = group;
        this.option = option;
    }

    public k a() {
        return this.group;
    }

    public i b() {
        return this.option;
    }

}
