package docworkflow.host;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;

/** Runs host commands as the command line does and returns what they print. */
final class HostRun {
    private HostRun() {
    }

    static String run(Host host, int expectedStatus, String... args) throws Exception {
        ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        int status = Main.run(host, new PrintStream(buffer, true, StandardCharsets.UTF_8), args);
        String out = buffer.toString(StandardCharsets.UTF_8);
        assertEquals(expectedStatus, status, out);
        return out;
    }
}
