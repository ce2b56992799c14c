/*
 * Loads UI translations for one locale from the CSV asset res/DB/language.csv and serves them by
 * key. The locale starts from saved preferences or the device default, and setLanguage reloads
 * when the locale changes or nothing has been loaded yet. Each reload runs on a new thread that
 * holds the instance lock while it fills the map. translate waits on that lock until loading
 * finishes, so it blocks indefinitely if no setLanguage call has started a load.
 */
package com.ixvotec.ui;

import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.ixvotec.util.PrefsUtil;

import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;

import org.apache.commons.csv.CSVFormat;
import org.apache.commons.csv.CSVParser;
import org.apache.commons.csv.CSVRecord;

public class LanguageManager {

    private Locale locale;
    private Map<String, String> translations;
    private boolean loaded;

    private static LanguageManager instance;

    private LanguageManager() {
        locale = null;
        translations = new HashMap<String, String>();
        loaded = false;

        String language = PrefsUtil.getStringOrDefault("key_language_selected", "");
        String country = PrefsUtil.getStringOrDefault("key_country_selected", "");

        // Falls back to the default only when both values are empty. A language with an empty
        // country gives, for example, Locale("fr", "").
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
            locale = Locale.getDefault();
        } else {
            locale = new Locale(language, country);
        }
    }

    public static synchronized LanguageManager getInstance() {
        if (instance == null) {
            instance = new LanguageManager();
        }
        return instance;
    }

    public void setLanguage(Context context, String language, String country) {
        if (language == null) {
            language = "";
        }
        if (country == null) {
            country = "";
        }
        Locale newLocale = null;
        if (TextUtils.isEmpty(language) && TextUtils.isEmpty(country)) {
            newLocale = Locale.getDefault();
        } else {
            newLocale = new Locale(language, country);
        }

        synchronized (this) {
            // Locale.equals is used, so switching from zh_TW to zh_HK reloads even though both
            // read the TW column.
            if (!loaded || !newLocale.equals(locale)) {
                reloadTranslations(context, newLocale);
            }
        }
    }

    public String translate(String key) {
        synchronized (this) {
            // wait releases the lock so the loader thread can finish. The result is null for an
            // absent key, or when loading produced an empty map.
            waitUntilLoaded();
            return translations.get(key);
        }
    }

    private void reloadTranslations(final Context context, Locale newLocale) {
        synchronized (this) {
            // Clearing loaded before the thread starts makes translate calls wait for the new map
            // instead of reading the old one.
            loaded = false;
            locale = newLocale;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                synchronized (LanguageManager.this) {
                    // Clearing and refilling under the lock means readers never see a half-filled
                    // map.
                    translations.clear();
                    loadTranslations(context);
                    loaded = true;
                    LanguageManager.this.notifyAll();
                }
            }
        }).start();
    }

    private void loadTranslations(Context context) {
        try {
            AssetManager assetManager = context.getAssets();
            if (assetManager == null) {
                return;
            }

            InputStream in = assetManager.open("res/DB/language.csv");
            try {
                CSVParser parser = new CSVParser(new InputStreamReader(in), CSVFormat.DEFAULT);
                try {
                    parseCsv(parser);
                } finally {
                    parser.close();
                }
            } finally {
                in.close();
            }
        } catch (IOException e) {
            Log.d("mys", e.toString());
        } catch (RuntimeException e) {
            Log.d("mys", e.toString());
        }
    }

    private void parseCsv(CSVParser parser) throws IOException, RuntimeException {
        int iTid = -1;
        int iLanguage = -1;

        Iterator<CSVRecord> iterator = parser.iterator();
        while (iterator.hasNext()) {
            CSVRecord record = iterator.next();
            // Record 1 is the header row, which gives the column indexes. If TID or the locale's
            // code is missing, the loop stops and the map stays empty.
            if (record.getRecordNumber() != 1) {
                String key = record.get(iTid);
                String value = record.get(iLanguage);
                // For example, with header "TID,EN,CN" and locale zh_CN, iTid is 0 and iLanguage
                // is 2, so row "k1,Hi,Ni hao" maps k1 to "Ni hao". A repeated key keeps its last
                // row.
                translations.put(key, value);
            } else {
                iTid = findColumn(record, "TID");
                if (iTid < 0) {
                    break;
                }
                iLanguage = findColumn(record, toLanguageCode(locale.getLanguage(), locale.getCountry()));
                if (iLanguage < 0) {
                    break;
                }
            }
        }
    }

    private int findColumn(CSVRecord record, String column) {
        int count = record.size();
        for (int i = 0; i < count; ++i) {
            // The match is exact and case-sensitive.
            if (TextUtils.equals(record.get(i), column)) {
                return i;
            }
        }
        return -1;
    }

    private void waitUntilLoaded() {
        while (!loaded) {
            try {
                this.wait();
            } catch (InterruptedException e) {
                // We are interrupted, we will retry the loop.
            }
        }
    }

    private String toLanguageCode(String language, String country) {
        // Chinese is split by country (tw, hk and mo map to TW, all others to CN), and unlisted
        // languages fall back to the EN column.
        if ("en".equalsIgnoreCase(language)) {
            return "EN";
        } else if ("zh".equalsIgnoreCase(language)) {
            if ("tw".equalsIgnoreCase(country) || "hk".equalsIgnoreCase(country) || "mo".equalsIgnoreCase(country)) {
                return "TW";
            } else {
                return "CN";
            }
        } else if ("ar".equalsIgnoreCase(language)) {
			return "AR";
		} else if ("de".equalsIgnoreCase(language)) {
			return "DE";
		} else if ("fr".equalsIgnoreCase(language)) {
			return "FR";
		} else if ("pt".equalsIgnoreCase(language)) {
			return "PO";
		} else if ("es".equalsIgnoreCase(language)) {
			return "ES";
		} else if ("ko".equalsIgnoreCase(language)) {
			return "KR";
		} else if ("ja".equalsIgnoreCase(language)) {
			return "JP";
		} else if ("ru".equalsIgnoreCase(language)) {
			return "RU";
		} else if ("it".equalsIgnoreCase(language)) {
			return "IT";
		} else if ("tr".equalsIgnoreCase(language)) {
			return "TR";
		} else if ("in".equalsIgnoreCase(language)) {
			return "IN";
		} else {
			return "EN";
		}
    }

}
