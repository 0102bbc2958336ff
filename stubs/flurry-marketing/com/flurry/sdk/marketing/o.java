/*
 * Stand-in for part of the Flurry marketing (push) module (com.flurry.sdk.marketing): reads an
 * optional JSON config file from the app's assets.
 */
package com.flurry.sdk.marketing;

import android.content.Context;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

public final class o {

    private o() {
    }

    /** The asset's JSON object; null when the asset is missing. Malformed JSON throws. */
    public static JSONObject a(String fileName, Context context) throws JSONException {
        String text;
        try {
            InputStream in = context.getAssets().open(fileName);
            try {
                ByteArrayOutputStream out = new ByteArrayOutputStream();
                byte[] buffer = new byte[4096];
                int read;
                while ((read = in.read(buffer)) != -1) out.write(buffer, 0, read);
                text = new String(out.toByteArray(), StandardCharsets.UTF_8);
            } finally {
                in.close();
            }
        } catch (IOException e) {
            return null;
        }
        return new JSONObject(text);
    }
}
