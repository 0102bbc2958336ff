package com.dalvonex.docreadermain.formats.pdf;

import androidx.appcompat.app.AppCompatActivity;

public class PDFViewActivity extends AppCompatActivity {
}
