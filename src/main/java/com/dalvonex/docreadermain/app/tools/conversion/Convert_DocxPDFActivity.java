package com.dalvonex.docreadermain.app.tools.conversion;

import androidx.appcompat.app.AppCompatActivity;

public class Convert_DocxPDFActivity extends AppCompatActivity {
    public static final String KEY_TOOL_TYPE = "tool_type";
}
