/*
 * Binds FolderInstance rows to a list view, showing a fixed folder icon, the folder's title and
 * its file count. A tap goes through the shared ad helper's interstitial, and the Callable it
 * receives starts ActivityFileList with the folder's path. setData swaps the backing list
 * reference, and getCount and getView read from that list on each call.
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

public class FoldersAdapter extends BaseAdapter {

    public ArrayList<FolderInstance> folderItems = new ArrayList<>();
    Context context;
    LayoutInflater inflter;

    public FoldersAdapter(Context context) {
        this.context = context;
        inflter = (LayoutInflater.from(context));
    }


    @Override
    public int getCount() {
        return this.folderItems.size();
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
        // Each call inflates a new row from item_folder_layout and binds it from
        // folderItems.get(i).
        view = inflter.inflate(R.layout.item_folder_layout, null);
        ImageView icon = view.findViewById(R.id.folder_icon);
        TextView name = view.findViewById(R.id.folder_name);
        TextView size = view.findViewById(R.id.file_count);

        FolderInstance folderInstance = folderItems.get(i);
        name.setText(folderInstance.title);
        // Every entry uses the same folder_96 drawable, so the icon does not depend on the folder.
        icon.setImageDrawable(context.getResources().getDrawable(R.drawable.folder_96));
        // Shows the count in parentheses, so a count of 5 gives "(5)".
        size.setText("(" + folderInstance.count + ")");

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                // The ad helper receives the navigation as a Callable along with the true flag and
                // the "foldersadapter" tag.
                AdHelpMain.getInstance().showInterstitial(new Callable<Void>() {
                    @Override
                    public Void call() throws Exception {


                        Intent intent = new Intent(context, ActivityFileList.class);
                        intent.setAction("show_files");
                        // Uses the "folder" extra instead of "type", so the same "show_files"
                        // action opens the list for a path rather than for a category.
                        intent.putExtra("folder", folderInstance.path);
                        // Needed because the stored context may not be an Activity.
                        intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(intent);
                        return null;
                    }
                }, true, "foldersadapter");


            }
        });

        return view;
    }

    public void setData(ArrayList<FolderInstance> folderItems) {
        this.folderItems = folderItems;
    }

}
