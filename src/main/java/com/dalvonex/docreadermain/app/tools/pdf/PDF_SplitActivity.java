/*
 * Splits each picked PDF into one file per page and lists the results. onCreate sets up a
 * three-step StepView and opens the picker, and onActivityResult calls splitPDF once for every
 * chosen file. splitPDF loads, splits and saves the pages in an AsyncJob background job,
 * collecting a FileInstance for each saved page. It then posts to the main looper, which appends
 * them to filesAfterSplit and calls showOutput. filesAfterSplit is changed only on the main thread
 * and keeps growing across selections for as long as the activity lives.
 */
package com.dalvonex.docreadermain.app.tools.pdf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;
import android.view.View;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arasthel.asyncjob.AsyncJob;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.SelectFileActivity;
import com.dalvonex.docreadermain.app.ui.main.FileInstanceRecyclerViewAdapter;
import com.shuhart.stepview.StepView;
import com.tom_roush.pdfbox.multipdf.Splitter;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.utils.UtilsApp;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

public class PDF_SplitActivity extends AppCompatActivity {

    public static String TAG = "PDF_SplitActivity";
    StepView stepView;

    FileInstanceRecyclerViewAdapter fileInstanceRecyclerViewAdapter;

    /**
     * With two columns showOutput uses a grid, and a value of 1 or less switches it to a
     * single-column list.
     */
    int mColumnCount = 2;

    /**
     * This holds every page file produced while the activity lives, across all splits, and
     * showOutput hands it to the adapter.
     */
    public ArrayList<FileInstanceContent.FileInstance> filesAfterSplit;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_split);

        stepView = findViewById(R.id.step_view);
        stepView.getState()
                .animationType(2)
                .steps(new ArrayList<String>() {{
                    add("Select files");
                    add("Split (Auto)");
                    add("Done");
                }})
                .stepsNumber(3)
                .animationDuration(getResources().getInteger(android.R.integer.config_shortAnimTime))
                .commit();

        stepView.go(0, true);

        filesAfterSplit = new ArrayList<>();

        findViewById(R.id.select_files).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                selectFiles();
            }
        });


        selectFiles();

    }

    private void selectFiles(){
        Intent intent = new Intent(PDF_SplitActivity.this, SelectFileActivity.class);
        intent.putExtra(Consts.KEY_FORMAT,".pdf");
        startActivityForResult(intent, Consts.INTENT_FILE_SELECTION_REQUESTED);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        Log.d(TAG,"onActivityResult");
        if(resultCode == Consts.INTENT_FILE_SELECTED){
            Log.d(TAG,"file selected");
            List<FileInstanceContent.FileInstance> items = (List<FileInstanceContent.FileInstance>) data.getSerializableExtra(Consts.KEY_SELECTED_FILES);

            // Each file starts its own background job, so with several files the jobs may run at
            // the same time. showOutput then runs once for each finished file, and each time it
            // rebuilds the list with all pages produced so far.
            for(FileInstanceContent.FileInstance item: items){
                Log.d(TAG,"file selected = "+ item.title+" ,path = " +item.path);
                splitPDF(item.path);
            }

        }

    }


    void splitPDF(String path){
        stepView.go(1, true);
        Log.d(TAG,"splitPDF, path ="+ path);
        findViewById(R.id.step_1).setVisibility(View.GONE);
        findViewById(R.id.step_2).setVisibility(View.VISIBLE);

        // The pages are loaded, split and saved off the main thread.
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                File file = null;
                try {
                    file = new File(path);
                    PDDocument document = PDDocument.load(file);
                    //Splitting the pages of the PDF document
                    Splitter splitter = new Splitter();
                    // With default settings, Splitter returns one document per page, in page
                    // order.
                    List<PDDocument> Pages = splitter.split(document);
                    //Creating an iterator
                    Iterator< PDDocument> iterator = Pages.listIterator();

                    File outputDir = new File(PDF_SplitActivity.this.getExternalFilesDir(Environment.DIRECTORY_DOCUMENTS), "PDF Split Output");
                    if (!outputDir.mkdirs()) {
                        Log.e(TAG, "Directory not created");
                    }
                    String save_path = outputDir.getAbsolutePath()+File.separator;
                    String file_name = file.getName();
                    final List<FileInstanceContent.FileInstance> splitFiles = new ArrayList<>();
                    //Saving each page as an individual document
                    int i = 1;
                    // Pages are numbered from 1, so a three-page source gives names ending in
                    // _1.pdf, _2.pdf and _3.pdf. Each name starts with the source name minus the
                    // text getFileExt returns for it.
                    while( iterator.hasNext()){
                        String title_name =file_name.replace(UtilsApp.getFileExt(file_name),"")+"_"+i+".pdf";
                        String this_save_path = save_path + title_name;
                        Log.d(TAG,"save path = "+this_save_path);
                        PDDocument pd = iterator.next();
                        pd.save(this_save_path);
                        // Each page document is closed right after it is saved, while the source
                        // document is closed only after the loop ends.
                        pd.close();
                        File this_file = new File(this_save_path);
                        // Size in bytes, as every FileInstance holds it; the list shows it in KB.
                        long size = this_file.length();
                        // save_path is the folder, ending in the separator, and title_name is the
                        // file name, kept apart because the FileInstance takes them as two values.
                        FileInstanceContent.FileInstance currentFile = new FileInstanceContent.FileInstance(title_name, save_path, size, this_file.lastModified());
                        splitFiles.add(currentFile);
                        i++;
                    }

                    document.close();

                    // splitFiles is built on the background thread and is only handed to the main
                    // thread here, so filesAfterSplit and the views are touched only on the main
                    // looper.
                    Handler handler = new Handler(Looper.getMainLooper());
                    // Results are added and shown 2000 ms later, posted to the main looper.
                    handler.postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            filesAfterSplit.addAll(splitFiles);
                            showOutput();
                        }
                    }, 2000);


                } catch (IOException e) {
                    // On failure nothing is posted, so showOutput is not called for this file and
                    // the screen stays on step_2.
                    Log.e(TAG,"split failed: " + e);
                    e.printStackTrace();
                }
            }
        });



    }

    void showOutput(){
        stepView.go(2, true);
        stepView.done(true);
        findViewById(R.id.step_2).setVisibility(View.GONE);
        findViewById(R.id.step_3).setVisibility(View.VISIBLE);
        // The action button ends the activity, and its listener is set again on each call to
        // showOutput.
        findViewById(R.id.step_3_action).setVisibility(View.VISIBLE);
        findViewById(R.id.step_3_action).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                PDF_SplitActivity.this.finish();
            }
        });
        Log.d(TAG,"showOutput, final count = "+ filesAfterSplit.size());

        RecyclerView recyclerView_now_showing = findViewById(R.id.list_files);
        if (mColumnCount <= 1) {
            recyclerView_now_showing.setLayoutManager(new LinearLayoutManager(getApplicationContext()));
        } else {
            recyclerView_now_showing.setLayoutManager(new GridLayoutManager(getApplicationContext(), mColumnCount));
        }
        // A new adapter is created on each call. It starts with FileInstanceContent.ITEMS, and is
        // then given filesAfterSplit through setValues before being told to redraw.
        fileInstanceRecyclerViewAdapter=
                new FileInstanceRecyclerViewAdapter(FileInstanceContent.ITEMS, PDF_SplitActivity.this, mColumnCount,"default");
        recyclerView_now_showing.setAdapter(fileInstanceRecyclerViewAdapter);



        fileInstanceRecyclerViewAdapter.setValues(filesAfterSplit);
        fileInstanceRecyclerViewAdapter.notifyDataSetChanged();
    }

}
