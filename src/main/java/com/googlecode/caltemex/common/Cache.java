/*
 * Holds one shared instance that loads a classpath properties file and builds a fixed set of named
 * service objects for callers to fetch by name and type. Until init runs, properties are empty and
 * no beans exist.
 */
package com.googlecode.caltemex.common;

import com.googlecode.caltemex.service.impl.GenProjectServiceImpl;
import com.googlecode.caltemex.service.impl.MainServiceImpl;

import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;

/**
 * 缓存: 持有配置信息和Bean的唯一实例.
 */
public class Cache {

    /**
     * 配置文件(类路径中).
     */
    private static final String CONFIG_FILE = "/config.properties";

    private static final Cache INSTANCE = new Cache();

    private Properties properties = new Properties();
    private Map<String, Object> beans = new HashMap<String, Object>();

    /**
     * Cache.
     */
    private Cache() {
    }

    /**
     * getInstance.
     * 
     * @return Cache
     */
    public static Cache getInstance() {
        return INSTANCE;
    }

    /**
     * 加载配置文件并创建Bean.
     * 
     * @throws Exception
     */
    public void init() throws Exception {
        Properties loaded = new Properties();
        // If the resource is missing, the stream is null and building the reader throws, so init
        // fails before any state changes.
        try (InputStream in = Cache.class.getResourceAsStream(CONFIG_FILE)) {
            loaded.load(new InputStreamReader(in, "UTF-8"));
        }
        // Each result is assigned only after it is fully built, so a failure partway keeps the
        // previous state.
        this.properties = loaded;

        Map<String, Object> created = new HashMap<String, Object>();
        created.put("main", new MainServiceImpl());
        created.put("genProject", new GenProjectServiceImpl());
        this.beans = created;
    }

    /**
     * getBean.
     * 
     * @param name
     * @param type
     * @return T
     */
    public <T> T getBean(String name, Class<T> type) {
        // An unknown name gives null; an object of another type makes cast throw
        // ClassCastException.
        return type.cast(this.beans.get(name));
    }

    /**
     * getProperties.
     * 
     * @return Properties
     */
    public Properties getProperties() {
        return this.properties;
    }

}
