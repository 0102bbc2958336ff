package com.dalvonex.docreadermain.app.adapters;

/**
 * One tool in the tools grid; the name selects its label, icon and activity in ToolsAdapter.
 */
public class ToolInstance {
    public String name;

    public ToolInstance(String name) {
        this.name = name;
    }
}
