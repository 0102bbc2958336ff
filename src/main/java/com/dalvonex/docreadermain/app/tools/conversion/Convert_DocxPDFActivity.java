package com.dalvonex.docreadermain.app.tools.conversion;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.arasthel.asyncjob.AsyncJob;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.SelectFileActivity;
import com.shuhart.stepview.StepView;
import com.utils.UtilsApp;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * Three-step flow: pick one DOCX (or PDF), have the conversion service convert it, download the
 * result into Documents/Conversion Output, then offer a preview.
 */
public class Convert_DocxPDFActivity extends AppCompatActivity {
    public static final String KEY_TOOL_TYPE = "tool_type";

    public static String TAG = "Convert_DocxPDFActivity";
    StepView stepView;
    boolean toPDF;
    String final_file_path = null;
    String final_file_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_convert_docx_pdf);
        toPDF = "docx_to_pdf".equals(getIntent().getStringExtra(KEY_TOOL_TYPE));

        stepView = findViewById(R.id.step_view);
        stepView.getState()
                .animationType(2)
                .steps(new ArrayList<String>() {{
                    add("Select file");
                    add("Convert (Auto)");
                    add("Done");
                }})
                .stepsNumber(3)
                .animationDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .commit();

        findViewById(R.id.select_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFiles();
            }
        });
        selectFiles();
    }

    void selectFiles() {
        Intent intent = new Intent(Convert_DocxPDFActivity.this, SelectFileActivity.class);
        intent.putExtra(Consts.KEY_FORMAT, toPDF ? ".docx" : ".pdf");
        startActivityForResult(intent, Consts.INTENT_FILE_SELECTION_REQUESTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        Log.d(TAG, "onActivityResult");
        if (resultCode == Consts.INTENT_FILE_SELECTED) {
            List<FileInstanceContent.FileInstance> items = (List<FileInstanceContent.FileInstance>) data.getSerializableExtra(Consts.KEY_SELECTED_FILES);
            convert(new File(items.get(0).path));
        }
    }

    private void convert(final File source) {
        stepView.go(1, true);
        findViewById(R.id.step_1).setVisibility(View.GONE);
        findViewById(R.id.step_2).setVisibility(View.VISIBLE);

        File outputDir = new File(getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "Conversion Output");
        if (!outputDir.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }
        final String ext = toPDF ? ".pdf" : ".docx";
        final_file_path = outputDir.getAbsolutePath() + File.separator;
        final_file_name = source.getName().replace(UtilsApp.getFileExt(source.getName()), "") + ext;
        // DownloadFileFromURL reports a failure like a success: only a new file tells them apart.
        new File(final_file_path + final_file_name).delete();

        new AsyncJob.AsyncJobBuilder<String>()
                .doInBackground(new AsyncJob.AsyncAction<String>() {
                    @Override
                    public String doAsync() {
                        return upload(source, getString(R.string.conversion_server_url) + "convert?to=" + ext.substring(1));
                    }
                })
                .doWhenFinished(new AsyncJob.AsyncResultAction<String>() {
                    @Override
                    public void onResult(String resultUrl) {
                        if (resultUrl == null) {
                            showError("Conversion failed: the file could not be uploaded");
                            return;
                        }
                        new DownloadFileFromURL(new Callable() {
                            @Override
                            public Object call() {
                                if (new File(final_file_path + final_file_name).exists()) {
                                    showOutput();
                                } else {
                                    showError("Conversion failed: the result could not be downloaded");
                                }
                                return null;
                            }
                        }).execute(resultUrl, final_file_name, final_file_path);
                    }
                }).create().start();
    }

    /** POSTs the file's bytes and returns the URL the service answers with, or null. */
    String upload(File source, String serviceUrl) {
        try {
            HttpURLConnection connection = (HttpURLConnection) new URL(serviceUrl).openConnection();
            connection.setRequestMethod("POST");
            connection.setDoOutput(true);
            InputStream input = new FileInputStream(source);
            OutputStream output = connection.getOutputStream();
            byte[] data = new byte[8192];
            int count;
            while ((count = input.read(data)) != -1) {
                output.write(data, 0, count);
            }
            input.close();
            output.close();
            if (connection.getResponseCode() != HttpURLConnection.HTTP_OK) {
                Log.e(TAG, "upload answered " + connection.getResponseCode());
                return null;
            }
            BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream()));
            String resultUrl = reader.readLine();
            reader.close();
            return resultUrl;
        } catch (Exception e) {
            Log.e(TAG, "upload failed: " + e);
            return null;
        }
    }

    void showError(String message) {
        Log.d(TAG, "showError: " + message);
        stepView.go(0, true);
        ((TextView) findViewById(R.id.step_1_text)).setText(message);
        findViewById(R.id.step_2).setVisibility(View.GONE);
        findViewById(R.id.step_1).setVisibility(View.VISIBLE);
    }

    void showOutput() {
        Log.d(TAG, "showOutput, final_file_name = " + final_file_name);
        stepView.go(2, true);
        stepView.done(true);
        ImageView output_icon = findViewById(R.id.output_icon);
        if (!toPDF) {
            output_icon.setImageDrawable(getResources().getDrawable(R.drawable.docx_96));
        }
        ((TextView) findViewById(R.id.output_name)).setText(final_file_name);

        findViewById(R.id.step_2).setVisibility(View.GONE);
        findViewById(R.id.step_3).setVisibility(View.VISIBLE);

        findViewById(R.id.output_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityFileList.handleFile(Convert_DocxPDFActivity.this, final_file_path, final_file_name);
            }
        });

        findViewById(R.id.finish).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });
    }
}
