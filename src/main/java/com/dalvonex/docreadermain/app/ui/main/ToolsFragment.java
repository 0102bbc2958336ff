/*
 * Shows two grids of tool tiles, one for PDF tools and one for conversion tools, and fills both
 * when the view is created. Each grid gets its own ToolsAdapter with a fixed list of ToolInstance
 * entries, each built from the identifier string shown.
 */
package com.dalvonex.docreadermain.app.ui.main;

import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.GridView;

import androidx.fragment.app.Fragment;

import com.dalvonex.docreadermain.R;
import com.dalvonex.docreadermain.app.adapters.ToolInstance;
import com.dalvonex.docreadermain.app.adapters.ToolsAdapter;

import java.util.ArrayList;

public class ToolsFragment extends Fragment {

    private static final String TAG = "ToolsFragment";

    GridView pdfToolsGridView;
    GridView conversionToolsGridView;

    public static Fragment newInstance() {
        ToolsFragment fragment = new ToolsFragment();
        Bundle args = new Bundle();
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_tools, container, false);
        // Both grids are filled from the inflated view before it is returned, so the tiles exist
        // on first display.
        renderPDFTools(view);
        renderConversionTools(view);
        return view;
    }

    /**
     * The data is set after the adapter is attached, and an explicit notify follows so the grid
     * redraws with it.
     */
    private void renderPDFTools(View view){
        ArrayList<ToolInstance> pdfTools = new ArrayList<>();

        ToolInstance merge = new ToolInstance("pdf_merge");
        pdfTools.add(merge);

        ToolInstance split = new ToolInstance("pdf_split");
        pdfTools.add(split);

        ToolsAdapter toolsAdapter = new ToolsAdapter(getActivity());
        pdfToolsGridView = view.findViewById(R.id.pdf_tools_grid);
        pdfToolsGridView.setAdapter(toolsAdapter);
        toolsAdapter.setData(pdfTools);
        toolsAdapter.notifyDataSetChanged();
    }


    /**
     * Follows the same steps as renderPDFTools but with a separate adapter instance, so the two
     * grids hold independent lists.
     */
    private void renderConversionTools(View view) {

        ArrayList<ToolInstance> conversionTools = new ArrayList<>();

        ToolInstance docxToPDF = new ToolInstance("docx_to_pdf");
        conversionTools.add(docxToPDF);


        ToolInstance pdfToWord = new ToolInstance("pdf_to_docx");
        conversionTools.add(pdfToWord);


        ToolsAdapter toolsAdapter = new ToolsAdapter(getActivity());
        conversionToolsGridView = view.findViewById(R.id.conversion_tools_grid);
        conversionToolsGridView.setAdapter(toolsAdapter);
        toolsAdapter.setData(conversionTools);
        toolsAdapter.notifyDataSetChanged();


    }
}
