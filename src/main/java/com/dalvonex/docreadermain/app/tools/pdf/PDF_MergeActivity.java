/*
 * Merges the PDFs the user picks into one file and shows the result. onCreate sets up a three-step
 * StepView and opens the picker at once, and the picker's answer reaches onActivityResult, which
 * passes the chosen files to mergePDF. mergePDF adds each file as a PDFBox merge source, builds
 * the output name from the sources' names, merges on the main thread with all data kept in memory,
 * and then calls showOutput. The fields final_file_path and final_file_name are set in mergePDF
 * and read by showOutput and its preview button.
 */
package com.dalvonex.docreadermain.app.tools.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.util.Log;
import android.view.View;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.SelectFileActivity;
import com.shuhart.stepview.StepView;
import com.tom_roush.pdfbox.io.MemoryUsageSetting;
import com.tom_roush.pdfbox.multipdf.PDFMergerUtility;
import com.utils.UtilsApp;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

public class PDF_MergeActivity extends AppCompatActivity {

    public static String TAG = "PDF_MergeActivity";
    StepView stepView;
    /**
     * These hold the output folder, ending in the separator, and the output file name. mergePDF
     * fills them, and the preview click later reads them and passes them to handleFile as two
     * separate values.
     */
    String final_file_path = null;
    String final_file_name = null;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_merge);

        stepView = findViewById(R.id.step_view);
        stepView.getState()
                .animationType(2)
                .steps(new ArrayList<String>() {{
                    add("Select files");
                    add("Merge (Auto)");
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
        // The picker opens as soon as the screen is created, and the select_files button opens it
        // again.
        selectFiles();




    }


    void selectFiles(){
        Intent intent = new Intent(PDF_MergeActivity.this, SelectFileActivity.class);
        intent.putExtra(Consts.KEY_FORMAT,".pdf");
        startActivityForResult(intent, Consts.INTENT_FILE_SELECTION_REQUESTED);
    }


    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG,"onActivityResult");
        // The picker reports a selection with INTENT_FILE_SELECTED. The request code is not
        // checked.
        if(resultCode == Consts.INTENT_FILE_SELECTED){
            Log.d(TAG,"file selected");
            List<FileInstanceContent.FileInstance> items = (List<FileInstanceContent.FileInstance>) data.getSerializableExtra(Consts.KEY_SELECTED_FILES);
            mergePDF(items);
        }
    }

    private void mergePDF(List<FileInstanceContent.FileInstance> items) {
        PDFMergerUtility merger = new PDFMergerUtility();

        findViewById(R.id.step_1).setVisibility(View.GONE);
        findViewById(R.id.step_2).setVisibility(View.VISIBLE);

        // Output goes to a "PDF Merge Output" folder in the app's external Documents directory.
        // mkdirs also returns false when the folder already exists, so this log line alone does
        // not stop the merge.
        File outputDir = new File(PDF_MergeActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDF Merge Output");
        if (!outputDir.mkdirs()) {
            Log.e(TAG, "Directory not created");
        }


        // For each source that was added, its name minus the text UtilsApp.getFileExt returns for
        // it is appended here in selection order, with no separator. String.replace removes every
        // occurrence of that text, not just the last. With no items the name stays empty and the
        // output file is named .pdf.
        String final_name ="";

        for(FileInstanceContent.FileInstance item: items){
            Log.d(TAG,"adding soruce");
            try {
                File currentFile = new File(item.path);
                String current_name = currentFile.getName();
                // If this throws, the file is left out of the merge and out of final_name.
                merger.addSource(currentFile);

                current_name = current_name.replace(UtilsApp.getFileExt(current_name),"");
                final_name = (final_name + current_name);

            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
        }


        final_file_path = outputDir.getAbsolutePath()+File.separator;
        final_file_name = final_name+".pdf";
        final_name = final_file_path+final_file_name;

        Log.d(TAG,"final_path = "+ final_name);
        merger.setDestinationFileName(final_name);
        try {
            // This merges all sources into final_name, holding every buffer in main memory with no
            // scratch file. On IOException showOutput is skipped, so the screen stays on step_2.
            merger.mergeDocuments(MemoryUsageSetting.setupMainMemoryOnly());
            showOutput();

        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    void showOutput(){
        Log.d(TAG,"showOutput");
        Log.d(TAG,"final_file_path = "+final_file_path+", final_file_name = "+final_file_name);
        // Index 2 is the third step, Done, and done(true) marks it as finished.
        stepView.go(2, true);
        stepView.done(true);
        TextView output_name = findViewById(R.id.output_name);
        output_name.setText(final_file_name);

        findViewById(R.id.step_2).setVisibility(View.GONE);
        findViewById(R.id.step_3).setVisibility(View.VISIBLE);

        findViewById(R.id.output_preview).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The fields are read when the button is clicked, so they hold the values set by
                // the most recent mergePDF.
                ActivityFileList.handleFile(PDF_MergeActivity.this,final_file_path , final_file_name);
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
