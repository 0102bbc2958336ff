/*
 * Holds one folder entry: its display title, path, file count and last-modified time, with
 * toString returning the title.
 */
package com.dalvonex.docreadermain.app.adapters;

public class FolderInstance {

    public String title;
    public String path;
    public int count;
    public long dateModified;


    public FolderInstance(String title, String path, int count, long dateModified) {
        this.title = title;
        this.path = path;
        this.count = count;
        this.dateModified = dateModified;
    }


    /**
     * Returns a dot followed by the text after the first dot, so "notes.pdf" splits into
     * ["notes","pdf"] and yields ".pdf". The title must contain a dot.
     */
    public String getType() {
        return "." + title.split("\\.")[1];
    }

    @Override
    public String toString() {
        return this.title;
    }

}
