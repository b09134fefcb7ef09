/*
 * Gson wrapper whose JSON "list" array becomes pageInfos, with a toString that dumps every entry.
 */
package com.alrenor.model;

import com.google.gson.annotations.SerializedName;

public class PageListResponse{

    @SerializedName("list")
    PageInfo[] pageInfos;

    public PageInfo[] getPageInfos() {
        return pageInfos;
    }

    @Override
    public String toString() {
        String listString = "";
        if (pageInfos == null) {
            // A missing list prints as the text "null".
            listString += "" + null;
        } else {
            StringBuffer listBuffer = new StringBuffer();
            int iMax = pageInfos.length;
            for (int i = 0; i < iMax; i++){
                // Each entry gets a "list[i]:" header line, then the multi-line PageInfo text,
                // then a newline. An empty array gives "".
                listBuffer.append("list" + "[" + i + "]" + ":");
                listBuffer.append("\n");
                listBuffer.append(pageInfos[i]);
                listBuffer.append("\n");
                }
            listString += listBuffer.toString();
            }

            return listString;
        }
    }
