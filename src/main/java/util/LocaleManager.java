package util;

import android.content.Context;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.content.res.Resources;

import java.util.Locale;

import myapp.AppConstants;

/**
 * 应用语言：保存用户选择的语言（en / zh / ja），并把它应用到 Context 的配置上
 */
public class LocaleManager {

    /** 尚未选择语言时 getLanguage 的返回值 */
    private static final String FIRST = "first";

    /**
     * 应用已保存的语言；尚未选择时保持系统语言。返回传入的 Context（其资源已更新）。
     */
    public static Context setLocale(Context c) {
        String language = getLanguage(c);
        if (FIRST.equals(language)) {
            return c;
        }
        return updateResources(c, language);
    }

    /**
     * 保存新语言并立即应用
     */
    public static Context setNewLocale(Context c, String language) {
        persistLanguage(c, language);
        return updateResources(c, language);
    }

    /**
     * 保存的语言，尚未选择时为 "first"
     */
    public static String getLanguage(Context c) {
        SharedPreferences prefs = c.getSharedPreferences(AppConstants.I18N, Context.MODE_PRIVATE);
        return prefs.getString(AppConstants.LOCALE_LANGUAGE, FIRST);
    }

    private static void persistLanguage(Context c, String language) {
        SharedPreferences prefs = c.getSharedPreferences(AppConstants.I18N, Context.MODE_PRIVATE);
        prefs.edit().putString(AppConstants.LOCALE_LANGUAGE, language).commit();
    }

    private static Context updateResources(Context context, String language) {
        Locale locale = new Locale(language);
        Locale.setDefault(locale);
        Resources res = context.getResources();
        Configuration config = new Configuration(res.getConfiguration());
        config.setLocale(locale);
        res.updateConfiguration(config, res.getDisplayMetrics());
        return context;
    }
}
