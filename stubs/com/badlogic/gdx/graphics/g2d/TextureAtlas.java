// Stands in for the absent engine's TextureAtlas: reads a text atlas (page image name, then per
// region its name and indented "xy:" and "size:" lines) and its page images from the assets.
package com.badlogic.gdx.graphics.g2d;

import android.graphics.BitmapFactory;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.utils.ObjectSet;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class TextureAtlas {
    /** The page textures. */
    public final ObjectSet<Texture> textures = new ObjectSet<>();
    private final Map<String, TextureRegion> regions = new LinkedHashMap<>();

    public TextureAtlas(String packFile) {
        String folder = packFile.substring(0, packFile.lastIndexOf('/') + 1);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(Gdx.files.internal(packFile).read(), StandardCharsets.UTF_8))) {
            Texture page = null;
            String name = null;
            int x = 0, y = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    page = null;
                } else if (page == null) {
                    try (InputStream in = Gdx.files.internal(folder + line.trim()).read()) {
                        page = new Texture(BitmapFactory.decodeStream(in));
                    }
                    textures.add(page);
                } else if (!Character.isWhitespace(line.charAt(0))) {
                    if (line.startsWith("filter:")) {
                        // Any Linear on the line turns filtering on, even with a Nearest mag
                        // filter; libGDX applies min and mag as written.
                        page.linear = line.contains("Linear");
                    } else if (!line.contains(":")) {
                        name = line.trim();
                    }
                } else if (name != null) {
                    String key = line.substring(0, line.indexOf(':')).trim();
                    String[] values = line.substring(line.indexOf(':') + 1).split(",");
                    // Only xy and size are read, so a rotated region is drawn unrotated here,
                    // unlike libGDX.
                    if (key.equals("xy")) {
                        x = Integer.parseInt(values[0].trim());
                        y = Integer.parseInt(values[1].trim());
                    } else if (key.equals("size") && !regions.containsKey(name)) {
                        regions.put(name, new TextureRegion(page, x, y, Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim())));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Error reading pack file: " + packFile, e);
        }
    }

    /** Null when there is none of that name. */
    public TextureRegion findRegion(String name) {
        return regions.get(name);
    }
}
