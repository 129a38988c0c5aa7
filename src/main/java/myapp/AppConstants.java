/*
 * Holds two shared string keys, one named for i18n and one for the locale language.
 */
package myapp;

public class AppConstants {

    public static final String I18N = "i18n";
    public static final String LOCALE_LANGUAGE = "locale_language";

}
