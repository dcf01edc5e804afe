/*
 * Collects options in a map keyed by option.b() and records which one was chosen. b(i) stores the
 * first chosen option's c() and throws a_2 when a different one follows, while choosing the same
 * one again is accepted. The required flag is only stored here, for callers to check.
 */
package org.apache.commons.a;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

public class k implements Serializable {
    private static final long serialVersionUID = 1L;
    private Map optionMap;
    private String selected;
    private boolean required;
    
    public k() {
        this.optionMap = new HashMap();
    }

    public k a(i option) {
        // A second option with an equal b() replaces the earlier one in the map.
        this.optionMap.put(option.b(), option);

        return this;
    }

    public Collection a() {
        return this.optionMap.keySet();
    }

    public Collection b() {
        return this.optionMap.values();
    }

    // only one option of the group may be selected
    public void b(i option) throws a_2 {
        // Example: with "x" selected, an option whose c() is "y" throws, while "x" again passes.
        // An option whose c() is null leaves selected at null, so a later different option is
        // still accepted.
        if (this.selected != null && !this.selected.equals(option.c())) {
            throw new a_2(this, option);
        }

        this.selected = option.c();
    }

    public String c() {
        return this.selected;
    }

    public void a(boolean required) {
        this.required = required;
    }

    public boolean d() {
        return this.required;
    }

    @Override
    public String toString() {
        // Lists options in HashMap order, not insertion order. Each entry is "-" plus c(), or "--"
        // plus e() when c() is null, followed by i().
        StringBuffer buff = new StringBuffer();
        Iterator iter = b().iterator();
        buff.append("[");
        
        while (iter.hasNext()) {
            i option = (i) iter.next();

            if (option.c() != null) {
                buff.append("-");
                buff.append(option.c());
            } else {
                buff.append("--");
                buff.append(option.e());
            }

            buff.append(" ");
            buff.append(option.i());

            if (iter.hasNext()) {
                buff.append(", ");
            }

        }
        buff.append("]");
        return buff.toString();
    }
}
