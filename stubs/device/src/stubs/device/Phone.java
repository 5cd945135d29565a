// Stand-in of the phone's screen and finger: starts the stand-in server, points the app at it and runs the app
// from its launcher intent under Robolectric (the app's host here), then takes one action a line from standard input.
package stubs.device;

import org.junit.runner.JUnitCore;
import org.junit.runner.Result;

/** Entry point of the start command (stubs/device/run): runs {@link PhoneSession} in Robolectric's sandbox. */
public class Phone {
    public static void main(String[] args) {
        Result result = new JUnitCore().run(PhoneSession.class);
        result.getFailures().forEach(f -> System.out.println("phone stopped: " + f.getTrace()));
        System.exit(result.wasSuccessful() ? 0 : 1);
    }
}
