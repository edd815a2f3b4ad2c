/*
 * Immutable-from-outside settings for the list dialog, built with Builder and read by
 * BTDialogV2.showListDialogV2. The constructor pairs the builder's parallel types and values
 * arrays into DialogItem rows once, and the title and cancel flag are copied as given.
 */
package com.dw.btime.module.uiframe.dialog;

import java.util.ArrayList;
import java.util.List;

public class ListDialogConfig {
    private List<DialogItem> items;
    private String title;
    private boolean canCancel;

    public ListDialogConfig(Builder builder) {
        // Null when either array is missing or empty or the two differ in length, and
        // showListDialogV2 then shows nothing.
        items = mergeData(builder.types, builder.values);
        title = builder.title;
        canCancel = builder.canCancel;
    }

    public List<DialogItem> getList() {
        return items;
    }

    public String getTitle() {
        return title;
    }

    public boolean isCanCancel() {
        return canCancel;
    }

    /**
     * Pairs the arrays by index, skipping null values and any type already seen. For example,
     * types {4,1,4} with values {"Delete","Cancel","Remove"} gives [(4,"Delete"),(1,"Cancel")]. A
     * skipped null does not reserve its type: types {4,4} with values {null,"X"} gives [(4,"X")].
     * If every value is null the result is an empty list.
     */
    public static List<DialogItem> mergeData(int[] types, String[] values) {
        if (types == null || values == null)
            return null;
        if (types.length == 0 || types.length != values.length)
            return null;
        List<DialogItem> list = new ArrayList<>();
        List<Integer> hasType = new ArrayList<>();
        for (int i = 0; i < types.length; i++) {
            int type = types[i];
            String s = values[i];
            if (s == null)
                continue;
            if (!hasType.contains(type)) {
                DialogItem listItem = new DialogItem(type, s);
                hasType.add(type);
                list.add(listItem);
            }
        }
        return list;
    }

    public static class Builder {
        private int[] types;
        private String[] values;
        private String title;
        private boolean canCancel;


        public int[] getTypes() {
            return types;
        }

        /**
         * With no arguments this stores an empty array, which mergeData turns into null.
         */
        public Builder withTypes(int ... types) {
            this.types = types;
            return this;
        }

        public String[] getValues() {
            return values;
        }

        public Builder withValues(String ... values) {
            this.values = values;
            return this;
        }

        public String getTitle() {
            return title;
        }

        public Builder withTitle(String title) {
            this.title = title;
            return this;
        }

        public boolean isCanCancel() {
            return canCancel;
        }

        /**
         * If this is never called, canCancel stays false and the dialog can be closed only by
         * choosing a row.
         */
        public Builder withCanCancel(boolean canCancel) {
            this.canCancel = canCancel;
            return this;
        }

        public void setTypes(int[] types) {
            this.types = types;
        }

        public void setValues(String[] values) {
            this.values = values;
        }

        public ListDialogConfig build() {
            return new ListDialogConfig(this);
        }
    }

    /**
     * One row: type is what the click listener receives, value is the text shown. The
     * package-private constructor means rows are created only inside this package.
     */
    public static class DialogItem {
        private int type;
        private String value;

        DialogItem(int type, String value) {
            this.type = type;
            this.value = value;
        }

        public int getType() {
            return type;
        }

        public void setType(int type) {
            this.type = type;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }

    }

}
