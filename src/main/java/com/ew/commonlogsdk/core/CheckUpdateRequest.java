/*
 * Update-check request that sends GET to the base URL itself, with no path, a JSON content type
 * and no retries. The domain type is read from preferences once at construction and reduced to 0
 * or 1. Parsing reads isnew and last from the data string of the rebuilt response.
 */
package com.ew.commonlogsdk.core;

import android.util.Log;

import com.ew.commonlogsdk.bean.CheckUpdateResult;
import com.ew.commonlogsdk.open.ExError;
import com.ew.commonlogsdk.util.net.HttpRequest;
import com.ew.commonlogsdk.util.net.RequestMethod;
import com.ew.commonlogsdk.util.SpUtils;

import org.json.JSONException;
import org.json.JSONObject;

class CheckUpdateRequest extends BaseRequest<CheckUpdateResult> {
    /**
     * This is 0 only when the stored preference is 0; any other value, including the default 1,
     * becomes 1.
     */
    private int domainType;

    @Override
    protected String getLogTag() {
        return getClass().getSimpleName();
    }

    CheckUpdateRequest(){
        super();
        domainType = getDomainType();
    }

    private int getDomainType() {
        Integer type = SpUtils.get(Constants.PrefKeys.DOMAIN_TYPE_KEY, 1);
        if (type == 0) {
            return 0;
        } else {
            return 1;
        }
    }
    @Override
    protected String getPath() {
        return "";
    }

    @Override
    protected boolean isTextPlain() {
        return false;
    }

    @Override
    protected int getRetryDelay() {
        return 10;
    }

    @Override
    protected boolean shouldRetry(ExError e) {
        return false;
    }


    @Override
    protected HttpRequest processRequest(HttpRequest request) {
        HttpRequest checked = super.processRequest(request);
        checked.setMethod(RequestMethod.GET);
        return checked;
    }

    protected CheckUpdateResult parseResponse(String json) {
        CheckUpdateResult result = new CheckUpdateResult();
        try {
            JSONObject respObj = new JSONObject(json);
            // data arrives as a string in the rebuilt object, so it is parsed a second time into
            // an object.
            JSONObject dataObj = new JSONObject(respObj.getString("data"));
            result.setIsNew(dataObj.getInt("isnew"));
            result.setLast(dataObj.getString("last"));
        }catch (JSONException e){
            Log.d("eevent","check update error"+e);
        }
        return result;
    }

    @Override
    protected void deliverSuccess(CheckUpdateResult checkUpdateResult) {
        super.deliverSuccess(checkUpdateResult);
    }
}
