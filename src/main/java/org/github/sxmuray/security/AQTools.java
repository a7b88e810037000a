/*
 * Declares a class that holds a JoinGroups field and whose constructor takes the plugin instance.
 */
package org.github.sxmuray.security;

import org.github.sxmuray.JoinGroups;

public class AQTools {

    private JoinGroups plugin;

    public AQTools(JoinGroups plugin) {
    }

}
