/*
 * Holds the result of a parse: an ordered list of leftover argument strings and a list of i
 * options, filled only through the package-private g and a(i) methods. Name lookups scan the
 * options in insertion order and compare the name with each option's c() and e(). The value
 * getters build on e(String), which merges the values of every match, so d(String) yields the
 * first of them. Typed values come from r.a, using the option's d() as the type.
 */
package org.apache.commons.a;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Properties;

public class c implements Serializable {
	private static final long serialVersionUID = 1L;
	private List args = new LinkedList();
	private List options = new ArrayList();
	
	c() {
	}
	
	// whether the option was given
	public boolean a(String opt) {
		// h passes the name through t.a before matching, while e and f compare opt unchanged.
		return options.contains(h(opt));
	}
	
	public boolean a(char opt) {
		return a(String.valueOf(opt));
	}
	
	// converted option value, or null when the conversion fails
	public Object b(String opt) {
		Object obj;
		try {
			obj = c(opt);
		} catch (n e) {
			System.err.println("Exception found converting " + opt + " to desired type: " + e.getMessage());
			obj = null;
		}
		return obj;
	}
	
	public Object c(String opt) throws n {
		Object ret = null;
		String val = d(opt);
		i option = h(opt);
		if (option != null) {
			Object type = option.d();
			// Only an option that has a value is converted; a matched option without a value
			// returns null without calling r.a.
			if (val != null) {
				ret = r.a(val, type);
			}
		}
		return ret;
	}
	
	public Object b(char opt) {
		return b(String.valueOf(opt));
	}
	
	public String c(char opt) {
		return d(String.valueOf(opt));
	}
	
	// first value of the option, or null
	public String d(String opt) {
		String[] values = e(opt);
		// Indexing [0] cannot fail, because e returns null rather than an empty array when nothing
		// matches.
		return (values == null) ? null : values[0];
	}

	public String[] d(char opt) {
		return e(String.valueOf(opt));
	}
	
	// all values of every matching option, or null when there are none
	public String[] e(String opt) {
		List values = new ArrayList();
		
		for (Iterator iterator = this.options.iterator(); iterator.hasNext(); ) {
			i key = (i) iterator.next();
			
			if (opt.equals(key.c()) || opt.equals(key.e())) {
				// Values from each matching option in the list are appended in list order into one
				// result.
				values.addAll(key.s());
			}
		}
		
		return values.isEmpty() ? null : (String[]) values.toArray(new String[values.size()]);
	}
	
	// finds a given option by its short or long name
	private i h(String opt) {
		opt = t.a(opt);
		
		for (Iterator iterator = this.options.iterator(); iterator.hasNext(); ) {
			i option = (i) iterator.next();
			if (opt.equals(option.c()) || opt.equals(option.e())) {
				return option;
			}
		}
		
		return null;
	}
	
	public String a(String opt, String defaultValue) {
		String answer = d(opt);
		return (answer != null) ? answer : defaultValue;
	}
	
	public String a(char opt, String defaultValue) {
		return a(String.valueOf(opt), defaultValue);
	}
	
	// values of matching options as key/value pairs; a single value maps to "true"
	public Properties f(String opt) {
		Properties props = new Properties();
		for (Iterator iterator = this.options.iterator(); iterator.hasNext(); ) {
			i option = (i) iterator.next();
			if (opt.equals(option.c()) || opt.equals(option.e())) {
				List values = option.s();
				// Example: values [k, v, x] put k=v and drop x; [k] puts k=true; no values put
				// nothing. A later match with the same key overwrites the earlier pair.
				if (values.size() >= 2) {
					props.put(values.get(0), values.get(1));
				} else if (values.size() == 1) {
					props.put(values.get(0), "true");
				}
			}
		}
		return props;
	}
	
	public String[] a() {
		String[] answer = new String[this.args.size()];
		this.args.toArray(answer);
		return answer;
	}
	
	/**
	 * Returns the live args list, so changes made by the caller also change what a() returns.
	 */
	public List b() {
		return this.args;
	}
	
	void g(String arg) {
		this.args.add(arg);
	}
	
	void a(i opt) {
		this.options.add(opt);
	}
	
	public Iterator c() {
		return this.options.iterator();
	}
	
	/**
	 * Copies into a new array, so changing the array leaves this object unchanged, unlike the list
	 * from b().
	 */
	public i[] d() {
		Collection processed = this.options;
		
		return (i[]) processed.toArray(new i[processed.size()]);
	}
}
