/*
 * Keeps the zoom, zoom-out, animation and bobbing settings as public fields that Gson maps to and
 * from pretty-printed JSON. load must run before the fields are read. It writes defaults when the
 * file is missing, replaces a null parse with defaults and clamps the fields through validate. Any
 * exception falls back to defaults without writing them back. save serializes INSTANCE and only
 * logs write failures.
 */
package lorvivo;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;

import net.fabricmc.loader.api.FabricLoader;

/**
 * JSON settings stored as lorvivo.json in the loader's config directory.
 */
public final class LorviVoConfig {

    private static final Gson GSON = new GsonBuilder().setPrettyPrinting().create();
    private static final Path FILE = FabricLoader.getInstance()
        .getConfigDir().resolve("lorvivo.json");

    /**
     * Replaced wholesale by load rather than updated in place.
     */
    public static LorviVoConfig INSTANCE = new LorviVoConfig();

    public double defZoom = 0.6;
    public double minZoom = 0.02;
    public double maxZoom = 1.0;
    public double scrollStep = 0.87;

    public double defZoomOut = 1.0;
    public double minZoomOut = 0.5;
    public double maxZoomOut = 2.0;

    public double animSpeed = 12.0;
    public boolean animation = true;
    public boolean allowBobbing = true;

    public static void load() {
        try {
            Files.createDirectories(FILE.getParent());
            // A missing file is created from the defaults, so one exists after the first run.
            if (Files.notExists(FILE)) { INSTANCE = new LorviVoConfig(); save(); return; }

            INSTANCE = GSON.fromJson(Files.readString(FILE, StandardCharsets.UTF_8), LorviVoConfig.class);
            // Gson yields null for an empty file.
            if (INSTANCE == null) INSTANCE = new LorviVoConfig();
            INSTANCE.validate();
        } catch (Exception e) {
            System.err.println("[LorviVo+] Failed to load config: " + e);
            INSTANCE = new LorviVoConfig();
        }
    }

    public static void save() {
        try { Files.writeString(FILE, GSON.toJson(INSTANCE), StandardCharsets.UTF_8);
        } catch (IOException e) { System.err.println("[LorviVo+] Failed to save config: " + e); }
    }

    /**
     * Zoom factors are kept in 0–1 and the scroll step in 0.1–0.99, so each scroll changes the
     * target by a factor below one. Zoom-out factors are kept in 0.2–8 and animation speed in
     * 1–30.
     */
    private void validate() {
        defZoom  = clamp(defZoom, 0, 1);
        minZoom  = clamp(minZoom, 0, 1);
        maxZoom  = clamp(maxZoom, 0, 1);
        scrollStep = clamp(scrollStep, 0.1, 0.99);

        defZoomOut = clamp(defZoomOut, 0.2, 8.0);
        minZoomOut = clamp(minZoomOut, 0.2, 8.0);
        maxZoomOut = clamp(maxZoomOut, 0.2, 8.0);

        animSpeed = clamp(animSpeed, 1, 30);
    }

    private static double clamp(double v, double lo, double hi){ return Math.max(lo, Math.min(hi, v)); }
}
