/*
 * Collects request parameters in one map and turns them into either a URL-encoded key=value string
 * or a multipart form body for OkHttp. Callers chain param calls, then call build for query or
 * form text, or buildMultipartBody when attachments must be uploaded as files. Both output methods
 * walk the same map, so HashMap iteration order, not insertion order, decides the order of the
 * output fields.
 */
package com.elbetec.praxis_app.utils;

import android.net.Uri;
import android.util.Log;

import com.google.firebase.crashlytics.FirebaseCrashlytics;
import com.elbetec.praxis_app.core.services.NetworkManager;

import java.io.File;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;

public class HttpQueryBuilder {
    /**
     * Pairs a local file path with the filename sent in the multipart part; buildMultipartBody
     * reads the file from filePath.
     */
    public static class Attachment {
        public String filePath;
        public String name;
        public Attachment(String filePath, String name){
            this.filePath=filePath;
            this.name=name;
        }
    }

    /**
     * Keys are unique, so setting a key again replaces its earlier value, whatever its type.
     */
    private HashMap<String, Object> params;

    public HttpQueryBuilder(){
        params=new HashMap<>();
    }

    public HttpQueryBuilder param(String key, String value){
        params.put(key,value);
        return this;
    }

    public HttpQueryBuilder param(String key, Attachment value){
        params.put(key,value);
        return this;
    }

    /**
     * Returns the nested builder rather than this, so further chained param calls add to the
     * nested builder, not to the outer one.
     */
    public HttpQueryBuilder param(String key, HttpQueryBuilder value){
        params.put(key,value);
        return value;
    }

    public HttpQueryBuilder param(String key, HashMap<String, Object> value){
        params.put(key,value);
        return this;
    }

    /**
     * Puts the divider only between items: ["a=1","b=2"] with "&" gives "a=1&b=2", and an empty
     * list gives an empty string.
     */
    private String concatList(List<String> items, String divider){
        StringBuilder result=new StringBuilder();
        Iterator<String> it = items.iterator();
        while (it.hasNext()) {
            result.append(it.next());
            result.append(it.hasNext() ? divider : "");
        }
        return result.toString();
    }

    public String build(){
        Log.d("HttpRequest", "building plain");
        List<String> onelineParameters = new ArrayList<>();
        for(HashMap.Entry<String, Object> entry : params.entrySet()){
            try{
                // Only String values are encoded; attachments, nested builders and maps still emit
                // their encoded key but with an empty value, e.g. "file=".
                String value=entry.getValue() instanceof String ? (URLEncoder.encode((String)entry.getValue(), "UTF-8")) : "";
                onelineParameters.add(URLEncoder.encode(entry.getKey(), "UTF-8") + "=" + value);
            }catch(Exception ex){

            }
        }
        return concatList(onelineParameters, "&");
    }

    public RequestBody buildMultipartBody(){
        Log.d("HttpRequest", "building multipart");
        MultipartBody.Builder builder = new MultipartBody.Builder().setType(MultipartBody.FORM);
        for (HashMap.Entry<String, Object> entry : params.entrySet()) {
            // Null values are logged to Crashlytics and left out of the body rather than reaching
            // toString below.
            if(entry.getValue()==null){
                FirebaseCrashlytics.getInstance().log("null in qb param: "+entry.getKey());
                continue;
            }
            if(entry.getValue() instanceof HttpQueryBuilder.Attachment){
                HttpQueryBuilder.Attachment attachment = (Attachment) entry.getValue();
                File file=new File(attachment.filePath);
                // An attachment whose file does not exist is dropped with no part and no log
                // entry.
                if(file.exists()){
                    String mimeType=NetworkManager.getMimeType(Uri.fromFile(file));
                    if(mimeType==null){
                        mimeType="application/octet-stream"; //as a fallback
                    }
                    Log.d("HttpRequest","adding attachment");
                    builder.addFormDataPart(entry.getKey(), attachment.name, RequestBody.create(MediaType.parse(mimeType), file));
                }
                continue;
            }
            // Every other non-null value, nested builders and maps included, becomes a text part
            // from its toString.
            builder.addFormDataPart(entry.getKey(), entry.getValue().toString());
        }
        return builder.build();
    }

    /**
     * Returns the live map, not a copy, so changes made through it show up in later builds;
     * setParams likewise adopts the caller's map itself.
     */
    public HashMap<String, Object> getParams(){
        return params;
    }

    public boolean hasParam(String key){
        return params.containsKey(key);
    }

    public void remove(String key){
        params.remove(key);
    }

    public void setParams(HashMap<String, Object> params){
        this.params=params;
    }
}
