/*
 * Report record keyed by table name. Subclasses add typed fields and send getData through
 * NativeUtil.reportData.
 */
package com.ixvotec.util.report;

import android.net.Uri;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * One record of a report table: fields are kept in the order they are put and serialised by
 * getData as "name=value&name=value" (values URL-encoded), which NativeUtil.reportData sends.
 * Putting a field again replaces its value.
 */
public class ReportBase {
    private final String tableName;
    /**
     * LinkedHashMap keeps insertion order, and putting a name again keeps its first position.
     */
    private final Map<String, String> fields = new LinkedHashMap<>();

    public ReportBase(String tableName) {
        this.tableName = tableName;
    }

    public String getTableName() {
        return tableName;
    }

    public void putInt(String name, int value) {
        // Numbers are stored as decimal text; for example, putByte with -3 stores "-3".
        fields.put(name, String.valueOf(value));
    }

    public void putLong(String name, long value) {
        fields.put(name, String.valueOf(value));
    }

    public void putShort(String name, short value) {
        fields.put(name, String.valueOf(value));
    }

    public void putByte(String name, byte value) {
        fields.put(name, String.valueOf(value));
    }

    public void putString(String name, String value) {
        // Null becomes "", so getData never encodes null.
        fields.put(name, value == null ? "" : value);
    }

    public String getData() {
        StringBuilder data = new StringBuilder();
        for (Map.Entry<String, String> field : fields.entrySet()) {
            // The separator goes only between fields, and an empty record gives "".
            if (data.length() > 0) {
                data.append('&');
            }
            // Names go in raw and values are encoded: source "a b" and tag "x&y" give
            // "source=a%20b&tag=x%26y".
            data.append(field.getKey()).append('=').append(Uri.encode(field.getValue()));
        }
        return data.toString();
    }
}
