package com.quanelix.bankserver;

import java.util.List;

/** Builds the core-banking servlet's XML replies in the element names the app's handlers read. */
final class Xml {

    static final String HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>";

    private Xml() {
    }

    static String esc(String s) {
        if (s == null)
            return "";
        return s.replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;").replace("\"", "&quot;");
    }

    static String el(String name, String text) {
        return "<" + name + ">" + esc(text) + "</" + name + ">";
    }

    /**
     * An enquiry's result page: the paging text ("1 - n of n", read as results and key), the
     * caption, the column headers and one row of cap cells per record.
     */
    static String enquiry(String caption, String[] headers, List<String[]> rows) {
        return enquiry(caption, headers, rows, rows.isEmpty() ? "0 - 0 of 0" : "1 - " + rows.size() + " of " + rows.size(), new String[0][]);
    }

    /**
     * One page of a longer list: its paging text ("6 - 7 of 7", or "NO DATA TO DISPLAY" past the
     * last page, as the core system says it) and the elements that the page carries besides its rows.
     */
    static String enquiry(String caption, String[] headers, List<String[]> rows, String paging, String[][] fields) {
        StringBuilder sb = new StringBuilder(HEAD);
        sb.append("<responseDetails><window><panes><pane><dataSection><enqResponse>");
        sb.append(el("results", paging)).append(el("key", paging));
        for (String[] f : fields)
            sb.append(el(f[0], f[1]));
        sb.append(el("caption", caption));
        sb.append(el("title", caption));
        sb.append("<columnheaders>");
        for (String h : headers)
            sb.append(el("columnheader", h));
        sb.append("</columnheaders>");
        for (String[] row : rows) {
            sb.append("<row>");
            for (int i = 0; i < headers.length; i++)
                sb.append(el("cap", i < row.length ? row[i] : ""));
            sb.append("</row>");
        }
        sb.append("</enqResponse></dataSection></pane></panes></window></responseDetails>");
        return sb.toString();
    }

    /** A drill-down record: tabv1..tabvN values (and the key), as CompanyConfigHandler reads them. */
    static String record(String key, String[][] values) {
        StringBuilder sb = new StringBuilder(HEAD);
        sb.append("<responseDetails><window><panes><pane><dataSection><enqResponse>");
        sb.append(el("key", key));
        for (String[] v : values)
            sb.append(el(v[0], v[1]));
        sb.append("</enqResponse></dataSection></pane></panes></window></responseDetails>");
        return sb.toString();
    }

    /** A reply with these elements (name, text) first in its window: the places a screen reads beside the reply's own. */
    static String inWindow(String reply, String[]... elements) {
        StringBuilder sb = new StringBuilder("<window>");
        for (String[] e : elements)
            sb.append(el(e[0], e[1]));
        return reply.replace("<window>", sb.toString());
    }

    /**
     * An application (OFS) reply: the window header, the key, the error and toolbar messages and
     * the override text, then each field as a label followed (two nodes later) by its value.
     */
    static String application(String header, String key, String error, String toolbar, String override, String[][] fields) {
        StringBuilder sb = new StringBuilder(HEAD);
        sb.append("<responseDetails><window>\n");
        sb.append(el("header", header)).append("\n");
        sb.append(el("keyName", key.isEmpty() ? "" : "Reference")).append("\n");
        sb.append(el("key", key)).append("\n");
        sb.append(el("MainTopic2tserrorserror1errormessage", error)).append("\n");
        sb.append(el("toolbarsmessagesmsg1", toolbar)).append("\n");
        // a record that went through reports "Txn Complete: <id>" in the toolbar, as the core system does
        sb.append(el("toolbarsmessages", toolbar.isEmpty() && !header.isEmpty() && !key.isEmpty() ? "Txn Complete: " + key : toolbar)).append("\n");
        sb.append(el("MainTopic4tsoverridesoverride1Text", override)).append("\n");
        sb.append(el("MainTopic4tsoverridesoverride2Text", "")).append("\n");
        if (fields != null)
            for (String[] f : fields)
                sb.append(el("fn", f[0])).append("\n").append(el("fv", f[1])).append("\n");
        sb.append(el("end", "")).append("\n");
        sb.append("</window></responseDetails>");
        return sb.toString();
    }
}
