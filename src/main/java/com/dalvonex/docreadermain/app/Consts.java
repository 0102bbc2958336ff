/*
 * Shared constants: lowercase dotted extensions that lowercased file names are matched against
 * with endsWith, intent actions, request codes, log tags and intent extra keys.
 */
package com.dalvonex.docreadermain.app;

import java.util.Arrays;
import java.util.List;

public class Consts {

    public static final String EXT_XLS = ".xls";
    public static final String EXT_XLSX = ".xlsx";
    public static final String EXT_PPT = ".ppt";
    public static final String EXT_PPTX = ".pptx";
    public static final String EXT_TXT = ".txt";
    public static final String EXT_DOC = ".doc";
    public static final String EXT_DOCX = ".docx";
    public static final String EXT_PDF = ".pdf";
    public static final String EXT_DOT = ".dot";
    public static final String EXT_DOTX = ".dotx";
    public static final String EXT_EPUB = ".epub";
    /**
     * Unlike the extensions, this has no dot. It is a type value meaning every file, and
     * ActivityFileList handles it in the same branch as unknown types.
     */
    public static final String EXT_ALL = "all";
    public static final String EXT_HTML = ".html";
    /**
     * Arrays.asList gives a fixed-size list: set works, but add or remove throws
     * UnsupportedOperationException. It holds eight extensions and leaves out .txt, .dot, .dotx
     * and .epub.
     */
    public static final List<String> EXT_ARR = Arrays.asList(EXT_PDF, EXT_DOC, EXT_DOCX, EXT_XLS, EXT_XLSX, EXT_PPT, EXT_PPTX, EXT_HTML);

    public static final int INTENT_FILE_SELECTION_REQUESTED = 1000;
    public static final int INTENT_FILE_SELECTED = 1001;
    public static final String ACTION_SHOW_HOME = "show_home";
    public static final String ACTION_OPEN_FILE = "open_file";
    public static final String ACTION_SHOW_RECENTS = "show_recents";
    public static final String ACTION_SHOW_FILES = "show_files";

    public static String TAG_INTENT_FILE_OPEN = "intent_based_file_open";
    public static String TAG_INTENT_FILE_OPEN_NATIVE = "intent_based_file_open_native";

    //keys
    public static String KEY_VIEW_FILE_PATH = "view_file_path";
    public static String KEY_ORIGINAL_FILE_PATH = "original_file_path";
    public static String KEY_SELECTED_FILES = "selected_files";
    public static String KEY_BUNDLE = "bundle";
    public static String KEY_FORMAT = "format";
    public static String KEY_ALLOW_MULTI_SELECTION = "allow_multiselect";
}
