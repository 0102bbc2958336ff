package com.dalvonex.docreadermain.formats.pdf;

import android.graphics.Bitmap;
import android.os.Bundle;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.ViewGroup;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.arasthel.asyncjob.AsyncJob;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.Consts;
import com.tom_roush.pdfbox.pdmodel.PDDocument;
import com.tom_roush.pdfbox.pdmodel.common.PDRectangle;
import com.tom_roush.pdfbox.rendering.PDFRenderer;
import com.wellenor.commons.CommonUtils;

import es.dmoral.toasty.Toasty;

import java.io.File;

/**
 * Shows every page of the PDF in Consts.KEY_VIEW_FILE_PATH as an image, rendered by pdfbox-android
 * off the main thread when its row comes into view; Share sends Consts.KEY_ORIGINAL_FILE_PATH.
 */
public class PDFViewActivity extends AppCompatActivity {
    public static String TAG = PDFViewActivity.class.getSimpleName();
    PDDocument document;
    PDFRenderer renderer;
    // height / width of each page
    float[] ratios;
    int width;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_pdf_view);
        final String path = getIntent().getStringExtra(Consts.KEY_VIEW_FILE_PATH);
        setTitle(new File(path).getName());
        width = getResources().getDisplayMetrics().widthPixels;
        final RecyclerView pages = findViewById(R.id.pdf_pages);
        pages.setLayoutManager(new LinearLayoutManager(this));
        AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
            @Override
            public void doOnBackground() {
                try {
                    PDDocument doc = PDDocument.load(new File(path));
                    ratios = new float[doc.getNumberOfPages()];
                    for (int i = 0; i < ratios.length; i++) {
                        PDRectangle box = doc.getPage(i).getCropBox();
                        ratios[i] = box.getHeight() / box.getWidth();
                    }
                    renderer = new PDFRenderer(doc);
                    document = doc;
                } catch (Exception e) {
                    Log.e(TAG, "cannot open " + path, e);
                }
                AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                    @Override
                    public void doInUIThread() {
                        if (document == null) {
                            Toasty.error(PDFViewActivity.this, "Cannot open this PDF").show();
                        } else {
                            pages.setAdapter(new PageAdapter());
                        }
                    }
                });
            }
        });
    }

    class PageAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public int getItemCount() {
            return ratios.length;
        }

        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            ImageView image = new ImageView(parent.getContext());
            image.setAdjustViewBounds(true);
            image.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(image) {};
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
            final ImageView image = (ImageView) holder.itemView;
            image.setImageDrawable(null);
            image.setMinimumHeight((int) (width * ratios[position]));
            image.setTag(position);
            AsyncJob.doInBackground(new AsyncJob.OnBackgroundJob() {
                @Override
                public void doOnBackground() {
                    final Bitmap page;
                    try {
                        // one page at a time: PDDocument is not thread-safe
                        synchronized (renderer) {
                            if (!image.getTag().equals(position)) return;
                            page = renderer.renderImage(position, width / document.getPage(position).getCropBox().getWidth());
                        }
                    } catch (Exception e) {
                        Log.e(TAG, "cannot render page " + position, e);
                        return;
                    }
                    AsyncJob.doOnMainThread(new AsyncJob.OnMainThreadJob() {
                        @Override
                        public void doInUIThread() {
                            if (image.getTag().equals(position)) {
                                image.setMinimumHeight(0);
                                image.setImageBitmap(page);
                            }
                        }
                    });
                }
            });
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.menu_viewer, menu);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.action_share) {
            CommonUtils.shareFile(this, getIntent().getStringExtra(Consts.KEY_ORIGINAL_FILE_PATH));
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    protected void onDestroy() {
        if (document != null) {
            synchronized (renderer) {
                try {
                    document.close();
                } catch (Exception e) {
                    Log.e(TAG, "close", e);
                }
            }
        }
        super.onDestroy();
    }
}
