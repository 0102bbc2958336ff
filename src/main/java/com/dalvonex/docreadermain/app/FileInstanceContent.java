/*
 * Defines FileInstance, the serializable record of one found document with a selection flag,
 * inside a holder class that keeps a static list and a map keyed by title.
 */
package com.dalvonex.docreadermain.app;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class FileInstanceContent implements Serializable {

    public static final ArrayList<FileInstance> ITEMS = new ArrayList<FileInstance>();
    public static final Map<String, FileInstance> ITEM_MAP = new HashMap<String, FileInstance>();
    private static final int COUNT = 25;

    /**
     * A duplicate title replaces the map entry, while the list keeps both items.
     */
    private static void addItem(FileInstance item) {
        ITEMS.add(item);
        ITEM_MAP.put(item.title, item);
    }

    private static FileInstance createDummyItem(int position) {
        return new FileInstance("title " + String.valueOf(position), "Item " + position, 0, 0);
    }

    public static class FileInstance implements Serializable {
        public String title;
        public String path;
        public double size;
        public long dateModified;
        public boolean isSelected = false;

        public FileInstance(String title, String path, double size, long dateModified) {
            this.title = title;
            this.path = path;
            this.size = size;
            this.dateModified = dateModified;
        }

        /**
         * Returns the text after the last dot with a dot in front, keeping its case: a.b.PDF gives
         * .PDF, and a title with no dot gives the whole title, so README gives .README.
         */
        public String getType() {
            return "." + this.title.substring(this.title.lastIndexOf('.') + 1);
        }

        @Override
        public String toString() {
            return title;
        }

        public void setSelected(boolean selected) {
            this.isSelected = selected;
        }

        public void toggleSelected() {
            this.isSelected = !isSelected;
        }

    }
}
