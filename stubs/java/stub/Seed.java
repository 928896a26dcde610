package stub;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** The backend stand-in's seed data: stubs/seed/<name>.json and the files under stubs/seed/files. */
public class Seed {
    public static final File DIR = new File(System.getProperty("stub.seed", "stubs/seed"));

    public static JSONObject json(String name) throws Exception {
        return new JSONObject(new String(Files.readAllBytes(new File(DIR, name + ".json").toPath()),
                StandardCharsets.UTF_8));
    }
}
