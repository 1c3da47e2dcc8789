/*
 * Builds the device world that FunWorld loads, and counts the result receivers registered with it.
 * use writes the JSON to a new temp file, points the system property funsdk.world at it and calls
 * FunWorld.reset, so it must run before the screen under test is built. SMALL is the base world;
 * tests adapt it by plain string replacement. receivers reads FunWorld's private static users map
 * by reflection.
 */
package com.xm.csee;

import com.lib.FunWorld;

import java.io.File;
import java.lang.reflect.Field;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Map;

/** Writes a world for the SDK stand-in and makes it the one the next calls read. */
public final class TestWorld {
    /**
     * These serials appear in both the accounts list and the devices list of SMALL; tests pass
     * them to open live view and to look devices up in FunWorld.
     */
    public static final String CAMERA = "8a6f31d2c4b7e905";
    public static final String DOORBELL = "3c91e0a7b5d2f468";
    public static final String KIT = "d4e8a1c7f2b69035";

    /** One account, demo/demo123, with a camera, a sleeping doorbell and a two-channel kit. */
    public static final String SMALL = "{\"accounts\":[{\"user\":\"demo\",\"password\":\"demo123\",\"userId\":\"u1\","
            + "\"devices\":[{\"sn\":\"" + CAMERA + "\",\"name\":\"Hall Camera\",\"user\":\"admin\",\"password\":\"cam12345\"},"
            + "{\"sn\":\"" + DOORBELL + "\",\"name\":\"Front Bell\",\"user\":\"admin\",\"password\":\"bell1234\"},"
            + "{\"sn\":\"" + KIT + "\",\"name\":\"Yard Kit\",\"user\":\"admin\",\"password\":\"kit12345\"}]}],"
            + "\"devices\":[{\"sn\":\"" + CAMERA + "\",\"name\":\"Hall Camera\",\"type\":0,\"user\":\"admin\",\"password\":\"cam12345\",\"online\":true,"
            + "\"channels\":[\"Hall\"],\"configs\":{\"Detect.MotionDetect.[0]\":{\"Enable\":true,\"Level\":3,\"EventHandler\":{\"MessageEnable\":true}}}},"
            + "{\"sn\":\"" + DOORBELL + "\",\"name\":\"Front Bell\",\"type\":21,\"user\":\"admin\",\"password\":\"bell1234\",\"online\":true,\"sleeping\":true},"
            + "{\"sn\":\"" + KIT + "\",\"name\":\"Yard Kit\",\"type\":2,\"user\":\"admin\",\"password\":\"kit12345\",\"online\":true,"
            + "\"channels\":[\"Gate\",\"Shed\"]}]}";

    private TestWorld() {
    }

    public static void use(String json) {
        try {
            // Each call makes a new file; deleteOnExit removes them only when the JVM ends, so
            // earlier worlds' files stay on disk until then.
            File file = File.createTempFile("world", ".json");
            file.deleteOnExit();
            Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
            System.setProperty("funsdk.world", file.getAbsolutePath());
            FunWorld.reset();
        } catch (Exception e) {
            // Checked I/O and reflection errors are rethrown unchecked so tests can call use
            // without a throws clause.
            throw new RuntimeException(e);
        }
    }

    /** How many of the SDK stand-in's result receivers are of class c. */
    public static long receivers(Class<?> c) throws Exception {
        // users is static, hence get(null); the count covers every map value that is an instance
        // of c, whatever its key.
        Field f = FunWorld.class.getDeclaredField("users");
        f.setAccessible(true);
        return ((Map<?, ?>) f.get(null)).values().stream().filter(c::isInstance).count();
    }
}
