/*
 * Reads ActivityNavigator's source text and checks that every screen it starts is an Activity
 * declared in the manifest. It first maps each imported simple class name to its full name. It
 * then finds each `new Intent(..., X.class)` and resolves X through that map, or else to the
 * navigator's own package. Each resolved class must load and extend Activity. Names the package
 * manager cannot find are collected and reported all at once.
 */
package com.garritix.brother.brotheraides.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.pm.PackageManager;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** The navigation hub: every screen it starts is a declared activity, so no route ends in ActivityNotFoundException. */
@RunWith(RobolectricTestRunner.class)
public class ActivityNavigatorTest {
    @Test
    public void everyScreenTheNavigatorStartsIsDeclared() throws Exception {
        // The relative path is resolved against the working directory, so the test must run from
        // the module root.
        String source = new String(Files.readAllBytes(new File(
                "src/main/java/com/garritix/brother/brotheraides/util/ActivityNavigator.java").toPath()), StandardCharsets.UTF_8);
        Map<String, String> imports = new HashMap<>();
        // Group 1 is the full name and group 2 the simple name, so "import a.b.LoginActivity;"
        // maps LoginActivity to a.b.LoginActivity. Static and wildcard imports do not match.
        Matcher imported = Pattern.compile("import ([\\w.]+\\.(\\w+));").matcher(source);
        while (imported.find()) {
            imports.put(imported.group(2), imported.group(1));
        }
        Application app = RuntimeEnvironment.getApplication();
        List<String> undeclared = new ArrayList<>();
        int screens = 0;
        // The lazy [^;]*? stops at the first ", X.class)" before a semicolon, so a constructor
        // split over lines still matches. An Intent built without a class literal is not counted.
        Matcher started = Pattern.compile("new Intent\\([^;]*?,\\s*(\\w+)\\.class\\)").matcher(source);
        while (started.find()) {
            String name = started.group(1);
            String fqcn = imports.containsKey(name) ? imports.get(name) : ActivityNavigator.class.getPackage().getName() + "." + name;
            // Class.forName throws if the name resolves to no class, which fails the test; the
            // assertion message is the full name.
            assertTrue(fqcn, Activity.class.isAssignableFrom(Class.forName(fqcn)));
            try {
                // Robolectric answers from the merged manifest, so an activity missing from it
                // throws NameNotFoundException.
                app.getPackageManager().getActivityInfo(new ComponentName(app, fqcn), 0);
            } catch (PackageManager.NameNotFoundException e) {
                undeclared.add(fqcn);
            }
            screens++;
        }
        // Guards against a pattern that stops matching and would otherwise pass with nothing
        // checked.
        assertTrue(screens > 150);
        // Comparing with an empty list makes a failure print every undeclared name, not just the
        // first.
        assertEquals(new ArrayList<String>(), undeclared);
    }
}
