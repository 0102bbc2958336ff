/*
 * Lists the app's document tools and gates them on premium status. getView maps each ToolInstance
 * name to a label and an icon, and the click handler maps the same name to a target screen, so
 * both switch statements must list the same keys. Premium users go straight to the split, merge or
 * conversion screen. The two conversion entries share one activity and are told apart by an extra.
 * Other users see a dialog whose positive button opens the billing helper's feature explainer. An
 * unknown name gets the folder icon, no label text and no action on tap.
 */
package com.dalvonex.docreadermain.app.adapters;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.billing.BillingHelp;
import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.tools.conversion.Convert_DocxPDFActivity;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_MergeActivity;
import com.dalvonex.docreadermain.app.tools.pdf.PDF_SplitActivity;

import java.util.ArrayList;

public class ToolsAdapter extends BaseAdapter {

    public ArrayList<ToolInstance> toolInstances = new ArrayList<>();
    /**
     * Kept as an Activity rather than a plain Context because it both starts activities and hosts
     * AlertDialogs, which need an Activity window.
     */
    Activity context;
    LayoutInflater inflter;

    public ToolsAdapter(Activity context) {
        this.context = context;
        // The inflater comes from the application context, while dialogs and intents use the
        // Activity itself.
        this.inflter = LayoutInflater.from(context.getApplicationContext());
    }


    @Override
    public int getCount() {
        return this.toolInstances.size();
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
        view = inflter.inflate(R.layout.item_tool_layout, null);
        ImageView icon = view.findViewById(R.id.tool_icon);
        TextView name = view.findViewById(R.id.tool_name);

        ToolInstance toolInstance = toolInstances.get(i);
        // Names are matched as exact strings. An unmatched name leaves the label as the layout
        // defines it and shows folder_96.
        switch (toolInstance.name) {
            case "pdf_split":
                name.setText("Split PDF");
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.split_96));
                break;
            case "pdf_merge":
                name.setText("Merge PDF");
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.merge_96));
                break;
            case "pdf_to_docx":
                name.setText("PDF to DOCX");
                // pdf_to_docx and docx_to_pdf reuse the split_96 icon.
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.split_96));
                break;
            case "docx_to_pdf":
                name.setText("DOCX to PDF");
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.split_96));
                break;
            default:
                icon.setImageDrawable(context.getResources().getDrawable(R.drawable.folder_96));
                break;
        }

        view.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {

                // Premium status is checked at tap time rather than when the row is built, so a
                // change in status applies to rows already on screen.
                if (BillingHelp.getInstance().isPremium()) {
                    Intent intent = null;
                    // intent stays null for an unknown name, so the tap starts nothing.
                    switch (toolInstance.name) {
                        case "pdf_split":
                            intent = new Intent(context, PDF_SplitActivity.class);
                            break;
                        case "pdf_merge":
                            intent = new Intent(context, PDF_MergeActivity.class);
                            break;
                        case "pdf_to_docx":
                            intent= new Intent(context, Convert_DocxPDFActivity.class);
                            // Both conversion tools open Convert_DocxPDFActivity, and the
                            // KEY_TOOL_TYPE extra carries the direction, for example
                            // "pdf_to_docx".
                            intent.putExtra(Convert_DocxPDFActivity.KEY_TOOL_TYPE,"pdf_to_docx");
                            break;
                        case "docx_to_pdf":
                            intent= new Intent(context, Convert_DocxPDFActivity.class);
                            intent.putExtra(Convert_DocxPDFActivity.KEY_TOOL_TYPE,"docx_to_pdf");
                            break;
                        default:
                            break;
                    }

                    if (intent != null) {
                        // No NEW_TASK flag is set here because context is an Activity.
                        context.startActivity(intent);
                    }

                } else {
                    AlertDialog.Builder builder = new AlertDialog.Builder(context);
                    // The Cancel handler is empty, so the button only closes the dialog.
                    builder.setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {

                        }
                    });
                    builder.setPositiveButton("Tell me more!", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialogInterface, int i) {
                            // Passes the Activity to the billing helper's feature explainer.
                            BillingHelp.getInstance().openFeatureExplainer(context);
                        }
                    });
                    AlertDialog alertDialog = builder.create();
                    alertDialog.setTitle("This feature requires premium subscription");
                    alertDialog.setMessage("Premium subscription comes with a host of other benifits including -\n" + " - No Ads\n" + "- Pro tools\n" + " - Unlimited Files");
                    // Touching outside the dialog or pressing back dismisses it without opening
                    // the explainer.
                    alertDialog.setCanceledOnTouchOutside(true);
                    alertDialog.setCancelable(true);
                    alertDialog.show();
                }

            }
        });

        return view;
    }

    /**
     * Keeps the caller's list by reference and notifies no observers.
     */
    public void setData(ArrayList<ToolInstance> instanceArrayList) {
        this.toolInstances = instanceArrayList;
    }
}
