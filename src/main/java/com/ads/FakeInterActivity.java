package com.ads;

import androidx.appcompat.app.AppCompatActivity;

public class FakeInterActivity extends AppCompatActivity {
}
