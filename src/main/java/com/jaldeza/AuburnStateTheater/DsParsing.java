/*
 * Downloads directory-search records page by page from a JSON service, flattens them into
 * DSResponse rows stored through DatabaseHelper, and reads stored or keyword-matched rows back.
 * The raw page strings returned by parseDirectorySearchDataJson are the input parseRefinedDSData
 * expects.
 */
package com.jaldeza.AuburnStateTheater;

import android.content.Context;
import android.database.Cursor;

import com.jaldeza.api.HttpRequest;
import com.jaldeza.db.DatabaseHelper;
import com.jaldeza.model.DSResponse;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class DsParsing {

	
	/**
	 * Keeps posting requests until a page comes back empty or unparsable, returning the raw JSON
	 * text of each non-empty page in request order; OffSet takes the counter i, so requests send
	 * 0, 1, 2 and so on, each with PageSize 100.
	 */
	public static ArrayList<String> parseDirectorySearchDataJson(String serviceURL, String screenID)
	{
		ArrayList<String> dsresponse = new ArrayList<String>();
		int i=0;
		String appname="AuburnStateTheater";
		
		List<DSResponse.DirectorySearchData> ds=null;
		do
		{
		String json="";
		JSONObject jsonobj=new JSONObject();
		try {
			jsonobj.put("ApplicationName", appname);
			jsonobj.put("ModifiedOn", "");
			jsonobj.put("OffSet", i);
			jsonobj.put("PageSize", 100);
			jsonobj.put("ScreenId", screenID);
			
			json=jsonobj.toString();
			
			
		} catch (JSONException e1) {
			e1.printStackTrace();
		}
		
		
		String res=HttpRequest.postJSON(serviceURL, json);
		
		GsonBuilder gsonBuilder = new GsonBuilder(); 
		Gson gson = gsonBuilder.create();
		
		// Reset so a failed parse ends the loop instead of reusing the previous page's list.
		ds=null;
		try{
			DSResponse dsResponse=gson.fromJson(res, DSResponse.class);
			ds=dsResponse.DirectorySearchData;
		}catch (Exception e) {
			// Do nothing
		}
		
					
		// Empty pages are not kept, so every returned string has entries to flatten.
		if(ds!=null){
			if(ds.size()!=0){
				dsresponse.add(res);
			}
		}
		
		
				i++;
		}while(ds!=null && ds.size()!=0);	
		return dsresponse;
	}

	
	/**
	 * Turns each entry of each raw page into one DSResponse row and stores them as one batch;
	 * screenId is overwritten per page, so the last page's ScreenId labels the batch, and an empty
	 * input stores an empty list under an empty screen id.
	 */
	public static void parseRefinedDSData(Context con, ArrayList<String> dsDataRaw, String appName) {
		ArrayList<Object> o= new ArrayList<Object>();
		
		String screenId="";
		String primary_key="";
		String fieldData="";
		String columnvalue1="";
		String columnvalue2="";
		String columnvalue3="";
		
		ArrayList<DSResponse> dsdata=new ArrayList<DSResponse>();
		
		for(int j=0; j<dsDataRaw.size();j++){
			 columnvalue1="";
			 columnvalue2="";
			 columnvalue3="";
			GsonBuilder gsonBuilder = new GsonBuilder(); 
			Gson gson = gsonBuilder.create();

		DSResponse dsResponse=gson.fromJson(dsDataRaw.get(j), DSResponse.class);
			
			screenId=dsResponse.ScreenId;
			List<DSResponse.DirectorySearchData> directorySearchData=dsResponse.DirectorySearchData;
			
			for(DSResponse.DirectorySearchData dsData : directorySearchData)
			{
				primary_key = dsData.PrimaryKey;
				fieldData = dsData.FieldData;
				dsData.SearchData.toString();
				
				List<DSResponse.SearchData> searchData= dsData.SearchData;
				
				// Cleared per entry so an entry with fewer than three values does not inherit the
				// previous entry's values.
				columnvalue1="";
				columnvalue2="";
				columnvalue3="";
				// Keeps only the first three SearchData values in order; once i reaches 4 further
				// values are ignored.
				int i = 1;
				for(DSResponse.SearchData sData : searchData)
				{
				if(i==1)
				{
					columnvalue1 = sData.ColumnValue;
					i++;
				}
				else if (i==2)
				{
					columnvalue2 = sData.ColumnValue;
					i++;
				}
				else if (i==3)
				{
					columnvalue3 = sData.ColumnValue;
					i++;
				}	
			}
			
				dsdata.add(new DSResponse(screenId,primary_key,fieldData,columnvalue1,columnvalue2,columnvalue3));
			}
			 
		}
		o.add(dsdata);
		
		DatabaseHelper.getmDatabaseHelperInstance(con).storeDsData(o, screenId,appName);
		
	}
	
	/**
	 * One DSResponse per cursor row, built from column 0; no rows gives an empty list.
	 */
	public static ArrayList<DSResponse> getDsFieldData(Context con, String screenID,String appName){
		
		ArrayList<DSResponse> ds= new ArrayList<>();
		
		Cursor c=DatabaseHelper.getmDatabaseHelperInstance(con).getDsFieldData(screenID,appName);
		
		 if (c.moveToFirst()) {
             do {
                 
                 ds.add(new DSResponse(c.getString(0)));

             } while (c.moveToNext());
         }
		c.close();
		return ds;
		
	}
	
/**
 * Each top-level key becomes a DSResponse of the key and its value as text; input that is not a
 * JSON object yields an empty list.
 */
public static ArrayList<DSResponse> parseDSFieldData(String dsDataJson) {
		
		ArrayList<DSResponse> dsfield=new ArrayList<>();
		 
		try {
			JSONObject jsonobj=new JSONObject(dsDataJson);
			
			Iterator<?> iter=jsonobj.keys();
			while(iter.hasNext()){
				String key=(String) iter.next();
				try {
					String value=jsonobj.get(key).toString();
					dsfield.add(new DSResponse(key,value));
				} catch (JSONException e) {
					//do nothing
				}
			
			}
		} catch (JSONException e) {
			e.printStackTrace();
		}	
		
		return dsfield;
		
	}

/**
 * Unlike getDsFieldData, any failure returns null rather than an empty list; the cursor is closed
 * either way.
 */
public static ArrayList<DSResponse> getSearchedDsFieldData(Context con, String keyword, String screenID) {
	
	ArrayList<DSResponse> ds= new ArrayList<>();
	
	Cursor c=null;
	try{
		c=DatabaseHelper.getmDatabaseHelperInstance(con).getSearchedDirectoroySearch(keyword,screenID);
		
		 if (c.moveToFirst()) {
	         do {
	             
	             ds.add(new DSResponse(c.getString(0)));

	         } while (c.moveToNext());
	         }
	}catch(Exception e){
		ds=null;
	}finally{
		if(c!=null){
			c.close();
		}
	}
	
	return ds;
	
}



}
