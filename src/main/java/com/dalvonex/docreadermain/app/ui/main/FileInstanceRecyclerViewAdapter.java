/*
 * Binds file entries to list or grid rows and reacts to taps on them. The column count picks the
 * row layout, and each bind fills the title, type icon, modified date, size and selection tick
 * from a FileInstanceContent.FileInstance. Two lists are kept: mValues is what is shown and
 * clicked, and mValuesOriginal is the baseline that selection taps copy back from; setValues
 * replaces both. In selection purpose a tap toggles the entry's selected flag and notifies a
 * SelectFileActivity host. In default purpose a tap hands the file's folder and name to
 * ActivityFileList.handleFile through the interstitial ad helper.
 */
package com.dalvonex.docreadermain.app.ui.main;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.ads.control.AdHelpMain;
import com.analytics.AnalyticsHelp;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ActivityFileList;
import com.dalvonex.docreadermain.app.Consts;
import com.dalvonex.docreadermain.app.FileInstanceContent;
import com.dalvonex.docreadermain.app.SelectFileActivity;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.Callable;

/**
 * {@link RecyclerView.Adapter} that can display a {@link FileInstanceContent.FileInstance}.
 */
public class FileInstanceRecyclerViewAdapter extends RecyclerView.Adapter<FileInstanceRecyclerViewAdapter.ViewHolder> {

    public static String TAG = FileInstanceRecyclerViewAdapter.class.getName();
    /**
     * The constructor points both lists at the same caller-supplied list object; setValues gives
     * each its own shallow copy, so the entry objects stay shared either way.
     */
    private ArrayList<FileInstanceContent.FileInstance> mValuesOriginal;
    private ArrayList<FileInstanceContent.FileInstance> mValues;
    private Activity mContext;
    private int mColumns;
    public List<FileInstanceContent.FileInstance> selectedFiles = null;
    public static final String PURPOSE_DEFAULT = "default", PURPOSE_SELECTION = "file selection";
    /**
     * Either PURPOSE_DEFAULT or PURPOSE_SELECTION; onClick switches on this string, and any other
     * value makes taps do nothing.
     */
    private String mPurpose = PURPOSE_DEFAULT;
    private boolean mMultiSelect = false;

    public FileInstanceRecyclerViewAdapter(ArrayList<FileInstanceContent.FileInstance> items,
                                           Activity context,
                                           int columns,
                                           String purpose) {
        Log.d(TAG, "intializer");
        mValues = items;
        mValuesOriginal = items;
        mContext = context;
        mColumns = columns;
        mPurpose = purpose;
        selectedFiles =  new ArrayList<>();

    }

    /**
     * This does not notify the view, so callers must follow it with notifyDataSetChanged, as
     * FileListFragment.loadData does.
     */
    public void setValues(ArrayList<FileInstanceContent.FileInstance> items){
        Log.d(TAG, "setValues");
        mValues = new ArrayList<>(items);
        mValuesOriginal = new ArrayList<>(items);
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        View view;
        // One column or fewer uses item_file, exactly two uses item_file_grid, and three or more
        // use item_file_small.
        if (mColumns <= 1)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file, parent, false);
        else if (mColumns <= 2)
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file_grid, parent, false);
        else
            view = LayoutInflater.from(parent.getContext())
                    .inflate(R.layout.item_file_small, parent, false);

        return new ViewHolder(view);
    }

    /**
     * Formats an epoch-millisecond time in the device's default time zone and locale as
     * day/month/year, then the AM/PM marker, then 12-hour time, so a time of 15:05 ends in "PM
     * 03:05" in an English locale; any exception is reported to analytics and the fixed fallback
     * text is returned.
     */
    public static String getDate(long milliSeconds) {
        try {
            // Create a DateFormatter object for displaying date in specified format.
            SimpleDateFormat formatter = new SimpleDateFormat("dd/MM/yyyy a hh:mm");

            // Create a calendar object that will convert the date and time value in milliseconds to date.
            Calendar calendar = Calendar.getInstance();
            calendar.setTimeInMillis(milliSeconds);
            return formatter.format(calendar.getTime());
        } catch (Exception e){
            AnalyticsHelp.getInstance().logException(TAG + " > getDate", e);
            return "unkown";
        }
    }

    @Override
    public void onBindViewHolder(final ViewHolder holder, int position) {
        holder.mItem = mValues.get(position);
        final FileInstanceContent.FileInstance item = mValues.get(position);
        String title = item.title;
        holder.mTitle.setText(title);
        // Only the copy used for matching is lower-cased, so "Report.PDF" picks the PDF icon while
        // the row still shows the original case.
        title = title.toLowerCase();
        Drawable drawable = null;
        if (title.endsWith(".pdf")){
            drawable = mContext.getResources().getDrawable(R.drawable.pdf_96);
        } else if (title.endsWith(".docx") || title.endsWith(".doc")){
            drawable = mContext.getResources().getDrawable(R.drawable.docx_96);
        } else if (title.endsWith(".xls") || title.endsWith(".xlsx")){
            drawable = mContext.getResources().getDrawable(R.drawable.xls_96);
        } else if (title.endsWith(".txt")){
            drawable = mContext.getResources().getDrawable(R.drawable.txt_96);
        } else if (title.endsWith(".html")){
            drawable = mContext.getResources().getDrawable(R.drawable.html_96);
        } else if (title.endsWith(".pptx") || title.endsWith(".ppt")){
            drawable = mContext.getResources().getDrawable(R.drawable.ppt_96);
        }
        // When no extension matches, the icon view keeps the image it already has, which for a
        // reused holder is the one set for its earlier item.
        if (drawable != null)
            holder.mIcon.setImageDrawable(drawable);
        String dateModified = getDate(item.dateModified);
        holder.mDateModified.setText(dateModified);
        // Both branches set the tick because holders are reused; GONE also removes the space the
        // checkbox would take.
        if (item.isSelected){
            holder.mSelected.setChecked(true);
            holder.mSelected.setVisibility(View.VISIBLE);
        } else {
            holder.mSelected.setChecked(false);
            holder.mSelected.setVisibility(View.GONE);

        }
        // Sizes use decimal units: 512000 bytes shows "512.00 KB", while 800000 bytes is 800 KB,
        // past the 700 threshold, so it shows round(0.8) = "1 MB", and 5000000 bytes shows "5 MB".
        double sizeInKB = item.size / 1000.0;
        if (sizeInKB < 700){
            holder.mSize.setText(String.format("%.2f", sizeInKB) + " KB");
        } else {
            holder.mSize.setText(Math.round(sizeInKB / 1000) + " MB");
        }
    }

    @Override
    public int getItemCount() {
        // A null list counts as empty rather than failing.
        if (mValues != null){
            return mValues.size();
        }
        return 0;
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        public final View mView;
        public final TextView mTitle;
        public final TextView mDateModified;
        public final TextView mSize;
        public FileInstanceContent.FileInstance mItem;
        public ImageView mIcon;
        public  CheckBox mSelected;

        public ViewHolder(View view) {
            super(view);
            mView = view;
            mTitle = view.findViewById(R.id.item_title);
            mDateModified =
                    view.findViewById(R.id.date_modified);
            mSize = view.findViewById(R.id.item_size);
            mIcon = view.findViewById(R.id.icon);
            mSelected = view.findViewById(R.id.selected);
            // The whole row is the tap target, handled by onClick below.
            view.setOnClickListener(this);
        }

        @Override
        public String toString() {
            return super.toString() + " '" + mTitle.getText() + "'";
        }

        @Override
        public void onClick(View view) {
            // The layout position indexes mValues directly, so it must match the list the adapter
            // is currently showing.
            final int pos = getLayoutPosition();
            Log.d(TAG, "onClick pos = " + pos);
            switch (mPurpose){
                case PURPOSE_SELECTION:
                    // Outside multi-select mode, mValues is rebuilt as a fresh shallow copy of the
                    // baseline before the toggle; because the entry objects are shared, the
                    // toggled flag is seen through both lists.
                    if (!mMultiSelect) {
                        mValues = new ArrayList<>();
                        mValues.addAll(mValuesOriginal);
                    }
                    mValues.get(pos).toggleSelected();
                    // A full rebind makes every row's tick reflect the new flags.
                    notifyDataSetChanged();
                    if (mContext instanceof SelectFileActivity)
                        ((SelectFileActivity)mContext).onFileSelectEvent();
                    break;
                case PURPOSE_DEFAULT:
                    final String path = mValues.get(pos).path;
                    final String title = mValues.get(pos).title;
                    Log.d(Consts.TAG_INTENT_FILE_OPEN_NATIVE, "path = " + path);
                    // The open step is wrapped in a Callable and passed to the ad helper with a
                    // placement label, so that helper decides when the file opens.
                    AdHelpMain.getInstance().showInterstitial(new Callable<Void>() {
                        @Override
                        public Void call() throws Exception {
                            // Removing the title from the path leaves the containing folder; for
                            // example, "/docs/a.pdf" with title "a.pdf" gives "/docs/", and
                            // replace removes every occurrence of the title text.
                            ActivityFileList.handleFile(mContext, path.replace(title, ""), title);
                            return null;
                        }
                    }, true, "fileinstancerecyclerview");
                    break;
            }

        }
    }

    /**
     * Returns the live list rather than a copy, so a caller's changes show up in the adapter.
     */
    public List<FileInstanceContent.FileInstance> getValues() {
        return mValues;
    }
}
