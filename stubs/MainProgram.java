// Stand-in for the main program that main.jar (or nightly.jar) holds: it writes the JVM options it was
// started with, one a line, to launched.txt in its working folder, and exits.
import java.io.PrintWriter;
import java.lang.management.ManagementFactory;

public class MainProgram {

    public static void main(String[] args) throws Exception {
        PrintWriter writer = new PrintWriter("launched.txt", "UTF-8");
        for (String option : ManagementFactory.getRuntimeMXBean().getInputArguments())
            writer.println(option);
        writer.close();
    }
}
