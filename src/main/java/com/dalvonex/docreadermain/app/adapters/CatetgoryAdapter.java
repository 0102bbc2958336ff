/*
 * Feeds a list of CategoryItem rows to an Android list view, with each row showing an icon, a name
 * and a count in parentheses. A tap first goes through the shared ad helper's interstitial, and
 * the Callable given to it opens ActivityFileList for the row's type. setData swaps the backing
 * list reference without notifying observers, and getCount and getView read that list on each
 * call.
 */
package com.dalvonex.docreadermain.app.adapters;

import android.content.Context;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.ads.control.AdHelpMain;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.ActivityFileList;

import java.util.ArrayList;
import java.util.concurrent.Callable;

public class CatetgoryAdapter extends BaseAdapter {

    public ArrayList<CategoryItem> categoryItems = new ArrayList<>();
    Context context;
    /**
     * Built once from the constructor's context and used to inflate every row.
     */
    LayoutInflater inflter;

    public CatetgoryAdapter(Context context) {
        this.context = context;
        inflter = (LayoutInflater.from(context));
    }


    @Override
    public int getCount() {
        return this.categoryItems.size();
    }

    @Override
    public Object getItem(int i) {
        return null;
    }

    @Override
    public long getItemId(int i) {
        return 0;
    }

    @Override
    public View getView(int i, View view, ViewGroup viewGroup) {
        // The row is inflated from item_category_layout on each call, and the passed-in view
        // argument is overwritten.
        view = inflter.inflate(R.layout.item_category_layout, null);
        ImageView icon = view.findViewById(R.id.cat_icon);
        TextView name = view.findViewById(R.id.cat_name);
        TextView size = view.findViewById(R.id.cat_count);

        CategoryItem categoryItem = categoryItems.get(i);
        name.setText(categoryItem.name);
        icon.setImageDrawable(categoryItem.icon);
        // Wraps the count in parentheses, so a size of 12 displays as "(12)".
        size.setText("(" + categoryItem.size + ")");


        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // Navigation is wrapped in a Callable so the ad helper decides when to run it. The
                // true flag and the "categoryadapter" tag are handed over unchanged.
                AdHelpMain.getInstance().showInterstitial(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {
                        Intent intent = new Intent(context, ActivityFileList.class);
                        intent.setAction("show_files");
                        // Sends the category's type string to ActivityFileList under the
                        // "show_files" action.
                        intent.putExtra("type", categoryItem.type);
                        // Starting an activity from a context that may not be an Activity requires
                        // FLAG_ACTIVITY_NEW_TASK.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return null;
                    }
                }, true, "categoryadapter");

            }
        });

        return view;
    }

    /**
     * Keeps the caller's list by reference, so later changes to that list show up in getCount and
     * getView.
     */
    public void setData(ArrayList<CategoryItem> categoryItems) {
        this.categoryItems = categoryItems;
    }
}
