package com.dalvonex.docreadermain.formats.html;

import androidx.appcompat.app.AppCompatActivity;

public class HTMLViewActivity extends AppCompatActivity {
}
