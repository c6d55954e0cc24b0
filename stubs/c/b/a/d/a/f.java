// Stands in for the absent engine's TextureAtlas: reads a text atlas (page image name, then per
// region its name and indented "xy:" and "size:" lines) and its page images from the assets.
package c.b.a.d.a;

import a.a.a.a.a.a_2;
import android.graphics.BitmapFactory;
import c.b.a.d.k;
import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

public class f {
    /** The page textures. */
    public final c.b.a.h.j<k> a_5 = new c.b.a.h.j<>();
    private final Map<String, u> regions = new LinkedHashMap<>();

    public f(String packFile) {
        String folder = packFile.substring(0, packFile.lastIndexOf('/') + 1);
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(a_2.i.a(packFile).read(), StandardCharsets.UTF_8))) {
            k page = null;
            String name = null;
            int x = 0, y = 0;
            String line;
            while ((line = reader.readLine()) != null) {
                if (line.trim().isEmpty()) {
                    page = null;
                } else if (page == null) {
                    try (InputStream in = a_2.i.a(folder + line.trim()).read()) {
                        page = new k(BitmapFactory.decodeStream(in));
                    }
                    a_5.add(page);
                } else if (!Character.isWhitespace(line.charAt(0))) {
                    if (line.startsWith("filter:")) {
                        page.linear = line.contains("Linear");
                    } else if (!line.contains(":")) {
                        name = line.trim();
                    }
                } else if (name != null) {
                    String key = line.substring(0, line.indexOf(':')).trim();
                    String[] values = line.substring(line.indexOf(':') + 1).split(",");
                    if (key.equals("xy")) {
                        x = Integer.parseInt(values[0].trim());
                        y = Integer.parseInt(values[1].trim());
                    } else if (key.equals("size") && !regions.containsKey(name)) {
                        regions.put(name, new u(page, x, y, Integer.parseInt(values[0].trim()), Integer.parseInt(values[1].trim())));
                    }
                }
            }
        } catch (IOException e) {
            throw new RuntimeException("Error reading pack file: " + packFile, e);
        }
    }

    /** findRegion; null when there is none of that name. */
    public u a(String name) {
        return regions.get(name);
    }
}
