/*
 * Holds directory search data: screen and application ids, a primary key, field data, three column
 * values and a field name/value pair. It also holds a list of DirectorySearchData records, each
 * with its own list of SearchData column name/value pairs. The three constructors each fill a
 * different subset of fields and leave the rest null.
 */
package com.jaldeza.model;

import java.util.List;

public class DSResponse {
    public String ApplicationId;
    public String ApplicationName;
    public int EnvironmentId;
    public String ScreenId;
    public String searchDatajson;
    public String fieldData;
    public String primary_key;
    public String columnvalue1;
    public String columnvalue2;
    public String columnvalue3;
    public String fieldColumnName;
    public String fieldColoumnValue;

    public List<DirectorySearchData> DirectorySearchData;
    public String ServerResponseDateTime;

    /**
     * These are non-static inner classes, so creating one in code needs an enclosing DSResponse
     * instance.
     */
    public class DirectorySearchData {
        public int Id;
        public String PrimaryKey;
        public String ReferenceData;
        public String FieldData;
        public List<SearchData> SearchData;
    }

    public class SearchData {
        public String ColumnName;
        public String ColumnValue;
    }

    public DSResponse(String fieldColumnName, String fieldColoumnValue) {
        this.fieldColumnName = fieldColumnName;
        this.fieldColoumnValue = fieldColoumnValue;
    }

    public DSResponse(String fieldData) {
        this.fieldData = fieldData;
    }

    public DSResponse(String screenId, String primary_key, String fieldData,
                      String columnvalue1,String columnvalue2,String columnvalue3) {
        this.ScreenId = screenId;
        this.primary_key = primary_key;
        this.fieldData = fieldData;
        this.searchDatajson = searchDatajson;
        this.columnvalue1 = columnvalue1;
        this.columnvalue2 = columnvalue2;
        this.columnvalue3 = columnvalue3;
    }

}
