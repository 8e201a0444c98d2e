/*
 * Runs the game's client main class in a child JVM on the test classpath, so the mod loads through
 * fabric.mod.json, and drives it with text commands on standard input. run writes optional
 * settings, sends the command script and returns all merged output. values then pulls one setting
 * out of every printed frame, so each test checks that setting's frame-by-frame history as one
 * space-separated string.
 */
package lorvivo;

import static org.junit.jupiter.api.Assertions.*;

import com.google.gson.Gson;
import com.google.gson.JsonParser;

import java.io.BufferedReader;
import java.io.Writer;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Arrays;
import java.util.regex.Pattern;
import java.util.stream.Collectors;

import net.minecraft.client.main.Main;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * Each test starts the game with the mod in a fresh JVM and game directory, as the player would, and types commands.
 */
class LorviVoTest {

    /**
     * A fresh directory for each test; the child runs with it as its working directory, so
     * config/lorvivo.json written here is the settings file it reads.
     */
    @TempDir Path dir;

    /** Writes the settings unless null and runs the commands; at "pause" it waits past the first printed line. */
    private String run(String config, String commands) throws Exception {
        // createDirectories returns the folder, so the chained resolve writes config/lorvivo.json;
        // an empty string still writes an empty file, which the empty-settings test relies on.
        if (config != null) Files.writeString(Files.createDirectories(dir.resolve("config")).resolve("lorvivo.json"), config);
        // The child uses the same java executable and classpath; stderr is merged so messages such
        // as the config load failure show up in the returned text.
        Process game = new ProcessBuilder(Path.of(System.getProperty("java.home"), "bin", "java").toString(), "-cp",
            System.getProperty("java.class.path"), Main.class.getName()).directory(dir.toFile()).redirectErrorStream(true).start();
        BufferedReader out = game.inputReader();
        // With no pause the script stays in one part; "press 80\nframe\nframe\npause\nframe\n"
        // splits into "press 80\nframe\nframe\n" and "frame\n".
        String[] parts = commands.split("pause\n");
        String first = "";
        // Closing the writer ends the child's input, so its command loop stops and the process
        // exits, which lets out.lines() below finish.
        try (Writer in = game.outputWriter()) {
            in.write(parts[0]);
            if (parts.length > 1) {
                in.flush();
                // The flush makes the child act on the first part; readLine then blocks until the
                // first frame is printed, and the sleep lets time pass before the later frames.
                first = out.readLine() + "\n";
                Thread.sleep(300);
                in.write(parts[1]);
            }
        }
        // The line already consumed at the pause is put back in front, so the result holds the
        // whole output.
        return first + out.lines().map(line -> line + "\n").collect(Collectors.joining());
    }

    /** The values that the frames printed for the key, in order. */
    private static String values(String output, String key) {
        // The key is used as a regex; for "fov" the line "fov=70.0 sensitivity=0.500 ..." yields
        // "70.0".
        return Pattern.compile(key + "=(\\S+)").matcher(output).results().map(m -> m.group(1)).collect(Collectors.joining(" "));
    }

    @Test
    void startWritesDefaultsAndRegistersZoomKey() throws Exception {
        String out = run(null, "frame\npress 80\nframe\njump\n");
        assertTrue(out.startsWith("fov=70.0 sensitivity=0.500 bobView=true cameraDistance=4.00\n"), out);
        assertEquals("0.500 0.300", values(out, "sensitivity"));
        assertTrue(out.contains("unknown command: jump"));
        // Comparing JSON trees makes field order and whitespace in the written file irrelevant.
        assertEquals(new Gson().toJsonTree(new LorviVoConfig()),
            JsonParser.parseString(Files.readString(dir.resolve("config/lorvivo.json"))));
        assertTrue(new String(getClass().getResourceAsStream("/assets/lorvivo/lang/en_us.json").readAllBytes())
            .contains("\"key.lorvivo.zoom\": \"Zoom\""));
    }

    @Test
    void settingsOutOfRangeAreClamped() throws Exception {
        String out = run("{\"defZoom\": 5, \"scrollStep\": 2, \"defZoomOut\": 100, \"animation\": false}",
            "press 80\nframe\nscroll 1\nframe\ncamera\nframe\nframe\n");
        // The expected values show that a defZoom of 5 leaves the fov at 70.0 and that one scroll
        // step only reaches 69.3.
        assertEquals("70.0 69.3 70.0 70.0", values(out, "fov"));
        // The first frame in third person still shows 4.00; the next shows 32.00, eight times the
        // base 4.0.
        assertEquals("4.00 4.00 4.00 32.00", values(out, "cameraDistance"));
    }

    @Test
    void emptyOrBrokenSettingsGiveDefaults() throws Exception {
        String empty = run("", "press 80\nframe\nframe\n");
        assertEquals("0.300 0.300", values(empty, "sensitivity"));
        assertFalse(empty.contains("Failed"), empty);
        String broken = run("{broken", "press 80\nframe\nframe\n");
        assertEquals("0.300 0.300", values(broken, "sensitivity"));
        assertTrue(broken.contains("[LorviVo+] Failed to load config"), broken);
    }

    @Test
    void zoomInScalesFovAndSensitivityAndTurnsOffBobbing() throws Exception {
        String out = run("{\"animation\": false, \"allowBobbing\": false}",
            "frame\npress 80\nframe\nframe\nrelease 80\nframe\ncamera\nframe\ncamera\ncamera\nframe\n");
        // Zooming takes the fov from 70 to 42 and the sensitivity from 0.5 to 0.3, the same factor
        // of 0.6.
        assertEquals("70.0 70.0 42.0 42.0 70.0 70.0", values(out, "fov"));
        assertEquals("0.500 0.300 0.300 0.500 0.500 0.500", values(out, "sensitivity"));
        assertEquals("true false false true true true", values(out, "bobView"));
    }

    @Test
    void zoomInEasesAfterPause() throws Exception {
        String out = run("{\"animSpeed\": 1}", "press 80\nframe\nframe\npause\nframe\n");
        double[] fov = Arrays.stream(values(out, "fov").split(" ")).mapToDouble(Double::parseDouble).toArray();
        // With easing on, the fov after the pause lies strictly between 42 and the previous
        // frame's value, so it is still moving toward 42.
        assertTrue(42 < fov[2] && fov[2] < fov[1], out);
    }

    @Test
    void zoomOutScalesCameraDistance() throws Exception {
        String out = run("{\"animation\": false, \"defZoomOut\": 2.0}",
            "camera\npress 80\nframe\nframe\nrelease 80\nframe\nframe\n");
        // 8.00 is the base camera distance of 4.0 times defZoomOut 2.0.
        assertEquals("4.00 8.00 8.00 4.00", values(out, "cameraDistance"));
    }

    @Test
    void scrollInFirstPersonStepsWithinBoundsAndLeavesHotbarUntilReleased() throws Exception {
        String out = run("{\"animation\": false}", "press 80\nframe\nscroll 1\nframe\n" + "scroll 1\n".repeat(40)
            + "frame\n" + "scroll -1\n".repeat(40) + "frame\nrelease 80\nframe\nscroll 1\nframe\n");
        // One step gives 36.5, forty more stop at 1.4, and forty back return to 70.0.
        assertEquals("70.0 36.5 1.4 70.0 70.0 70.0", values(out, "fov"));
        // Only the scroll after release may reach the hotbar; the scrolls made while the key is
        // held print nothing.
        assertEquals(1, out.lines().filter(line -> line.equals("hotbar scroll 1.0")).count(), out);
    }

    @Test
    void scrollInThirdPersonStepsCameraDistance() throws Exception {
        String out = run("{\"animation\": false}", "camera\npress 80\nframe\nscroll 1\nframe\n" + "scroll -1\n".repeat(20) + "frame\n");
        // One step in gives 3.48; twenty steps out stop at 8.00.
        assertEquals("4.00 3.48 8.00", values(out, "cameraDistance"));
        assertFalse(out.contains("hotbar"));
    }

    @Test
    void switchingCameraModeWhileHeldResetsTheOtherMode() throws Exception {
        String out = run("{\"animation\": false, \"allowBobbing\": false, \"defZoomOut\": 2.0}",
            "press 80\nframe\nframe\ncamera\nframe\nframe\ncamera\ncamera\nframe\n");
        assertEquals("70.0 42.0 70.0 70.0 70.0", values(out, "fov"));
        assertEquals("0.300 0.300 0.500 0.500 0.300", values(out, "sensitivity"));
        assertEquals("false false true true false", values(out, "bobView"));
        assertEquals("4.00 4.00 4.00 8.00 4.00", values(out, "cameraDistance"));
    }
}
