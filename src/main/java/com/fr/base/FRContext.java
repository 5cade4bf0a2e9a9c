package com.fr.base;

import com.fr.base.core.project.ProjectConstants;
import com.fr.base.dav.Env;
import com.fr.base.file.ConfigManager;
import com.fr.base.file.DatasourceManager;
import com.fr.base.file.ScheduleManager;
import com.fr.data.impl.DBTableData;
import com.fr.data.impl.DatabaseConnection;
import com.fr.data.impl.TableDataAdapter;
import com.fr.report.web.ui.WidgetManager;

import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The context of the program: its logger, locale, current Env, and the managers read lazily from
 * the current Env's resources.
 */
public class FRContext {
    private static final Logger LOGGER = Logger.getLogger("com.fr");

    private static final Locale[] KNOWN_LOCALES = {
            Locale.CHINA, Locale.CHINESE, Locale.TAIWAN, Locale.TRADITIONAL_CHINESE,
            Locale.JAPAN, Locale.JAPANESE, Locale.KOREA, Locale.KOREAN,
            Locale.US, Locale.ENGLISH, Locale.UK};

    private static Env currentEnv = null;

    private static ConfigManager configManager = null;
    private static DatasourceManager datasourceManager = null;
    private static WidgetManager widgetManager = null;
    private static ScheduleManager scheduleManager = null;

    private static DefaultValues defaultValues = new DefaultValues();
    private static CacheManager cacheManager = new CacheManager();

    private FRContext() {
    }

    public static Logger getLogger() {
        return LOGGER;
    }

    /**
     * The default locale. A locale equal to one of the JDK's constants is that very constant, so
     * that it can be compared with ==.
     */
    public static Locale getLocale() {
        Locale locale = Locale.getDefault();
        for (int i = 0; i < KNOWN_LOCALES.length; i++) {
            if (KNOWN_LOCALES[i].equals(locale)) {
                return KNOWN_LOCALES[i];
            }
        }
        return locale;
    }

    public static synchronized Env getCurrentEnv() {
        return currentEnv;
    }

    /**
     * Sets the Env; the managers read from the former one are dropped.
     */
    public static synchronized void setCurrentEnv(Env env) {
        currentEnv = env;
        configManager = null;
        datasourceManager = null;
        widgetManager = null;
        scheduleManager = null;
    }

    public static synchronized ConfigManager getConfigManager() {
        if (configManager == null) {
            configManager = new ConfigManager();
            readManager(configManager, ProjectConstants.Config_NAME);
        }
        return configManager;
    }

    public static synchronized DatasourceManager getDatasourceManager() {
        if (datasourceManager == null) {
            datasourceManager = new DatasourceManager();
            readManager(datasourceManager, ProjectConstants.Datasource_NAME);
        }
        return datasourceManager;
    }

    public static synchronized WidgetManager getWidgetManager() {
        if (widgetManager == null) {
            widgetManager = new WidgetManager();
            readManager(widgetManager, ProjectConstants.WidgetConfig_Name);
        }
        return widgetManager;
    }

    public static synchronized ScheduleManager getScheduleManager() {
        if (scheduleManager == null) {
            scheduleManager = new ScheduleManager();
            readManager(scheduleManager, ProjectConstants.Schedule_NAME);
        }
        return scheduleManager;
    }

    /**
     * Reads the manager from the resource of the current Env. Without an Env or the resource the
     * manager keeps its defaults.
     */
    private static void readManager(XMLFileManager manager, String resourceName) {
        if (currentEnv == null) {
            return;
        }
        try {
            manager.readInputStreamXML(currentEnv.readResource(resourceName));
        } catch (Exception e) {
            LOGGER.log(Level.WARNING, "Cannot read " + resourceName + ": " + e.getMessage(), e);
        }
    }

    public static DefaultValues getDefaultValues() {
        return defaultValues;
    }

    public static CacheManager getCacheManager() {
        return cacheManager;
    }

    /**
     * Default values: the font and the date-time format.
     */
    public static class DefaultValues {
        public FRFont getFRFont() {
            return FRFont.getInstance();
        }

        /**
         * A new format each time, as a SimpleDateFormat is not safe between threads.
         */
        public DateFormat getDateTimeFormat() {
            return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
        }
    }

    /**
     * Shares one adapter per connection and query.
     */
    public static class CacheManager {
        private Map adapterMap = new HashMap();

        public synchronized TableDataAdapter get(DatabaseConnection conn, String sql, int maxMemRowCount) {
            Object key = java.util.Arrays.asList(new Object[]{conn, sql});
            TableDataAdapter adapter = (TableDataAdapter) adapterMap.get(key);
            if (adapter == null) {
                adapter = DBTableData.createCacheableAdapter(conn, sql, maxMemRowCount);
                adapterMap.put(key, adapter);
            }
            return adapter;
        }
    }
}
