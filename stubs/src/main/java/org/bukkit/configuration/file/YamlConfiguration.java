// Stand-in for the Minecraft server API's YamlConfiguration: a YAML file read with SnakeYAML, whose
// values are found by dotted paths through its nested sections.
package org.bukkit.configuration.file;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.Collections;
import java.util.Map;

import org.yaml.snakeyaml.Yaml;

public class YamlConfiguration {
    private Map<?, ?> root = Collections.emptyMap();

    public void load(File file) throws IOException {
        try (InputStream stream = new FileInputStream(file)) {
            Object data = new Yaml().load(stream);
            // A top level that is not a mapping leaves nothing set here; the real class throws
            // InvalidConfigurationException for it.
            root = data instanceof Map ? (Map<?, ?>) data : Collections.emptyMap();
        }
    }

    private Object get(String path) {
        Object value = root;
        for (String key : path.split("\\.")) {
            if (!(value instanceof Map)) {
                return null;
            }
            value = ((Map<?, ?>) value).get(key);
        }
        return value;
    }

    public String getString(String path) {
        Object value = get(path);
        return value == null ? null : value.toString();
    }

    public boolean getBoolean(String path) {
        return Boolean.TRUE.equals(get(path));
    }

    public boolean isSet(String path) {
        return get(path) != null;
    }
}
