/*
 * Stand-in for RootTools (com.stericson.RootTools), the root library whose two static checks
 * RootCheckFragment calls; the library is not served by a registry here.
 */
package com.stericson.RootTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;

public class RootTools {

    /** True when an su binary lies in one of the PATH directories. */
    public static boolean isRootAvailable() {
        String path = System.getenv("PATH");
        if (path == null) {
            return false;
        }
        for (String dir : path.split(":")) {
            if (new File(dir, "su").exists()) {
                return true;
            }
        }
        return false;
    }

    /** True when su runs a command as root (uid 0). */
    public static boolean isAccessGiven() {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(new String[]{"su", "-c", "id"});
            String line = new BufferedReader(new InputStreamReader(process.getInputStream())).readLine();
            return line != null && line.contains("uid=0");
        } catch (Exception e) {
            return false;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
