package talravex.jan.settings.util;

import java.io.BufferedReader;
import java.io.InputStreamReader;

public class ShellRunner {

    public enum Command {
        /**
         * Prints the path of the su binary when one is on the PATH, nothing otherwise.
         */
        check_su_binary("which", "su");

        final String[] command;

        Command(String... command) {
            this.command = command;
        }
    }

    /**
     * Runs the command and returns what it printed, or null when it could not be run.
     */
    public String executeCommand(Command command) {
        Process process = null;
        try {
            process = Runtime.getRuntime().exec(command.command);
            BufferedReader reader = new BufferedReader(new InputStreamReader(process.getInputStream()));
            StringBuilder output = new StringBuilder();
            String line;
            while ((line = reader.readLine()) != null) {
                if (output.length() > 0) {
                    output.append('\n');
                }
                output.append(line);
            }
            reader.close();
            return output.toString();
        } catch (Exception e) {
            return null;
        } finally {
            if (process != null) {
                process.destroy();
            }
        }
    }
}
